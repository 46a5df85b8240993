/*
 * Maps on-demand VideoState updates onto MobileBarState for the seek bar and turns a user drag
 * into an absolute seek. updateVideoState stores the state, clears a user state that playback has
 * reached, and pushes an Empty or Active bar through updateBarState. consumeSeek sends the user's
 * chosen value to onSeek with true.
 */
package com.tordanor.media_ui.compose.mobile.controllers.seek_bar_controls

import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.compose.entity.MobileBarState
import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.mobile.controllers.MobileSeekStateController
import kotlinx.coroutines.CoroutineScope

class SeekStateControllerOnDemand(
    scope: CoroutineScope,
    onSeek: (offset: Long?, isOnDemand: Boolean) -> Unit,
) : MobileSeekStateController(scope, onSeek) {

    /**
     * Here offset is the dragged position itself, not a distance back from a reference.
     */
    override fun formUserBarState(state: MobileBarState.Active, value: Long): MobileBarState.Active {
        return state.copy(
            currentValue = value,
            userBarState = null,
            offset = value,
        )
    }

    override fun updateVideoState(value: VideoState) {
        _videoState.value = value
        val currentValue = videoState.value
        // The check compares offset, not currentPosition: an offset of 52000 against a user value
        // of 50000 is within 3000 and clears the user state.
        userBarState?.let { userState ->
            if ((currentValue.offset ?: 0) in ((userState.currentValue - 3000)..(userState.currentValue + 3000))) {
                userBarState = null
            }
        }
        val durationLocal = currentValue.duration
        // A negative duration gives an empty bar, just as an idle player does.
        val state = if (currentValue.playerState == MediaModel.PlayerState.IDLE || durationLocal < 0) {
            MobileBarState.Empty
        } else {
            // Unlike the live controller, this passes the user state as it is after the clearing
            // check.
            MobileBarState.Active(
                /* currentValue = */ currentValue.currentPosition,
                /*seekEnabled = */ true,
                /*duration = */ durationLocal,
                /* timeInterval = */ 0f..durationLocal.toFloat(),
                /* userBarState = */ userBarState,
                /*isLiveLikeVod = */ false,
                /* rewindInterval = */ 0f..durationLocal.toFloat(),
                /*needControl = */ true,
                /* playPosition = */ currentValue.currentPosition,
                /* timeHasPassed = */ currentValue.duration,
            )
        }
        updateBarState(state)
    }

    override fun consumeSeek(state: MobileBarState) {
        val userState = state.userBarState ?: return

        onSeek.invoke(userState.currentValue, true)
    }

}
