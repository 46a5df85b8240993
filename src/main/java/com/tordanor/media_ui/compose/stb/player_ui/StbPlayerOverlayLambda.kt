/*
 * Draws a half-transparent black box with the given modifier when StbPlayerOverlayIsNeed allows
 * it, and nothing otherwise.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

@Composable
internal fun StbPlayerOverlayComponent(
    modifier: Modifier,
    playerStateHandler: StbPlayerStateHandler,
    controlsState: StbControlsState,
    isNeedIgnorePlayerState: Boolean = false
) {
    // The two plain parameters are keys, so a new controlsState or flag rebuilds the derived
    // value; state read inside it, such as errorState, updates it without a key.
    val isNeed by remember(controlsState, isNeedIgnorePlayerState) {
        derivedStateOf {
            StbPlayerOverlayIsNeed(playerStateHandler, controlsState, isNeedIgnorePlayerState)
        }
    }

    if (isNeed) {
        Box(modifier = modifier.background(Color.Black.copy(alpha = 0.5f)))
    }
}
