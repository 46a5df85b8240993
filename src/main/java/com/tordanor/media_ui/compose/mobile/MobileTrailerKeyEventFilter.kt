/*
 * Key event filter that returns false for every KeyEvent, so no event is reported as handled.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.ui.input.key.KeyEvent

class MobileTrailerKeyEventFilter : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        return false
    }
}
