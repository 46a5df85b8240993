/*
 * Builds the phone player and lays out its picture, controls, panels and lock screens.
 * MobilePlayerComponent creates the view model, a coroutine scope, the state handler and the
 * visibility controller once per composition. It starts and disposes the handler with the
 * composition, keeps the maximized flag and the screen effects in step, and passes the visibility
 * controller and the favourite handler down through composition locals. The content reads the
 * handler's item, error and bar states, so it recomposes as they change. The on-demand buttons and
 * the slider seek through the seek controller's onSeekProcess.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.mediarouter.media.MediaRouter
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.android.base_ui.FullScreenController
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.LocalPipModeController
import com.tordanor.android.base_ui.compose.mobile.components.cards.isTablet
import com.tordanor.android.tv_ui.presentation.mobile.compose.player.MobileTvPlayerScreenEffect
import com.tordanor.android.ui_mobile.MobileSingleActivity
import com.tordanor.media_core.MediaExternalPresenter
import com.tordanor.media_ui.cast.CastManager
import com.tordanor.media_ui.cast.CastViewModel
import com.tordanor.media_ui.cast.ChromeCastDeviceDialog
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.entity.ItemStateAction
import com.tordanor.media_ui.compose.entity.MobileBarState
import com.tordanor.media_ui.compose.mobile.controllers.LocalMobileVisibleController
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController
import com.tordanor.media_ui.compose.mobile.controllers.VisibilityState
import com.tordanor.media_ui.compose.mobile.errors.MobilePlayerLockedMinimizeTypeScreen
import com.tordanor.media_ui.compose.mobile.errors.MobilePlayerLockedScreen
import com.tordanor.media_ui.compose.mobile.player_buttons.MobilePlayerBaseOnScreenButton
import com.tordanor.media_ui.compose.mobile.player_buttons.MobilePlayerOnScreenActionButtons
import com.tordanor.media_ui.compose.mobile.player_buttons.PlayerButtonsFeatureParams
import com.tordanor.media_ui.compose.stb.MobilePlayerErrorHint
import com.tordanor.media_ui.players.exo.Exo2Player
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import com.tvalb.android.R
import java.lang.ref.WeakReference
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow

/**
 * The phone player of a screen: the state handler over the screen's items ([playerItemStateFlow])
 * and the view model's presenter with its engine, the visibility of the controls (full screen when
 * [isMaximize], else the small player), and the player's content. The screen gets the player's
 * actions ([onMediaAction]), its progress and the end of an item.
 */
