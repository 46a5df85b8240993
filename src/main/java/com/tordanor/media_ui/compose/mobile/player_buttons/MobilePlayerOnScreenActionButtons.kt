/*
 * Renders the mobile player's on-screen controls. These are the previous and next skip buttons
 * around a center slot, a play/pause toggle, and left/right rewind overlays.
 * MobilePlayerBaseOnScreenButton is the shared tinted, clickable icon box that the skip and pause
 * controls are built on. The controls read observable playback state from MobilePlayerStateHandler
 * and send user intent back through doMediaAction, logging an analytics event before skip and
 * pause actions. The rewind composable reacts to a ButtonsRewind state from the controller
 * supplied by LocalMobileVisibleController: it seeks, waits, then hands visibility back to that
 * controller.
 */
package com.tordanor.media_ui.compose.mobile.player_buttons

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.mobile.controllers.LocalMobileVisibleController
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.VisibilityState
import com.tvalb.android.R
import kotlinx.coroutines.delay

/**
 * Builds a square clickable box of the given size with the icon centered and scaled to iconSize
 * height. The ripple is unbounded with a value24dp radius, so it can draw beyond the box. enabled
 * only gates clicks; the icon is tinted with color in either case.
 */
@Composable
fun MobilePlayerBaseOnScreenButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    iconRes: Int,
    enabled: Boolean,
    size: Dp = getAppDimens().value48dp,
    iconSize: Dp = getAppDimens().value22dp,
    color: Color = getMobileAppColors().staticColors.onStaticColors.color,
) {
    // Remembered so the same interaction source survives recompositions and the ripple state stays
    // tied to this button.
    val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .size(size)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = false, radius = getAppDimens().value24dp),
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            modifier = Modifier.height(iconSize),
            painter = painterResource(id = iconRes),
            contentDescription = "",
            contentScale = ContentScale.FillHeight,
            colorFilter = ColorFilter.tint(color),
        )
    }
}

/**
 * Renders nothing unless the current item is not Vod and visibility is Full or Minimize. Prev
 * shows unless the item is first and next unless it is last; circle-type items show both. Minimize
 * hides both while keeping the center slot.
 */
