/*
 * Renders the base control set for the bottom area by passing every argument unchanged to
 * StbPlayerBaseControlsFull.
 */
package com.tordanor.media_ui.compose.stb.player_ui.bottom_controls

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key

import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

/**
 * Here additionalButtons has a RowScope receiver, unlike the plain composable lambdas taken by the
 * other content wrappers; backButtonKeyAction reaches the callee as backAction.
 */
@Composable fun StbPlayerContentBottomControls(
    playerStateHandler: StbPlayerStateHandler,
    progressRequester: FocusRequester,
    extendedStateController: StbPLayerExtendedStateController,
    settingsRequester: FocusRequester,
    state: StbControlsState,
    backButtonKeyAction: (action: Key?) -> Unit,
    additionalButtons: @Composable RowScope.() -> Unit,
) {
    StbPlayerBaseControlsFull(
        playerStateHandler = playerStateHandler,
        progressRequester = progressRequester,
        state = state,
        extendedStateController = extendedStateController,
        settingsRequester = settingsRequester,
        backAction = backButtonKeyAction,
        additionalButtons = additionalButtons,
    )
}