@Composable
fun MobilePlayerComponent(
    modifier: Modifier,
    mediaInfoEngine: KFunction<*>,
    formatSubHeaderString: () -> String,
    updateProgressDataLambda: (Long, Long, Boolean, Boolean) -> Unit,
    playerItemStateFlow: KFunction<*>,
    onSuccessLockedAction: (PlayerItem) -> Unit,
    catchupPipInvocation: () -> Unit,
    onMediaAction: (MediaAction) -> Unit,
    isEndedLambda: (Boolean) -> Unit,
    extendedStateController: StbPLayerExtendedStateController,
    extendedStateContent: @Composable (PlayerExtendedState, MobilePlayerStateHandler) -> Unit,
    viewModelPr: () -> MobileMediaViewModel,
    playerFeatureButtonsParams: PlayerButtonsFeatureParams,
    onItemStateAction: (ItemStateAction) -> Unit,
    getIsSelectedFavorite: () -> Boolean,
    isMaximize: Boolean,
    playerMediaItemModel: () -> MediaItemModel,
    getMediaListPresenterFunc: KFunction<*>,
    isSetScreenStateEnable: Boolean,
    isForceHorizontal: Boolean,
) {
    // The context serves the engine, the full-screen cast below and the cast dialog's MediaRouter.
    val context = LocalContext.current
    // remember has no keys, so the view model is created once and a later viewModelPr is never
    // called.
    val mediaViewModel = remember { viewModelPr() }
    // SupervisorJob keeps one failed child from cancelling its siblings, and Main.immediate runs
    // work at once when already on the main thread.
    val scope = remember { CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate) }
    // Starts at NONE; the handler's callback below sets it, mapping null to NONE, and the content
    // hides the seek bar while it is TV.
    val currentStatisticsType = remember { mutableStateOf(MediaStatisticsType.NONE) }
    // Built once with no keys, so the handler keeps the lambdas from the first composition, such
    // as onMediaAction, isEndedLambda and updateProgressDataLambda, even if later ones differ.
    val playerStateHandler = remember {
        // mediaInfoEngine must take no arguments; a function of another arity fails this cast,
        // while a wrong return type only fails where the value is used.
        @Suppress("UNCHECKED_CAST")
        val engine = (mediaInfoEngine as () -> BaseMediaInfoEngine?).invoke()
        // playerItemStateFlow must yield a StateFlow of PlayerItem?; the generic part of this cast
        // is not checked here.
        @Suppress("UNCHECKED_CAST")
        MobilePlayerStateHandler(
            engine,
            mediaViewModel,
            WeakReference(Exo2Player(context)),
            playerItemStateFlow as KFunction<StateFlow<PlayerItem?>>,
            onMediaAction,
            scope,
            mediaViewModel.mediaController,
            isEndedLambda,
            updateProgressDataLambda,
        ) { type -> currentStatisticsType.value = type ?: MediaStatisticsType.NONE }
    }
    // Keyed on the remembered handler, so start runs once on entering composition and dispose once
    // on leaving.
    DisposableEffect(playerStateHandler) {
        playerStateHandler.start()
        onDispose { playerStateHandler.dispose() }
    }
    // The first state follows isMaximize: full with controls shown, or small with them hidden.
    // Later changes go through the effect below.
    val visibilityController = remember {
        MobilePlayerVisibilityController(if (isMaximize) VisibilityState.Full(true) else VisibilityState.Minimize(false))
    }
    // Mirrors isMaximize as state, so the screen effect below can key on it and restart.
    val isMaximizedData = remember { mutableStateOf(isMaximize) }
    // Each change of isMaximize cancels a run still in progress and starts again. The three calls
    // always run in this order: state, visibility, then the delayed step.
    LaunchedEffect(isMaximize) {
        setMobilePlayerMaximizeState(isMaximize, isMaximizedData)
        updateMobilePlayerVisibility(isMaximize, visibilityController)
        applyDelayedMobilePlayerVisibility(visibilityController, isMaximizedData)
    }
    // A context that is not a FullScreenController gets a remembered no-op controller, so the rest
    // never needs a null check.
    val fullScreenController = (context as? FullScreenController) ?: remember { NoFullScreenController() }
    // The phone frame keeps the player's screen state (orientation, system bars) while it shows.
    if (isSetScreenStateEnable && fullScreenController is MobileSingleActivity) {
        // The effect is built from the forced-horizontal and tablet flags. It runs once per frame,
        // and its result handles the disposal.
        val effect = mediaContent1(isForceHorizontal, isTablet(), fullScreenController)
        DisposableEffect(fullScreenController) { effect() }
        // Full screen, system bars and rotation follow the maximized state.
        DisposableEffect(isMaximizedData.value) { MobileTvPlayerScreenEffect(fullScreenController, isMaximizedData, 0).invoke(this) }
    }
    // The cast button opens the device dialog over the Cast framework's context (none without it).
    val showCastDialog = remember { mutableStateOf(false) }
    // The PiP button turns the frame's picture-in-picture on after the screen's own step.
    val pipModeController = LocalPipModeController.current
    // MobilePlayerComponentContent reads the visibility controller, and MobilePlayerTopBar reads
    // the favourite handler, from these locals.
    CompositionLocalProvider(LocalMobileVisibleController provides visibilityController, LocalPlayerItemStateAction provides onItemStateAction) {
        // The minimize lambda sends MediaAction.Minimize to the screen. The PiP lambda runs the
        // screen's catch-up step before turning PiP on, and the cast lambda only raises the dialog
        // flag.
        MobilePlayerComponentSlot(
            modifier,
            playerStateHandler,
            extendedStateController,
            formatSubHeaderString,
            { onMediaAction(MediaAction.Minimize) },
            onSuccessLockedAction,
            extendedStateContent,
            mediaViewModel,
            playerFeatureButtonsParams,
            getIsSelectedFavorite,
            playerMediaItemModel,
            fullScreenController,
            { catchupPipInvocation(); pipModeController.updatePipMode(true) },
            currentStatisticsType,
            isMaximize,
            { showCastDialog.value = true },
        )
        // The dialog is composed only while the flag is set, and its callback writes the flag, so
        // passing false closes it.
        if (showCastDialog.value) {
            // Remembered inside this branch, so a cast view model is made each time the dialog
            // opens and dropped when it closes; without a cast context it is null and nothing
            // shows.
            val castViewModel = remember { CastManager.castContext?.let { CastViewModel(it, MediaRouter.getInstance(context)) } }
            castViewModel?.let {
                // The dialog gets the item playing when it opens, the handler and the visibility
                // controller.
                ChromeCastDeviceDialog(
                    it, playerStateHandler.currentPlayerItem.value, playerStateHandler, visibilityController,
                    { MobilePlayerCastAction1() }, { show -> showCastDialog.value = show },
                )
            }
        }
    }
}

