/*
 * Opens the player's info panel from the remote Info key. It does so by switching the extended
 * state controller to InfoExtended with the info focus requester. invoke only forwards to
 * onKeyEvent, so both entry points behave the same.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.player

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController

internal class StbPlayerInfoKeyHandler(
    private val extendedStateController: StbPLayerExtendedStateController,
    private val infoRequester: FocusRequester,
) : (KeyEvent) -> Boolean {

    override fun invoke(p1: KeyEvent): Boolean {
        return onKeyEvent(p1)
    }

    // Consumes the Info key; on key down opens the info panel unless it is already shown.
    fun onKeyEvent(event: KeyEvent): Boolean {
        val requester = infoRequester
        val controller = extendedStateController
        return when (event.key) {
            Key.Info -> {
                // Checking the current state first means repeated key downs while the panel is
                // open do not post a new InfoExtended.
                if (event.type == KeyEventType.KeyDown && controller.extendedState.value.state !is PlayerExtendedState.InfoExtended) {
                    controller.updateExtendedState(
                        PlayerExtendedState.InfoExtended(requester),
                    )
                }
                true
            }

            else -> {
                // Other keys return false and are left for other handlers.
                false
            }
        }
    }
}
