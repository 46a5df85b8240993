/*
 * Hides the progress indicator, then, if the player is preparing and there is no error, waits two
 * seconds and shows it.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.runtime.MutableState

import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

import kotlinx.coroutines.delay

// Shows the progress only if preparing lasts longer than two seconds without an error
internal suspend fun StbPlayerCircularProgressEffect(
    playerStateHandler: StbPlayerStateHandler,
    isNeedProgress: MutableState<Boolean>
) {
    // The reset comes first, so every run starts hidden even when the state no longer qualifies.
    isNeedProgress.value = false
    if ((playerStateHandler.playerState.value.playerState == MediaModel.PlayerState.PREPEARING ||
                playerStateHandler.playerState.value.playerState == MediaModel.PlayerState.PREPEARING) &&
        playerStateHandler.errorState.value == ErrorState.NoError
    ) {
        // The state is not read again after the wait, so the indicator stays hidden only if the
        // calling coroutine is cancelled during the delay.
        delay(2000L)
        isNeedProgress.value = true
    }
}