@Composable
fun MobilePlayerOnScreenActionButtons(
    modifier: Modifier,
    visibilityState: VisibilityState,
    playerStateHandler: MobilePlayerStateHandler,
    playerMediaItemModel: () -> MediaItemModel,
) {
    // Seeded from the model on first composition only; remember alone would keep that first value,
    // so the effect below refreshes it.
    var itemPositionParams by remember { mutableStateOf(playerMediaItemModel().itemPositionParams) }
    val isVod by remember {
        derivedStateOf { playerStateHandler.currentPlayerItem.value?.streamType == StreamType.Vod }
    }

    // Keyed on the returned model, so the effect reruns and copies the new position params
    // whenever the key changes; onDispose has nothing to release.
    DisposableEffect(playerMediaItemModel()) {
        itemPositionParams = playerMediaItemModel().itemPositionParams
        onDispose { }
    }

    // Example: Full or Minimize gives true; any other VisibilityState hides the whole row.
    val isUiLive = (visibilityState is VisibilityState.Full) || (visibilityState is VisibilityState.Minimize)
    if (!isVod && isUiLive) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Reads the same state as isVod, directly rather than through derivedStateOf; reading
            // .value here still subscribes this scope to it.
            val isVodStream = playerStateHandler.currentPlayerItem.value?.streamType == StreamType.Vod
            // Example: isFirst=true and isCircleType=false gives false, so the previous button
            // fades out; with isCircleType=true it stays visible even on the first item.
            Crossfade(
                targetState = ((!itemPositionParams.isFirst) || itemPositionParams.isCircleType) && visibilityState !is VisibilityState.Minimize,
                label = "",
            ) { isVisible ->
                if (isVisible) MobilePlayerBaseOnScreenButton(
                    onClick = remember(playerStateHandler) {
                        {
                            // The event is logged before the action; with no engine set, the
                            // null-aware call skips logging and the skip still happens.
                            AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                            playerStateHandler.doMediaAction(MediaAction.Prev)
                        }
                    },
                    iconRes = R.drawable.ic_mobile_player_pause_short,
                    size = getAppDimens().value80dp,
                    iconSize = getAppDimens().value40dp,
                    enabled = true,
                )
            }

            // Fixed gap on each side of the center slot keeps the skip buttons evenly spaced.
            Spacer(modifier = Modifier.width(getAppDimens().value24dp))
            // animateContentSize animates the size change when the center content switches between
            // the wide paid-content button and the pause button.
            Box(
                modifier = Modifier.animateContentSize(),
                contentAlignment = Alignment.TopStart,
            ) {
                // Paid content that is not blocked gets a call-to-action button instead of the
                // pause toggle; a null item falls through to the else branch.
                if (playerStateHandler.currentPlayerItem.value != null &&
                    playerStateHandler.currentPlayerItem.value!!.isPaidContent &&
                    playerStateHandler.currentPlayerItem.value?.isBlocked == false
                ) {
                    BaseMobileButton(
                        modifier = Modifier.defaultMinSize(minWidth = getAppDimens().value160dp),
                        text = stringResource(
                            id = if (AppConfigProvider.config.isGuestMode()) {
                                // Guest mode shows the sign-in prompt; any other mode shows the
                                // payment prompt below.
                                R.string.v3_sign_in_to_watch
                            } else {
                                R.string.payment_how_to_watch
                            },
                        ),
                        onClick = remember {
                            // remember has no keys, so the action is built once and keeps the
                            // handler passed on first composition.
                            PlayButtonClickAction(playerStateHandler)
                        },
                    )
                } else {
                    // The pause toggle is drawn only when the current item's stream type is Vod.
                    if (isVodStream) {
                        MobilePlayerOnScreenButtonPause(playerStateHandler)
                    }
                }
            }
            Spacer(modifier = Modifier.width(getAppDimens().value24dp))
            // Mirrors the previous button: it is hidden on the last item unless the item is circle
            // type, and it is always hidden in Minimize.
            Crossfade(
                targetState = ((!itemPositionParams.isLast) || itemPositionParams.isCircleType) && visibilityState !is VisibilityState.Minimize,
                label = "",
            ) { isVisible ->
                if (isVisible) MobilePlayerBaseOnScreenButton(
                    onClick = remember(playerStateHandler) {
                        {
                            AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                            playerStateHandler.doMediaAction(MediaAction.Next)
                        }
                    },
                    iconRes = R.drawable.ic_mobile_player_pause_short,
                    size = getAppDimens().value80dp,
                    iconSize = getAppDimens().value40dp,
                    enabled = true,
                )
            }
        }
    }
}

@Composable
fun MobilePlayerOnScreenButtonPause(playerStateHandler: MobilePlayerStateHandler) {
    // derivedStateOf inverts isStreamPlay, so readers recompose only when the paused flag actually
    // flips.
    val isPaused by remember { derivedStateOf { !playerStateHandler.isStreamPlay.value } }

    // Crossfade value it is true when paused, so a click then sends Play; when playing, it logs
    // the pause event and sends Pause.
    Crossfade(targetState = isPaused, label = "") {
        // The click lambda is keyed on it and the handler, so it is rebuilt whenever the paused
        // state changes.
        MobilePlayerBaseOnScreenButton(
            onClick = remember(it, playerStateHandler) {
                {
                    if (it) {
                        playerStateHandler.doMediaAction(MediaAction.Play)
                    } else {
                        AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.MoenPauseEvent)
                        playerStateHandler.doMediaAction(MediaAction.Pause)
                    }
                }
            },
            iconRes = if (it) R.drawable.ic_mobile_player_pause_short else R.drawable.ic_mobile_player_pause_short,
            iconSize = getAppDimens().value48dp,
            size = getAppDimens().value72dp,
            enabled = true,
        )
    }
}

