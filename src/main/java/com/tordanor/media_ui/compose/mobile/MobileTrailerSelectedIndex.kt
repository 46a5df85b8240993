/*
 * Identity mapping over Int: the selected index passed in is returned as is.
 */
package com.tordanor.media_ui.compose.mobile

class MobileTrailerSelectedIndex : (Int) -> Int {
    override fun invoke(index: Int): Int {
        return index
    }
}
