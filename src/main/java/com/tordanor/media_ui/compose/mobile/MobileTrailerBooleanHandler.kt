/*
 * A Boolean callback that ignores its argument and does nothing.
 */
package com.tordanor.media_ui.compose.mobile

class MobileTrailerBooleanHandler : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        //no-op
    }
}
