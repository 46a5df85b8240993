/*
 * Converts live-playback VideoState updates into MobileBarState values for the seek bar, and turns
 * a finished user drag into a relative seek. updateVideoState stores the state and drops a pending
 * user bar state once playback has reached it. It then picks one of three bar layouts and pushes
 * it through updateBarState. formUserBarState builds the dragged state with an offset measured
 * back from timeHasPassed. consumeSeek combines that offset with the bar's offset and calls onSeek
 * with false.
 */
package com.tordanor.media_ui.compose.mobile.controllers.seek_bar_controls

import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.compose.entity.MobileBarState
import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.mobile.controllers.MobileSeekStateController
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope

class SeekStateControllerLive(
    scope: CoroutineScope,
    onSeek: (offset: Long?, isOnDemand: Boolean) -> Unit,
) : MobileSeekStateController(scope, onSeek) {

    /**
     * Records the dragged position as a distance back from timeHasPassed: with timeHasPassed 60000
     * and value 45000, the copy holds offset 15000.
     */
    override fun formUserBarState(state: MobileBarState.Active, value: Long): MobileBarState.Active {
        return state.copy(
            currentValue = value,
            userBarState = null,
            offset = state.timeHasPassed - value,
        )
    }

    override fun updateVideoState(value: VideoState) {
        _videoState.value = value
        val currentValue = videoState.value
        // the user state as it was before this update is passed on to the bar state
        val userState = userBarState
        // A pending user state is dropped once playback has reached it, either because the
        // absolute offsets match or because the offset lies within 3000 of the user's chosen
        // value, e.g. user value 40000 and offset 41500.
        if (userState != null) {
            if (abs(currentValue.offset ?: 0) == abs(userBarState?.offset ?: 0)) {
                userBarState = null
            } else if ((currentValue.offset ?: 0) in ((userState.currentValue - 3000)..(userState.currentValue + 3000))) {
                userBarState = null
            }
        }

        // The bar is Empty only when the player is idle and no user state survived the check
        // above; a surviving user state keeps an idle bar active.
        val state = if (currentValue.playerState == MediaModel.PlayerState.IDLE && userBarState == null) {
            MobileBarState.Empty
        } else {
            // In the live-like-on-demand layout the offset is shifted by rewindDuration so the bar
            // reads from 0: offset -20000 with rewindDuration 60000 gives 40000.
            if (currentValue.isLiveLikeOnDemand || (userBarState?.isLiveLikeOnDemand == true)) {
                MobileBarState.Active(
                    /* currentValue = */ (currentValue.offset ?: 0) + currentValue.rewindDuration,
                    /* seekEnabled = */ currentValue.isSeekEnable,
                    /* duration = */ currentValue.rewindDuration,
                    /* timeInterval = */ 0f..currentValue.duration.toFloat(),
                    /* userBarState = */ userState,
                    /*isLiveLikeVod = */ true,
                    /* rewindInterval = */ 0f..currentValue.rewindDuration.toFloat(),
                    /*needControl = */ false,
                    /* playPosition = */ currentValue.offset ?: 0,
                    /* timeHasPassed = */ currentValue.timeHasPassed ?: 0,
                )
            } else if (currentValue.isSeekEnable) {
                // With seeking enabled, the bar runs from -rewindDuration to 0 and shows the raw
                // offset.
                MobileBarState.Active(
                    /*currentValue = */ currentValue.offset ?: 0,
                    /*seekEnabled = */ true,
                    /*duration = */ currentValue.rewindDuration,
                    /* timeInterval = */ -currentValue.rewindDuration.toFloat()..0f,
                    /* userBarState = */ userState,
                    /*isLiveLikeVod = */ false,
                    /* rewindInterval = */ -currentValue.rewindDuration.toFloat()..0f,
                    /*needControl = */ false,
                    /* playPosition = */ currentValue.offset ?: 0,
                    /* timeHasPassed = */ currentValue.timeHasPassed ?: 0,
                )
            } else {
                // Without seeking, the bar is pinned at duration, its rewind interval shrinks to
                // the single point duration..duration, and the play position is 0.
                MobileBarState.Active(
                    /* currentValue = */ currentValue.duration,
                    /*seekEnabled = */ false,
                    /*duration = */ currentValue.duration,
                    /*timeInterval = */ 0f..currentValue.duration.toFloat(),
                    /* userBarState = */ userState,
                    /*isLiveLikeVod = */ true,
                    /*rewindInterval = */ currentValue.duration.toFloat()..currentValue.duration.toFloat(),
                    /*needControl = */ false,
                    /* playPosition = */ 0,
                    /* timeHasPassed = */ currentValue.duration,
                )
            }
        }
        updateBarState(state)
    }

    override fun consumeSeek(state: MobileBarState) {
        val userState = state.userBarState ?: return

        // The seek value is the negated sum of both offsets: a bar offset of 5000 and a user
        // offset of 15000 give -20000.
        onSeek.invoke(state.offset * -1 + userState.offset * -1, false)
    }

}