/** The screen's handler of the player's item actions (the favourite button's), which the slot doesn't hand on. */
private val LocalPlayerItemStateAction = staticCompositionLocalOf<(ItemStateAction) -> Unit> { {} }

/** Outside the phone frame (no full-screen control) the player keeps the screen as it is. */
private class NoFullScreenController : FullScreenController {
    /**
     * Only stored; nothing here reads it.
     */
    override var isPlayerScreen: Boolean = false

    /**
     * Does nothing, so the orientation and bars stay as the screen set them.
     */
    override fun setupDisplayStateParamAndAwaitTarget(lockOrientation: Int, isCustomFullScreenNeeded: Boolean, hasRequestNewFullScScreen: Boolean, isNewOrientationLock: Boolean) = Unit
}

/**
 * The phone player's content: the picture (taps show and hide the controls, double taps seek 10 s),
 * over it the controls while they show (close or full screen, the item's name and time, the
 * favourite, cast and PiP when the screen offers them, play/pause with 10 s seeks for on-demand
 * items or the previous/next buttons, the seek bar) and the screen's extended panel.
 */
@Composable
internal fun MobilePlayerComponentContent(
    modifier: Modifier,
    mobilePlayerStateHandler: MobilePlayerStateHandler,
    controller: StbPLayerExtendedStateController,
    getFormattedTime: () -> String,
    closeScreenAction: () -> Unit,
    selectedLockItemAction: (PlayerItem) -> Unit,
    extendedStateContent: @Composable (PlayerExtendedState, MobilePlayerStateHandler) -> Unit,
    mediaPresenter: KFunction0<MediaExternalPresenter>,
    playerControlButtonsFeatureParams: PlayerButtonsFeatureParams,
    isSelectedFavorite: () -> Boolean,
    playerMediaItemModel: () -> MediaItemModel,
    fullScreenController: FullScreenController,
    pipClickedAction: () -> Unit,
    type: MediaStatisticsType,
    isMaximize: Boolean,
    showChromecastActivityAction: () -> Unit,
) {
    // Reading .value subscribes this composable, so the controls fade in and out on each
    // visibility change.
    val visibilityController = LocalMobileVisibleController.current
    val visibilityState = visibilityController.visibilityState.value
    // Remembered per handler and called directly with the current composer and 0 as its change
    // flags, so the picture's content object is made once per handler.
    val videoBoxContent = remember(mobilePlayerStateHandler) { MobilePlayerVideoBoxContent(mobilePlayerStateHandler) }
    BoxWithConstraints(modifier = modifier.fillMaxSize().background(Color.Black)) {
        // Pixel bounds from the constraints; they feed the tap zones below.
        val width = constraints.maxWidth.toFloat()
        val height = constraints.maxHeight.toFloat()
        // The gesture detector restarts whenever the handler or the size changes, so its zones
        // always match the box.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(mobilePlayerStateHandler, width, height) {
                    // The whole height is active, with the left third and the right third as side
                    // zones: for width 1080 they are 0..360 and 720..1080, and the middle 360..720
                    // belongs to neither.
                    detectMobilePlayerTapGestures(0f..height, mobilePlayerStateHandler, visibilityController, 0f..width / 3, width * 2 / 3..width)
                },
        ) {
            // Given the BoxWithConstraints scope as receiver so the picture can use its
            // constraints.
            videoBoxContent.invoke(this@BoxWithConstraints, currentComposer, 0)
        }
        // Only the full and small states carry a visibility flag; any other state keeps the
        // controls hidden.
        val isControlsVisible = when (visibilityState) {
            is VisibilityState.Full -> visibilityState.isVisible
            is VisibilityState.Minimize -> visibilityState.isVisible
            else -> false
        }
        // The controls fade and sit on a 40% black layer that dims the picture beneath them.
        AnimatedVisibility(visible = isControlsVisible, enter = fadeIn(), exit = fadeOut()) {
            Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f))) {
                // The top bar's maximize lambda sends MediaAction.Maximize through the handler.
                MobilePlayerTopBar(
                    Modifier.align(Alignment.TopStart), closeScreenAction, playerMediaItemModel, getFormattedTime,
                    playerControlButtonsFeatureParams, pipClickedAction, showChromecastActivityAction,
                    isMaximize, { mobilePlayerStateHandler.doMediaAction(MediaAction.Maximize) }, isSelectedFavorite,
                )
                // Only Vod items get the back, play/pause and forward row; every other stream
                // type, and no item at all, gets the on-screen action buttons.
                if (mobilePlayerStateHandler.currentPlayerItem.value?.streamType == StreamType.Vod) {
                    MobilePlayerOnDemandButtons(Modifier.align(Alignment.Center), mobilePlayerStateHandler)
                } else {
                    MobilePlayerOnScreenActionButtons(Modifier.align(Alignment.Center), visibilityState, mobilePlayerStateHandler, playerMediaItemModel)
                }
                // Live TV has no bar unless it plays back (catch-up, archive).
                if (type != MediaStatisticsType.TV) {
                    // The seek bar sits at the bottom with 16dp side padding.
                    MobilePlayerSeekBar(
                        Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(horizontal = getAppDimens().value16dp),
                        mobilePlayerStateHandler,
                    )
                }
            }
        }
        // Reading the holder subscribes this composable to panel changes; Disable shows no panel.
        val extendedState = controller.extendedState.value.state
        if (extendedState != PlayerExtendedState.Disable) {
            extendedStateContent(extendedState, mobilePlayerStateHandler)
        }
        // A locked item asks for the PIN over the player; the right one opens the current item.
        if (mobilePlayerStateHandler.errorState.value is ErrorState.Locked) {
            // The callback ignores its Int and passes the current item, if any, to
            // selectedLockItemAction. It reads the item when the PIN succeeds, not when this was
            // composed.
            val onSuccessLockedAction: (Int) -> Unit = remember(mobilePlayerStateHandler) {
                { _ -> mobilePlayerStateHandler.currentPlayerItem.value?.let(selectedLockItemAction) }
            }
            // The full-screen lock screen is used when maximized, and the compact one in the small
            // player.
            if (isMaximize) {
                MobilePlayerLockedScreen(onSuccessLockedAction, mobilePlayerStateHandler, playerMediaItemModel)
            } else {
                MobilePlayerLockedMinimizeTypeScreen(onSuccessLockedAction, mobilePlayerStateHandler, playerMediaItemModel)
            }
        }
    }
}

