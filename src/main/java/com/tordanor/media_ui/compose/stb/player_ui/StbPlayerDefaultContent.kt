package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.focusGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent

import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.media_core.MediaExternalPresenter
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.ControlsHelper
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

/**
 * Box draws its children in order, so VideoComponent stays beneath the controls.
 */
@Composable
fun StbPlayerDefaultContent(
    mainPlayerRequester: FocusRequester,
    onKeyEvent: (KeyEvent) -> Boolean,
    visibleControlHelper: ControlsHelper,
    playerStateHandler: StbPlayerStateHandler,
    progressRequester: FocusRequester,
    extendedStateController: StbPLayerExtendedStateController,
    backButtonKeyAction: (KeyEvent) -> Unit,
    additionalButtons: @Composable (Modifier, ControlsHelper, FocusRequester, FocusRequester, PlayerItem?, MediaExternalPresenter) -> Unit,
    extendedStateContent: @Composable (PlayerExtendedState, MediaExternalPresenter) -> Unit,
    controller: MediaExternalPresenter,
    infoContent: @Composable (PlayerItem?, MediaExternalPresenter) -> Unit,
    onSuccessLockedAction: (MediaExternalPresenter) -> Unit,
    playlistContent: @Composable (MediaExternalPresenter) -> Unit,
    settingsRequester: FocusRequester,
) {
    Box(modifier = Modifier
        .fillMaxSize()
        .onKeyEvent(remember { { event: KeyEvent -> onKeyEvent(event) } })
        .focusRequester(mainPlayerRequester)
        .focusGroup()
        .onFocusChanged { visibleControlHelper.onFocusChanged(it) },
        contentAlignment = Alignment.TopStart,
    ) {
        VideoComponent(playerStateHandler, null)
        StbPlayerControls(
            playerStateHandler,
            progressRequester,
            extendedStateController,
            backButtonKeyAction,
            additionalButtons,
            extendedStateContent,
            controller,
            infoContent,
            onSuccessLockedAction,
            playlistContent,
            settingsRequester
        )
        // One StbPlayerSeekOnSeek is kept while this content stays composed, even if
        // playerStateHandler changes.
        PlayerLifecycle(remember { StbPlayerSeekOnSeek(playerStateHandler) })
    }
}
