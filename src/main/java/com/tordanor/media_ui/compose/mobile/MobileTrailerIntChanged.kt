/*
 * Int callback that discards every value it receives and does nothing.
 */
package com.tordanor.media_ui.compose.mobile

class MobileTrailerIntChanged : (Int) -> Unit {
    override fun invoke(value: Int) {
        // no-op
    }
}
