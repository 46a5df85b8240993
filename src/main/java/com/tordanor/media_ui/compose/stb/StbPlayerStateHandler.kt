/*
 * Keeps the Stb seek-bar controller matched to the stream type and turns each player state change
 * into a VideoState for that controller. updateSeekStateController swaps the controller, and
 * handleVideoState picks a branch by the state's ordinal. formPlayingStoppedState builds the full
 * state from the media condition and the media object. Both paths write to the shared
 * seekStateController and to the playing flag inherited from PlayerStateHandler. A state pushed
 * before a swap therefore lands in the outgoing controller and is lost with it.
 */
package com.tordanor.media_ui.compose.stb

import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.android.base_core.domain.media_info.realTime
import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerStateHandler
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.entity.defaultVideoState
import com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers.StbSeekStateController
import com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers.StbSeekStateControllerEmpty
import com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers.StbSeekStateControllerLive
import com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers.StbSeekStateControllerOnDemand
import com.tordanor.media_ui.presentation.mobile.MediaViewModel
import com.tordanor.media_ui.players.exo.Exo2Player
import com.tordanor.media_ui.presenter.MediaPresenterImpl

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

import kotlin.reflect.KFunction

class StbPlayerStateHandler(mediaInfoEngine: BaseMediaInfoEngine?, model: MediaViewModel, exo2Player: WeakReference<Exo2Player>, playerItemStateFlow: KFunction<StateFlow<PlayerItem?>>, onMediaAction: (MediaAction) -> Unit, scope: CoroutineScope, presenter: MediaPresenterImpl, isEndedLambda: (Boolean) -> Unit, updateProgressDataLambda: (Long, Long, Boolean, Boolean) -> Unit, updateMediaStatisticsType: (MediaStatisticsType?) -> Unit) : PlayerStateHandler(mediaInfoEngine, model, exo2Player, playerItemStateFlow, onMediaAction, scope, presenter, isEndedLambda, updateProgressDataLambda, updateMediaStatisticsType) {

    /**
     * Starts as the empty controller; updateSeekStateController puts in the one for the stream type.
     */
    override var seekStateController: StbSeekStateController = StbSeekStateControllerEmpty(scope)
    @JvmField var isSeekComponentFocusActive: Boolean = false

    /**
     * Keeps the current controller when its class already fits: a null stream type needs the empty
     * one, Live needs the live one and any other type the on-demand one. Only on a mismatch is the
     * old controller's autoConsumeJob cancelled and its userBarState cleared before a new
     * controller is built on scope. Example: two calls with Live keep one instance. A third call
     * with Live and forceReInit true still keeps that instance but clears its job and bar state.
     */
    override fun updateSeekStateController(streamType: StreamType?, forceReInit: Boolean) {
        // The live and on-demand controllers report seeks through this callback; only the time
        // reaches seekTo, narrowed to Int.
        val onSeekCallBack: ((timeMs: Long, isLongTap: Boolean) -> Unit) = { timeMs: Long, isLongTap: Boolean -> this@StbPlayerStateHandler.seekTo(timeMs.toInt()) }

        // Stop the current controller's pending work before reuse or replacement
        if (forceReInit) {
            seekStateController.autoConsumeJob?.cancel()
            seekStateController.userBarState = null
        }

        if (streamType == null) {
            if (seekStateController !is StbSeekStateControllerEmpty) {
                seekStateController.autoConsumeJob?.cancel()
                seekStateController.userBarState = null
                seekStateController = StbSeekStateControllerEmpty(scope)
            }
        } else if (streamType == StreamType.Live) {
            if (seekStateController !is StbSeekStateControllerLive) {
                seekStateController.autoConsumeJob?.cancel()
                seekStateController.userBarState = null
                seekStateController = StbSeekStateControllerLive(scope, onSeekCallBack)
            }
        } else {
            if (seekStateController !is StbSeekStateControllerOnDemand) {
                seekStateController.autoConsumeJob?.cancel()
                seekStateController.userBarState = null
                seekStateController = StbSeekStateControllerOnDemand(scope, onSeekCallBack)
            }
        }
    }

    /**
     * Ordinals 0 and 1 change nothing, and 2 and 3 build a state from the media condition. Every
     * other ordinal pushes a fixed or partial state and clears the playing flag.
     */
    override fun handleVideoState() {
        val eventPlayerState = playerState.value.playerState
        // Branches follow the declaration order of MediaModel.PlayerState
        when (eventPlayerState.ordinal) {
            0, 1 -> Unit

            2, 3 -> formPlayingStoppedState(eventPlayerState)

            // Ordinal 4 resets the controller to defaultVideoState.
            4 -> {
                seekStateController.updateVideoState(defaultVideoState)
                setPlayingState(false)
            }

            // With no media condition, duration and position fall back to 0, rewind duration to 0
            // and the stable-duration flag to true.
            5 -> {
                val condition = getMediaCondition()
                val duration = condition?.duration ?: 0L
                val position = condition?.duration ?: 0L
                val shiftStart = null
                seekStateController.updateVideoState(
                    value = VideoState(
                        duration, position, null, shiftStart, condition?.isStableDuration ?: true,
                        false, false, condition?.rewindDuration ?: 0L, eventPlayerState, null, condition?.isLiveLikeOnDemand == true
                    )
                )
                setPlayingState(false)
            }

            else -> {
                // Any later ordinal gets a zeroed state marked stable, with no offset, shift start
                // or end time, carrying only the event state.
                seekStateController.updateVideoState(
                    value = VideoState(
                        0L, 0L, null, null, true,
                        false, false, 0L, eventPlayerState, null, false
                    )
                )
                setPlayingState(false)
            }
        }
    }

    /**
     * Clears any error and marks the handler playing for both states it serves, then pushes one
     * combined state. The shift-start value is the condition's timeHasPassed when runtime duration
     * is known. Otherwise it is duration minus position, except that with a media info engine only
     * on-demand objects get a value. Example: duration 60000 and position 15000 with no runtime
     * duration and no engine gives 45000; with an engine and a non-on-demand object it gives null.
     */
    fun formPlayingStoppedState(eventPlayerState: MediaModel.PlayerState) {
        _errorState.value = ErrorState.NoError

        val condition = getMediaCondition()

        val duration = condition?.duration ?: 0L
        val position = condition?.currentPosition ?: 0L
        setPlayingState(true)
        // The isPlaying value inside VideoState is true only for PLAYING, even though the
        // handler's own playing flag was just set for both states.
        seekStateController.updateVideoState(
            VideoState(
                duration, position, condition?.offsetValue,
                when {
                    condition != null && condition.isRuntimeDurationAvailable -> condition.timeHasPassed
                    mediaInfoEngine != null -> {
                        val ob = mediaObject.value
                        if (ob?.isOnDemand == true) {
                            duration - position
                        } else {
                            null
                        }
                    }

                    else -> duration - position
                }, condition?.isStableDuration ?: true, eventPlayerState == MediaModel.PlayerState.PLAYING,
                playerState.value.isSeekAvailableByDefault, condition?.rewindDuration ?: 0L,
                eventPlayerState, endTimeForLive = when {
                    // An end time is reported only when runtime duration is available and the
                    // media object has an endTime, which is converted through realTime; in every
                    // other case it is null.
                    condition != null && condition.isRuntimeDurationAvailable -> {
                        val bo = mediaObject.value
                        val time = (bo?.endTime)
                        if (bo != null && time != null) {
                            time.realTime
                        } else {
                            null
                        }
                    }

                    else -> null
                }, isLiveLikeOnDemand = condition?.isLiveLikeOnDemand == true
            )
        )
    }
}