/**
 * The controls' top row: close (full screen while the player is small), the item's name over its
 * time, the favourite (not for guests), cast and PiP when offered.
 */
@Composable
private fun MobilePlayerTopBar(
    modifier: Modifier,
    closeScreenAction: () -> Unit,
    playerMediaItemModel: () -> MediaItemModel,
    getFormattedTime: () -> String,
    params: PlayerButtonsFeatureParams,
    pipClickedAction: () -> Unit,
    showChromecastActivityAction: () -> Unit,
    isMaximize: Boolean,
    maximizeAction: () -> Unit,
    isSelectedFavorite: () -> Boolean,
) {
    // Without a provider this is the default no-op, so the heart then changes only its own icon.
    val onItemStateAction = LocalPlayerItemStateAction.current
    Row(
        modifier = modifier.fillMaxWidth().padding(getAppDimens().value8dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Maximized shows a back chevron that closes; the small player shows a full-screen button
        // instead.
        if (isMaximize) {
            MobilePlayerBaseOnScreenButton(onClick = closeScreenAction, iconRes = R.drawable.ic_redesign_chevron_left, enabled = true)
        } else {
            IconButton(onClick = maximizeAction) {
                Icon(Icons.Filled.Fullscreen, contentDescription = stringResource(R.string.player_full_screen), tint = Color.White)
            }
        }
        // weight(1f) gives the texts the space left over, pushing the buttons to the right end.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = playerMediaItemModel().name, color = Color.White, fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(text = getFormattedTime(), color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp, maxLines = 1)
        }
        // Guests get no favourite button.
        if (!AppConfigProvider.config.isGuestMode()) {
            // The item's flag changes where the screen keeps it, so the heart keeps its own until the item changes.
            var isFavorite by remember(playerMediaItemModel().id) { mutableStateOf(isSelectedFavorite()) }
            // The click reports UpdateFavorite and flips the local flag, so the icon changes at
            // once. The flag is read again from isSelectedFavorite only when the item's id
            // changes.
            IconButton(onClick = { onItemStateAction(ItemStateAction.UpdateFavorite); isFavorite = !isFavorite }) {
                Icon(
                    imageVector = if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    contentDescription = stringResource(R.string.player_favourite),
                    tint = Color.White,
                )
            }
        }
        // The cast and PiP buttons show only when the screen's feature params turn them on.
        if (params.isChromecastEnable) {
            MobilePlayerBaseOnScreenButton(onClick = showChromecastActivityAction, iconRes = R.drawable.ic_redesign_chromecast_player, enabled = true)
        }
        if (params.isPipEnable) {
            // Resolved here because stringResource is composable and the semantics block is not.
            val description = stringResource(R.string.player_picture_in_picture)
            MobilePlayerBaseOnScreenButton(Modifier.semantics { contentDescription = description }, onClick = pipClickedAction, iconRes = R.drawable.ic_redesign_pip, enabled = true)
        }
    }
}

