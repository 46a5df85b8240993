/*
 * Shows a centred white spinner over the whole player area while the stream is preparing. It reads
 * the player state and the error state from the state handler, and it shows nothing at any other
 * time.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler

/** The phone player's spinner while the stream prepares without an error. */
@Composable
fun MobilePlayerProgress(playerStateHandler: MobilePlayerStateHandler) {
    // Both conditions must hold, so any error hides the spinner even while the state is still
    // PREPEARING.
    if (playerStateHandler.playerState.value.playerState == MediaModel.PlayerState.PREPEARING &&
        playerStateHandler.errorState.value == ErrorState.NoError
    ) {
        // Filling the whole size centres the indicator on the player rather than on its own
        // bounds.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The indicator has a fixed 48 dp size and is white, regardless of the theme.
            CircularProgressIndicator(modifier = Modifier.size(48.dp), color = Color.White)
        }
    }
}
