package com.tordanor.media_ui.compose.stb.player_ui.bottom_controls

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class StbPlayerControlsBottomParamsProvider(val scope: CoroutineScope) {
    val controlsY = Animatable(0f)
    val controlsAlpha = Animatable(1f)
    val playlistY = Animatable(0f)

    val isControlsCanPlaced = mutableStateOf(false)
    val isPlaylistCanPlaced = mutableStateOf(false)

    var controlsBottomPadding: Int = 0
    var targetPlaylistYAboveBottom: Int = 0

    var playlistHeight: Int = 0
    var controlsHeight: Int = 0

    var paramsValues: BottomControlsParams = BottomControlsParams(false, false, false)

    var blockChangingControls: Boolean = false

    /**
     * Returns at once; the work runs in scope and stops if that scope is cancelled.
     */
    fun updateYPositions() {
        scope.launch {
            // The playlist target is read once, before both animations start
            val playlistYIsControlsYDefaultState = playlistY.targetValue.toInt() == -targetPlaylistYAboveBottom
            // Playlist movement and alpha change run concurrently; the launched job finishes only
            // after both complete.
            listOf(
                async {
                    updatePlaylistY(playlistYIsControlsYDefaultState = playlistYIsControlsYDefaultState)
                }, async {
                    updateControlsAlpha()
                }
            )
                .awaitAll()
        }
    }

}
