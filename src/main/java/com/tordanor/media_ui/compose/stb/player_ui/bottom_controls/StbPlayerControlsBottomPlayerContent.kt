/*
 * Shows the full TV control set for normal playback by forwarding every argument by name to
 * StbPlayerTvControlsFull.
 */
package com.tordanor.media_ui.compose.stb.player_ui.bottom_controls

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key

import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

@Composable
internal fun StbPlayerContentContainer(
    playerStateHandler: StbPlayerStateHandler,
    progressRequester: FocusRequester,
    state: StbControlsState,
    extendedStateController: StbPLayerExtendedStateController,
    settingsRequester: FocusRequester,
    backButtonKeyAction: (action: Key?) -> Unit,
    additionalButtons: @Composable () -> Unit,
    infoContent: @Composable (action: Key?) -> Unit,
) {
    // Named arguments keep this call matched if the callee reorders its parameters; unlike the
    // base wrapper, it also passes infoContent and a receiver-less additionalButtons.
    StbPlayerTvControlsFull(
        playerStateHandler = playerStateHandler,
        progressRequester = progressRequester,
        state = state,
        extendedStateController = extendedStateController,
        settingsRequester = settingsRequester,
        backAction = backButtonKeyAction,
        additionalButtons = additionalButtons,
        infoContent = infoContent,
    )
}
