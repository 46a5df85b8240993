/*
 * Screen-wide key listener that sends a SelectRecently action for the TV key and a
 * SelectSpecialChannel action for key code 141 through the supplied action callback.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_core.domain.tv_core.TvAction

internal class StbTvScreenGlobalKeyListener(
    private val onAction: (TvAction) -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        var handled = false
        val nativeEvent = keyEvent.nativeKeyEvent
        if (Key(nativeEvent.keyCode) == Key.Tv) {
            // Only key-down dispatches, but the matching key-up is still consumed so nothing else
            // reacts to it.
            if (keyEvent.type == KeyEventType.KeyDown) {
                onAction.invoke(TvAction.SelectRecently)
            }
            handled = true
        } else if (nativeEvent.keyCode == 141) { // Android key code 141 (F11)
            if (keyEvent.type == KeyEventType.KeyDown) {
                onAction.invoke(TvAction.SelectSpecialChannel)
            }
            handled = true
        }
        // Any other key returns false and goes on to other handlers.
        return handled
    }
}