/** An on-demand item's buttons: 10 s back, play/pause, 10 s forward (the seeks while it can seek). */
@Composable
private fun MobilePlayerOnDemandButtons(modifier: Modifier, playerStateHandler: MobilePlayerStateHandler) {
    // Paused means the handler's stream-play state is false.
    val isPaused = !playerStateHandler.isStreamPlay.value
    // Seeking is allowed only for an Active bar with seekEnabled; Empty counts as not allowed.
    val bar by playerStateHandler.seekStateController.barState.collectAsState()
    val isSeekEnable = (bar as? MobileBarState.Active)?.seekEnabled == true
    // The three toggles are composable objects remembered per handler and called directly inside
    // each Crossfade.
    val rewindToggle = remember(playerStateHandler) { MobilePlayerRewindToggle(playerStateHandler) }
    val pauseToggle = remember(playerStateHandler) { MobilePlayerPauseToggle(playerStateHandler) }
    val forwardToggle = remember(playerStateHandler) { MobilePlayerForwardToggle(playerStateHandler) }
    // The play/pause description follows isPaused, so screen readers say what a tap will do.
    val rewindDescription = stringResource(R.string.player_rewind)
    val forwardDescription = stringResource(R.string.player_forward)
    val pauseDescription = stringResource(if (isPaused) R.string.player_play else R.string.player_pause)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(getAppDimens().value24dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // mergeDescendants makes each box read as one control with its description. Each Crossfade
        // fades between the enabled and disabled looks, or between play and pause.
        Box(Modifier.semantics(mergeDescendants = true) { contentDescription = rewindDescription }) {
            Crossfade(targetState = isSeekEnable, label = "") { rewindToggle.invoke(it, currentComposer, 0) }
        }
        Box(Modifier.semantics(mergeDescendants = true) { contentDescription = pauseDescription }) {
            Crossfade(targetState = isPaused, label = "") { pauseToggle.invoke(it, currentComposer, 0) }
        }
        Box(Modifier.semantics(mergeDescendants = true) { contentDescription = forwardDescription }) {
            Crossfade(targetState = isSeekEnable, label = "") { forwardToggle.invoke(it, currentComposer, 0) }
        }
    }
}

