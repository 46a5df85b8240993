/*
 * Index mapper that returns its argument unchanged, so index 3 yields 3.
 */
package com.tordanor.media_ui.compose.mobile

class MobileTrailerIndexChanged : (Int) -> Int {
    override fun invoke(index: Int): Int {
        return index
    }
}
