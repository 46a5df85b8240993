/*
 * Builds the STB player for a screen and wires its parts together. A remembered
 * StbPlayerStateHandler is created once from the engine factory, the view model, a new Exo2Player
 * and the screen's item flow; a DisposableEffect starts it and tears it down. A ControlsHelper
 * gets the media id through a getter over that handler. StbPlayerDefaultOnKeyEvent combines the
 * extended-state controller, the screen's key handler, the focus requesters, the nav bar
 * controller and the back action into one key handler. Everything then goes to
 * StbPlayerDefaultContent together with the screen's slots.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.media_core.MediaExternalPresenter
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.ControlsHelper
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.players.exo.Exo2Player
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import java.lang.ref.WeakReference
import kotlin.reflect.KFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The STB player of a screen: the state handler over the screen's items ([playerItemStateFlow])
 * and the view model's presenter, its engine and picture, the controls with their hide timer and
 * the remote's keys. The screen's slots get the current item and the presenter.
 */
@Composable
fun StbPlayerDefault(
    isEndedLambda: (Boolean) -> Unit,
    updateProgressDataLambda: suspend (PlayerItem, Long, Long) -> Unit,
    additionalButtons: @Composable (Modifier, ControlsHelper, FocusRequester, FocusRequester, PlayerItem?, MediaExternalPresenter) -> Unit,
    mediaInfoEngine: KFunction<*>,
    infoContent: @Composable (PlayerItem?, MediaExternalPresenter) -> Unit,
    playlistContent: @Composable (MediaExternalPresenter) -> Unit,
    extendedStateContent: @Composable (PlayerExtendedState, StbPlayerStateHandler) -> Unit,
    extendedStateController: StbPLayerExtendedStateController,
    playerItemStateFlow: KFunction<Flow<PlayerItem?>>,
    onSuccessLockedAction: (MediaExternalPresenter) -> Unit,
    onMediaAction: (MediaAction) -> Unit,
    mainPlayerRequester: FocusRequester,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
    mediaViewModel: StbMediaViewModel = viewModel(),
) {
    val context = LocalContext.current
    val controller = mediaViewModel.mediaController
    // This scope carries the handler's work and the progress saves. SupervisorJob keeps one failed
    // child from cancelling the others. Main.immediate runs a launch at once when the caller is
    // already on the main thread.
    val scope = remember { CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate) }
    // remember has no keys, so the handler is built once per composition. Later values of
    // parameters such as onMediaAction or isEndedLambda do not reach it.
    val playerStateHandler = remember {
        @Suppress("UNCHECKED_CAST")
        val engine = (mediaInfoEngine as () -> BaseMediaInfoEngine?).invoke()
        @Suppress("UNCHECKED_CAST")
        StbPlayerStateHandler(
            engine,
            mediaViewModel,
            WeakReference(Exo2Player(context)),
            playerItemStateFlow as KFunction<StateFlow<PlayerItem?>>,
            onMediaAction,
            scope,
            controller,
            isEndedLambda,
            { position, duration, _, _ ->
                mediaViewModel.mediaModelState.value.playerItem?.let { item ->
                    scope.launch { updateProgressDataLambda(item, position, duration) }
                }
            },
            {},
        )
    }
    // The effect is keyed on the handler, which stays the same here, so start runs once when the
    // player enters the composition. The returned StbPlayerDisposable does the cleanup when the
    // player leaves.
    DisposableEffect(playerStateHandler) {
        playerStateHandler.start()
        StbPlayerDisposable(playerStateHandler, true)
    }
    // The helper gets the getter's get function instead of an id value.
    val visibleControlHelper = remember { ControlsHelper(scope, null, StbPlayerMediaIdFlowGetter(playerStateHandler)::get) }
    // These requesters are shared between the key handler and the content, so key handling can
    // move the focus to whatever targets the content binds them to.
    val progressRequester = remember { FocusRequester() }
    val settingsRequester = remember { FocusRequester() }
    val barController = LocalNavBarController.current
    // Back with no panel open goes to the screen's back handler (the player's key handler consumes the key).
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // The lambda captures the dispatcher found at first composition. A null owner makes Back do
    // nothing here.
    val backButtonKeyAction: (KeyEvent) -> Unit = remember { { backDispatcher?.onBackPressed() } }
    // The key handler is built once, like the player's state handler, and keeps the instances it
    // receives here.
    val onKeyEvent = remember {
        StbPlayerDefaultOnKeyEvent(
            extendedStateController, onExternalKeyEvents, playerStateHandler, visibleControlHelper, progressRequester,
            mainPlayerRequester, backButtonKeyAction, barController, settingsRequester, controller,
        )
    }
    StbPlayerDefaultContent(
        mainPlayerRequester,
        onKeyEvent,
        visibleControlHelper,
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
        settingsRequester,
    )
}
