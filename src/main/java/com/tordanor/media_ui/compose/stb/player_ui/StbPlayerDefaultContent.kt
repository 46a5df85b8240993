/*
 * Builds the set-top-box player screen as one full-size box. The box takes key events and the main
 * player focus requester, and it groups focus for its children. Inside it, the video is drawn from
 * the state handler and StbPlayerControls sits on top of it. The screen's own slots for extra
 * buttons, info, playlist and extended-state content are adapted into the lambda shapes that
 * StbPlayerControls and its bottom bar expect. The current player item comes from the handler on
 * each call. A lifecycle observer built from the handler is attached last.
 */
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
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent

import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.media_core.MediaExternalPresenter
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.ControlsHelper
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandlerLifecycleObserver
import com.tordanor.media_ui.compose.stb.VideoComponent
import com.tordanor.media_ui.compose.PlayerLifecycle
import com.tordanor.media_ui.compose.stb.player_ui.bottom_controls.StbPlayerControlsBottom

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
    extendedStateContent: @Composable (PlayerExtendedState, StbPlayerStateHandler) -> Unit,
    controller: MediaExternalPresenter,
    infoContent: @Composable (PlayerItem?, MediaExternalPresenter) -> Unit,
    onSuccessLockedAction: (MediaExternalPresenter) -> Unit,
    playlistContent: @Composable (MediaExternalPresenter) -> Unit,
    settingsRequester: FocusRequester,
) {
    // Any key that reaches this box while it or one of its children holds focus goes to onKeyEvent
    // first. The handler lambda is remembered, so the same instance is reused across
    // recompositions. mainPlayerRequester lets other code move focus back to this box.
    Box(modifier = Modifier
        .fillMaxSize()
        .onKeyEvent(remember { { event: KeyEvent -> onKeyEvent(event) } })
        .focusRequester(mainPlayerRequester)
        .focusGroup(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Box draws its children in order, so the video goes first and every later child is drawn
        // over it.
        VideoComponent(playerStateHandler, null)
        // StbPlayerControls takes its slots in the handler's terms: each is handed on to the
        // screen's slot with the current item and the presenter; the bottom controls of the
        // controls' state hold the screen's buttons and info.
        val isTvStreamType = StbPlayerIsTvStreamType(playerStateHandler)
        // The back lambda runs backButtonKeyAction and always returns true, so the back key counts
        // as handled. Two of the slots get empty lambdas. Inside the bottom-bar slot, the
        // presenter comes from the lambda's own parameters. The lock-success and playlist slots
        // use the outer controller instead. The bottom bar reads controlsState.value while it
        // composes.
        StbPlayerControls(
            playerStateHandler,
            progressRequester,
            extendedStateController,
            { event -> backButtonKeyAction(event); true },
            { handler, extController, presenter, progressReq, settingsReq, mod ->
                StbPlayerControlsBottom(
                    handler, progressReq, visibleControlHelper.controlsState.value, isTvStreamType, extController, settingsReq, {},
                    { additionalButtons(mod, visibleControlHelper, progressReq, settingsReq, handler.currentPlayerItem.value, presenter) },
                    { infoContent(handler.currentPlayerItem.value, presenter) },
                )
            },
            extendedStateContent,
            controller,
            { _, _ -> },
            { onSuccessLockedAction(controller) },
            { playlistContent(controller) },
            settingsRequester
        )
        // One lifecycle observer is kept while this content stays composed, even if
        // playerStateHandler changes.
        PlayerLifecycle(remember { StbPlayerStateHandlerLifecycleObserver(playerStateHandler) })
    }
}