/** The phone's seek bar: dragging moves the mark, letting go seeks there. */
@Composable
private fun MobilePlayerSeekBar(modifier: Modifier, playerStateHandler: MobilePlayerStateHandler) {
    // The controller follows the item's stream type, so it is read again when the item changes.
    playerStateHandler.currentPlayerItem.value
    // Read after the item so this follows the controller for the current stream type.
    val seekController = playerStateHandler.seekStateController
    // The slider redraws on each bar state the controller emits, whether it comes from playback or
    // a drag.
    val bar by seekController.barState.collectAsState()
    // Empty shows no slider.
    val active = bar as? MobileBarState.Active ?: return
    // A zero-width or reversed range shows no slider; a reversed one would also make coerceIn
    // throw.
    if (active.barRange.endInclusive <= active.barRange.start) return
    // While the user drags, the pending position is shown instead of the played one.
    val shown = active.userBarState ?: active
    // The value is clamped to the range: with 0f..3_600_000f, a position of 3_700_000 shows at the
    // end. Each change during a drag is sent with isChange true.
    Slider(
        modifier = modifier,
        value = shown.currentValue.toFloat().coerceIn(active.barRange),
        valueRange = active.barRange,
        enabled = active.seekEnabled,
        onValueChange = { seekController.onSeekProcess(it.toLong(), isChange = true, isFromUser = true) },
        onValueChangeFinished = {
            seekController.barState.value.userBarState?.let {
                // On release, the pending position is read from the controller's current state
                // rather than this composition's copy and sent with isChange false. With nothing
                // pending, nothing is sent.
                seekController.onSeekProcess(it.currentValue, isChange = false, isFromUser = true)
            }
        },
    )
}

/** The phone player's hint for its error state (blocked, not bought, a player or rewind error). */
@Composable
fun MobilePlayerErrorComponent(playerStateHandler: MobilePlayerStateHandler, modifier: Modifier) {
    // Blocked and PaidContent each set their own flag, Default passes its message, and RewindError
    // sets the last flag. A missing name becomes empty. NoError and Locked show nothing here,
    // since locked items get the PIN screens.
    when (val errorState = playerStateHandler.errorState.value) {
        is ErrorState.Blocked -> MobilePlayerErrorHint("", modifier, true, false, errorState.name ?: "", false)
        is ErrorState.PaidContent -> MobilePlayerErrorHint("", modifier, false, true, errorState.name ?: "", false)
        is ErrorState.Default -> MobilePlayerErrorHint(errorState.string, modifier, false, false, errorState.name, false)
        is ErrorState.RewindError -> MobilePlayerErrorHint("", modifier, false, false, errorState.name, true)
        else -> Unit
    }
}

/** Play while paused, else pause (the pause is counted for analytics). */
internal fun pauseAction(isPaused: Boolean, playerStateHandler: MobilePlayerStateHandler) {
    // A paused stream gets Play; a playing one logs the pause event, then gets Pause.
    if (isPaused) {
        playerStateHandler.doMediaAction(MediaAction.Play)
    } else {
        // With no analytics engine, the event is skipped and the pause is still sent.
        AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.MoenPauseEvent)
        playerStateHandler.doMediaAction(MediaAction.Pause)
    }
}

/** 10 s forward, when that stays on the bar. */
internal fun forwardAction(playerStateHandler: MobilePlayerStateHandler) = seekBy(playerStateHandler, 10_000L)

/** 10 s back, when that stays on the bar. */
internal fun backwardAction(playerStateHandler: MobilePlayerStateHandler) = seekBy(playerStateHandler, -10_000L)

/**
 * The step is added to the pending user position when there is one, else to the played position. A
 * seek is sent only if the result stays in the bar's range: with 0..600_000 and 595_000 at
 * +10_000, 605_000 is outside, so nothing is sent.
 */
private fun seekBy(playerStateHandler: MobilePlayerStateHandler, step: Long) {
    val controller = playerStateHandler.seekStateController
    val bar = controller.barState.value as? MobileBarState.Active ?: return
    val newValue = (bar.userBarState ?: bar).currentValue + step
    if (newValue.toFloat() in bar.barRange) {
        // Sent as a finished seek that is not from a drag.
        controller.onSeekProcess(newPosition = newValue, isChange = false, isFromUser = false)
    }
}
