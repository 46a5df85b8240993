/*
 * Specialises the shared player state handler for phones. updateSeekStateController picks the seek
 * bar controller for the stream type: empty, live or on-demand. It replaces the controller only
 * when its class has to change, and it cancels the old controller's pending seek first.
 * handleVideoState turns each player state into a VideoState for the current controller and sets
 * the play/pause flag.
 */
package com.tordanor.media_ui.compose.mobile.controllers

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerStateHandler
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.entity.defaultVideoState
import com.tordanor.media_ui.compose.mobile.controllers.seek_bar_controls.SeekStateControllerLive
import com.tordanor.media_ui.compose.mobile.controllers.seek_bar_controls.SeekStateControllerOnDemand
import com.tordanor.media_ui.players.exo.Exo2Player
import com.tordanor.media_ui.presentation.mobile.MediaViewModel
import com.tordanor.media_ui.presenter.MediaPresenterImpl
import java.lang.ref.WeakReference
import kotlin.reflect.KFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The mobile player's state handler: the mobile seek bar controller for the stream type, and the
 * player's state turned into the bar's VideoState and the play/pause button's [isStreamPlay].
 */
class MobilePlayerStateHandler(
    mediaInfoEngine: BaseMediaInfoEngine?,
    model: MediaViewModel,
    exo2Player: WeakReference<Exo2Player>,
    playerItemStateFlow: KFunction<StateFlow<PlayerItem?>>,
    onMediaAction: (MediaAction) -> Unit,
    scope: CoroutineScope,
    presenter: MediaPresenterImpl,
    isEndedLambda: (Boolean) -> Unit,
    updateProgressDataLambda: (Long, Long, Boolean, Boolean) -> Unit,
    updateMediaStatisticsType: (MediaStatisticsType?) -> Unit,
) : PlayerStateHandler(mediaInfoEngine, model, exo2Player, playerItemStateFlow, onMediaAction, scope, presenter, isEndedLambda, updateProgressDataLambda, updateMediaStatisticsType) {

    /**
     * Starts empty until the first updateSeekStateController call picks a controller for a stream
     * type.
     */
    override var seekStateController: MobileSeekStateController = SeekStateControllerEmpty(scope)

    /**
     * Written only by handleVideoState; the UI reads it through the read-only view below.
     */
    private val _isStreamPlay = mutableStateOf(false)
    /**
     * Exposed as read-only State so callers cannot write it.
     */
    val isStreamPlay: State<Boolean> = _isStreamPlay

    /**
     * The onSeek callback ignores the on-demand flag and null offsets, and seeks to the offset
     * converted to Int.
     */
    override fun updateSeekStateController(streamType: StreamType?, isMediaIdChanged: Boolean) {
        val onSeek: (Long?, Boolean) -> Unit = { offset, _ -> if (offset != null) seekTo(offset.toInt()) }
        // Cleared on the current controller before any replacement, so a kept controller does not
        // carry the previous item's user position over to the new item.
        if (isMediaIdChanged) seekStateController.userBarState = null
        // Each branch yields a new controller only when the current one is of a different class;
        // otherwise it yields null, so the same stream type keeps its controller and bar.
        val next = when (streamType) {
            // A null stream type falls back to the empty controller, which keeps the bar empty.
            null -> if (seekStateController !is SeekStateControllerEmpty) SeekStateControllerEmpty(scope) else null
            // Live streams get the live controller; every other stream type gets the on-demand
            // controller.
            StreamType.Live -> if (seekStateController !is SeekStateControllerLive) SeekStateControllerLive(scope, onSeek) else null
            else -> if (seekStateController !is SeekStateControllerOnDemand) SeekStateControllerOnDemand(scope, onSeek) else null
        }
        // A replacement happens only when the branch above produced a new controller.
        if (next != null) {
            // The old controller may still hold a delayed tap-seek job from onSeekProcess;
            // cancelling it stops a seek from firing after the switch.
            seekStateController.autoConsumeJob?.cancel()
            seekStateController = next
        }
    }

    /**
     * This must run after playerState changes so that the bar and the play/pause button follow it.
     */
    override fun handleVideoState() {
        val state = playerState.value.playerState
        when (state) {
            // STOPPED is handled like a paused stream: the bar is filled and setPlayingState is
            // true, but isStreamPlay is false.
            MediaModel.PlayerState.PLAYING, MediaModel.PlayerState.STOPPED -> {
                _errorState.value = ErrorState.NoError
                val condition = getMediaCondition()
                // A missing media condition gives a duration and position of 0.
                val duration = condition?.duration ?: 0L
                val position = condition?.currentPosition ?: 0L
                setPlayingState(true)
                _isStreamPlay.value = state == MediaModel.PlayerState.PLAYING
                seekStateController.updateVideoState(
                    VideoState(
                        duration, position, condition?.offsetValue, condition?.timeHasPassed ?: (duration - position),
                        condition?.isStableDuration ?: true, state == MediaModel.PlayerState.PLAYING,
                        playerState.value.isSeekAvailableByDefault, condition?.rewindDuration ?: 0L, state, null,
                        condition?.isLiveLikeOnDemand == true,
                    )
                )
            }
            // IDLE and PREPEARING leave the error, the bar and the flags exactly as they were.
            MediaModel.PlayerState.IDLE, MediaModel.PlayerState.PREPEARING -> Unit
            else -> {
                _isStreamPlay.value = false
                seekStateController.updateVideoState(defaultVideoState.copy(playerState = state))
                setPlayingState(false)
            }
        }
    }
}
