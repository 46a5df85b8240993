/*
 * Accepts a Boolean flag change and ignores it; calling it has no effect.
 */
package com.tordanor.media_ui.compose.mobile

class MobileTrailerFlagChanged : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        //no-op
    }
}
