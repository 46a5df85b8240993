/*
 * A player key handler that returns true when it consumes an event and false when the event should
 * go on to normal focus handling. The external handler is asked first. After that come the arrow,
 * back and menu keys, then the F7, F5 and F12 key codes. Next, the controls helper is told about
 * the key, as long as no extended state is open. Last come the media and seek keys. The extended
 * state is read once at the start, so every branch sees the same value.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import android.view.KeyEvent as NativeKeyEvent

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.media_core.MediaExternalPresenter
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.entity.PlayerSettingsState
import com.tordanor.media_ui.compose.stb.ControlsHelper
import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

internal class StbPlayerDefaultOnKeyEvent(
    private val extendedStateController: StbPLayerExtendedStateController,
    private val onExternalKeyEvents: (KeyEvent) -> Boolean,
    private val playerStateHandler: StbPlayerStateHandler,
    private val visibleControlHelper: ControlsHelper,
    private val progressRequester: FocusRequester,
    private val mainPlayerRequester: FocusRequester,
    private val backButtonKeyAction: (KeyEvent) -> Unit,
    private val barController: NavBarController,
    private val settingsRequester: FocusRequester,
    private val presenter: MediaExternalPresenter,
) : (KeyEvent) -> Boolean {
    override fun invoke(p1: KeyEvent): Boolean {
        // The value is read before onExternalKeyEvents runs. Changes that the external handler
        // makes to the extended state are not seen while this event is handled.
        val isExtendedStateEnabled = extendedStateController.extendedState.value.state != PlayerExtendedState.Disable

        // When the external handler returns true, everything below is skipped, including Back and
        // Menu.
        if (onExternalKeyEvents(p1)) {
            return true
        }

        when (p1.key) {
            // For a TV item with no extended state, Up on KeyDown skips to the next item, except
            // while the controls are in Rewind. Both KeyDown and KeyUp are consumed. For any other
            // item, only KeyDown goes to the controls helper, and the event stays unconsumed.
            Key.DirectionUp -> {
                if (!isExtendedStateEnabled) {
                    (playerStateHandler.currentPlayerItem.value)?.let {
                        if (it.mediaStatisticsType == MediaStatisticsType.TV) {
                            if (p1.type == KeyEventType.KeyDown && visibleControlHelper.controlsState.value != StbControlsState.Rewind) {
                                AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                                playerStateHandler.doMediaAction(MediaAction.Next)
                            }
                            return true
                        }
                    }

                    if(p1.type == KeyEventType.KeyDown) {
                        visibleControlHelper.onKeyEventNew(
                            keyEvent = p1,
                            isLocked = (playerStateHandler.errorState.value is ErrorState.Locked),
                            isBlocked = (playerStateHandler.errorState.value is ErrorState.Blocked),
                            isPaid = (playerStateHandler.errorState.value is ErrorState.PaidContent)
                        )
                    }
                }
                return false
            }

            // This mirrors Up with Prev. On a TV item, though, a KeyUp returns false here rather
            // than being consumed.
            Key.DirectionDown -> {
                if (!isExtendedStateEnabled) {
                    (playerStateHandler.currentPlayerItem.value)?.let {
                        if (it.mediaStatisticsType == MediaStatisticsType.TV) {
                            if (p1.type == KeyEventType.KeyDown) {
                                if (visibleControlHelper.controlsState.value != StbControlsState.Rewind) {
                                    AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                                    playerStateHandler.doMediaAction(MediaAction.Prev)
                                }
                            } else {
                                return false
                            }
                            return true
                        }
                    }

                    if(p1.type == KeyEventType.KeyDown) {
                        visibleControlHelper.onKeyEventNew(
                            keyEvent = p1,
                            isLocked = (playerStateHandler.errorState.value is ErrorState.Locked),
                            isBlocked = (playerStateHandler.errorState.value is ErrorState.Blocked),
                            isPaid = (playerStateHandler.errorState.value is ErrorState.PaidContent)
                        )
                    }
                }
                return false
            }

            // Both key types are consumed. Only KeyDown acts on the extended state or calls
            // backButtonKeyAction.
            Key.Back -> {
                if (p1.type == KeyEventType.KeyDown) {
                    if (isExtendedStateEnabled) {
                        // The state is saved before onBack changes it, because its prevRequester
                        // says where focus returns to. When that is null, focus goes to
                        // progressRequester.
                        val prev = extendedStateController.extendedState.value.state
                        extendedStateController.onBack()
                        try {
                            val reqester = prev.prevRequester ?: progressRequester
                            reqester.requestFocus()
                        } catch (e: Exception) {
                            // requestFocus throws when the requester is not attached to any
                            // composable. In that case focus falls back to the player box.
                            mainPlayerRequester.requestFocus()
                        }
                    } else {
                        backButtonKeyAction(p1)
                    }
                }
                return true
            }

            Key.Menu -> {
                // On KeyDown, the navigation bar is shown. The event is consumed whatever its
                // type.
                if (p1.type == KeyEventType.KeyDown) barController.updateNavBarState(true, null)
                return true
            }
        }

        // These keys are matched by the platform key code. Each one is consumed, even when there
        // is nothing to open.
        when (p1.nativeKeyEvent.keyCode) {
            NativeKeyEvent.KEYCODE_F7 -> {
                if (p1.type == KeyEventType.KeyDown) {
                    val subsList = playerStateHandler.playerState.value.subList
                    // When subList is null, the comparison is null == false, which is false.
                    // Settings open only when data holds at least one item.
                    if (subsList?.data?.isNullOrEmpty() == false) {
                        extendedStateController.updateExtendedState(PlayerExtendedState.Settings(settingsRequester, PlayerSettingsState.Subs))
                    }
                }
                return true
            }

            NativeKeyEvent.KEYCODE_F5 -> {
                if (p1.type == KeyEventType.KeyDown) {
                    val audioList = playerStateHandler.playerState.value.audioList
                    if (audioList?.data?.isNullOrEmpty() == false) {
                        extendedStateController.updateExtendedState(PlayerExtendedState.Settings(settingsRequester, PlayerSettingsState.Audio))
                    }
                }
                return true
            }

            // Switches to the next audio track, wrapping around to the first one
            NativeKeyEvent.KEYCODE_F12 -> {
                if (p1.type == KeyEventType.KeyDown) {
                    val audioList = playerStateHandler.playerState.value.audioList
                    // When no track is selected, indexOfFirst returns -1 and the new index is 0.
                    // With 3 tracks and index 2 selected, lastIndex is 2, so the choice wraps to
                    // 0.
                    audioList?.data?.let { list ->
                        if (list.isNotEmpty()) {
                            val currentIndex = list.indexOfFirst { it.isSelected }
                            val newIndex = if (currentIndex == list.lastIndex) 0 else currentIndex + 1
                            val newAudioTrack = list[newIndex]
                            // The new track is passed to the presenter only when its uniqueIndex
                            // is not empty. If it is empty, the selection stays the same.
                            if (newAudioTrack.uniqueIndex.isNotEmpty()) {
                                presenter.selectAudioTrack(newAudioTrack)
                            }
                        }
                    }
                }
                return true
            }
        }

        // Every key that reaches this point goes to the controls helper, for both KeyDown and
        // KeyUp. This includes the media keys handled below.
        if (!isExtendedStateEnabled) {
            visibleControlHelper.onKeyEventNew(
                keyEvent = p1,
                isLocked = (playerStateHandler.errorState.value is ErrorState.Locked),
                isBlocked = (playerStateHandler.errorState.value is ErrorState.Blocked),
                isPaid = (playerStateHandler.errorState.value is ErrorState.PaidContent)
            )
        }
        when (p1.key) {
            Key.MediaFastForward -> {
                // Fast forward is blocked only when seeking is disabled and the offset is exactly
                // 0L. For example, with isSeekEnable false and offset 5000, it still runs. The
                // event goes through without a key type check.
                if (playerStateHandler.seekStateController.videoState.value.isSeekEnable
                    || playerStateHandler.seekStateController.videoState.value.offset == null
                    || playerStateHandler.seekStateController.videoState.value.offset != 0L
                ) {
                    playerStateHandler.seekStateController.doFastForward(p1)
                }
            }

            Key.DirectionRight -> {
                // The arrow seeks and is consumed only while the seek component has focus.
                // Otherwise it returns false, so focus can move.
                return if (playerStateHandler.isSeekComponentFocusActive) {

                    if (playerStateHandler.seekStateController.videoState.value.isSeekEnable
                        || playerStateHandler.seekStateController.videoState.value.offset == null
                        || playerStateHandler.seekStateController.videoState.value.offset != 0L
                    ) {
                        playerStateHandler.seekStateController.doFastForward(p1)
                    }
                    true
                } else false
            }

            Key.MediaRewind -> {
                // This uses the same guard as fast forward: only seeking disabled with an offset
                // of exactly 0L blocks the rewind.
                if (playerStateHandler.seekStateController.videoState.value.isSeekEnable
                    || playerStateHandler.seekStateController.videoState.value.offset == null
                    || playerStateHandler.seekStateController.videoState.value.offset != 0L
                ) {
                    playerStateHandler.seekStateController.doRewind(p1)
                }
            }

            Key.DirectionLeft -> {
                // The left arrow rewinds only while the seek component has focus. Otherwise it
                // returns false, so focus can move.
                return if (playerStateHandler.isSeekComponentFocusActive) {

                    if (playerStateHandler.seekStateController.videoState.value.isSeekEnable
                        || playerStateHandler.seekStateController.videoState.value.offset == null
                        || playerStateHandler.seekStateController.videoState.value.offset != 0L
                    ) {
                        playerStateHandler.seekStateController.doRewind(p1)
                    }
                    true
                } else false

            }

            Key.MediaPlayPause -> {
                if (p1.type == KeyEventType.KeyDown)
                    playerStateHandler.doMediaAction(MediaAction.PlayPause)
            }

            // Play is sent only while paused. Pause and Stop below are sent only while playing.
            Key.MediaPlay -> {
                if (playerStateHandler.seekStateController.videoState.value.isPlaying.not() && p1.type == KeyEventType.KeyDown) {
                    playerStateHandler.doMediaAction(MediaAction.Play)
                }
            }

            Key.MediaPause -> {
                if (playerStateHandler.seekStateController.videoState.value.isPlaying && p1.type == KeyEventType.KeyDown) {
                    AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.MoenPauseEvent)
                    playerStateHandler.doMediaAction(MediaAction.Pause)
                }
            }

            Key.MediaStop -> {
                if (playerStateHandler.seekStateController.videoState.value.isPlaying && p1.type == KeyEventType.KeyDown)
                    playerStateHandler.doMediaAction(MediaAction.Stop)
            }

            // This path goes through onMediaAction, while the arrow-key channel switch above calls
            // doMediaAction.
            Key.MediaNext, Key.ChannelUp -> if (p1.type == KeyEventType.KeyDown) playerStateHandler.onMediaAction(MediaAction.Next)

            Key.MediaPrevious, Key.ChannelDown -> {
                if (p1.type == KeyEventType.KeyDown) {
                    AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                    playerStateHandler.onMediaAction(MediaAction.Prev)
                }
            }

            else -> return false
        }
        // Every key matched by the last when is consumed, even when its guard blocked the action.
        return true
    }
}
