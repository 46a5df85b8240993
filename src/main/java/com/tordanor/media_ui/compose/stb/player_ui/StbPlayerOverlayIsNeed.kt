/*
 * Decides whether the dimming overlay shows. Any one of the three triggers is enough, but any
 * error other than NoError always hides it; for example, Locked while playing gives false.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

internal fun StbPlayerOverlayIsNeed(
    playerStateHandler: StbPlayerStateHandler,
    controlsState: StbControlsState,
    isNeedIgnorePlayerState: Boolean
): Boolean {
    return (isNeedIgnorePlayerState || playerStateHandler.isPlayingState || controlsState !is StbControlsState.Gone) && playerStateHandler.errorState.value == ErrorState.NoError
}
