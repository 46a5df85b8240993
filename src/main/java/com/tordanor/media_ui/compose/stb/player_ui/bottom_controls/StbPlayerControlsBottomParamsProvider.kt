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

    /** The controls' Y: above the shown playlist, else at their bottom padding. */
    private fun targetControlsY(): Float =
        if (paramsValues.isPlaylist && paramsValues.isPlaylistEnabled) {
            -(playlistHeight - targetPlaylistYAboveBottom + controlsBottomPadding).toFloat()
        } else {
            -controlsBottomPadding.toFloat()
        }

    /**
     * Lifts the playlist into view when it is shown and lowers it under the bottom edge otherwise;
     * the controls follow it when they were resting on their default place.
     */
    suspend fun updatePlaylistY(playlistYIsControlsYDefaultState: Boolean) {
        val isShown = paramsValues.isPlaylist && paramsValues.isPlaylistEnabled
        val target = if (isShown) -targetPlaylistYAboveBottom.toFloat() else 0f
        if (playlistY.targetValue != target) {
            isPlaylistCanPlaced.value = true
            playlistY.animateTo(target, block = PlaylistVisibilityAnimationCallbacks(this))
        }
        if (!playlistYIsControlsYDefaultState || !blockChangingControls) {
            updateControlsPlacement()
        }
    }

    /** Fades the controls in when they are enabled and out otherwise. */
    suspend fun updateControlsAlpha() {
        val target = if (paramsValues.isControlsEnabled) 1f else 0f
        if (controlsAlpha.targetValue != target) {
            blockChangingControls = true
            controlsAlpha.animateTo(
                target,
                block = if (target == 0f) ControlsAnimationCallbacks(this) else ControlsVisibilityAnimationCallbacks(this),
            )
        }
    }

    /** After the controls faded out they rest on their place under the playlist. */
    suspend fun updateYPositionsAfterHide() {
        controlsY.snapTo(targetControlsY())
    }

    /** After the controls faded in they move to their place. */
    suspend fun updateYPositionsAfterShow() {
        updateControlsPlacement()
    }

    /** Moves the controls to their place for the current params. */
    suspend fun updateControlsPlacement() {
        val target = targetControlsY()
        if (controlsY.targetValue != target && !isControlsCanPlaced.value) {
            isControlsCanPlaced.value = true
            controlsY.animateTo(target, block = ControlsPlacementAnimationCallbacks(this))
        }
    }
}
