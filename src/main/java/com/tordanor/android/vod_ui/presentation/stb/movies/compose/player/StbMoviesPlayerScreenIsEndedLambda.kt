/*
 * Routes one untyped value to the player's extended-state controller, with classId choosing how
 * the value is read.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.player

import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController

internal class StbMoviesPlayerScreenIsEndedLambda(
    private val controller: StbPLayerExtendedStateController,
    private val classId: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (classId) {
            // Receives the "is ended" flag
            0 -> {
                // true switches to the Ended state and false calls onBack. A non-Boolean value
                // throws here.
                if (value as Boolean) {
                    controller.updateExtendedState(PlayerExtendedState.Ended)
                } else {
                    controller.onBack()
                }
            }

            // Receives the new extended state
            else -> {
                // Every classId other than 0 expects a PlayerExtendedState, and any other type
                // throws.
                controller.updateExtendedState(value as PlayerExtendedState)
            }
        }
    }
}