/**
 * While the controller's state is ButtonsRewind, performs a 10-second seek in the tapped direction
 * and fades in the overlay on that side. After a short pause it restores the previous visibility
 * state.
 */
@Composable
fun BoxScope.MobilePlayerOnScreenRewindButtons(
    playerStateHandler: MobilePlayerStateHandler,
    maxWidth: Dp,
    maxHeight: Dp,
) {
    // Both this and helper read the same composition local; helper is what hands visibility back
    // once the seek is done.
    val controller = LocalMobileVisibleController.current

    // Recomputed from the controller's visibility state; the effect and both overlays key on this
    // derived value.
    val rewindState by remember {
        derivedStateOf { controller.visibilityState.value.getRewindState() }
    }

    val helper = LocalMobileVisibleController.current
    val overlayColor = getMobileAppColors().dynamicColors.dynamicOverlayColors.color3

    // Seeks 10 seconds in the tapped direction, then restores the previous visibility state.
    LaunchedEffect(rewindState) {
        // Copied into a local val so the smart cast to ButtonsRewind works, which a delegated
        // property would not allow.
        val state = rewindState
        if (state is VisibilityState.ButtonsRewind) {
            // isLeft true means seeking backward.
            val direction = state.isLeft
            playerStateHandler.seekStateController.barState.let {
                if (direction) {
                    // Example: currentValue 25000 gives 15000, which is inside a 0..60000 range,
                    // so the bar seeks there. currentValue 5000 gives -5000, which is outside the
                    // range, so no seek happens and the value is not clamped.
                    val newBarValue = it.value.currentValue - 10000
                    if (it.value.barRange.contains(newBarValue.toFloat())) {
                        playerStateHandler.seekStateController.onSeekProcess(
                            newPosition = newBarValue.toLong(),
                            isChange = false,
                            isFromUser = false,
                        )
                    }
                } else {
                    // Example: at 55000 in a 0..60000 range, the result 65000 is out of range and
                    // the seek is skipped.
                    val newBarValue = it.value.currentValue + 10000
                    if (it.value.barRange.contains(newBarValue.toFloat())) {
                        playerStateHandler.seekStateController.onSeekProcess(
                            newPosition = newBarValue.toLong(),
                            isChange = false,
                            isFromUser = false,
                        )
                    }
                }
            }
            // Keeps the overlay visible for 450 ms. If rewindState changes during this wait,
            // LaunchedEffect cancels this run and starts again with the new state.
            delay(450)
            // A previous state that is itself ButtonsRewind maps to Hide, so restoring it cannot
            // re-enter this effect; a null previous state also maps to Hide.
            helper.updateState(
                if (state.prevState is VisibilityState.ButtonsRewind) VisibilityState.Hide else (state.prevState ?: VisibilityState.Hide),
            )
        }
    }

    // The left overlay is shown only for ButtonsRewind with isLeft true; it fades in over 250 ms
    // and out over 100 ms.
    AnimatedVisibility(
        modifier = Modifier
            .align(Alignment.CenterStart)
            .fillMaxSize(),
        visible = (rewindState as? VisibilityState.ButtonsRewind)?.isLeft == true,
        enter = fadeIn(animationSpec = tween(250)),
        exit = fadeOut(animationSpec = tween(100)),
    ) {
        mobileBottomCardOverlay(
            maxWidth = maxWidth,
            isLeft = true,
            overlayColor = overlayColor,
        )
    }

    // Comparing to false shows the right overlay only for a rightward rewind, because for any
    // non-rewind state the cast yields null, which is not equal to false.
    AnimatedVisibility(
        modifier = Modifier
            .fillMaxSize()
            .align(Alignment.CenterEnd),
        visible = (rewindState as? VisibilityState.ButtonsRewind)?.isLeft == false,
        enter = fadeIn(animationSpec = tween(250)),
        exit = fadeOut(animationSpec = tween(100)),
    ) {
        mobileBottomCardOverlay(
            maxWidth = maxWidth,
            isLeft = false,
            overlayColor = overlayColor,
        )
    }
}
