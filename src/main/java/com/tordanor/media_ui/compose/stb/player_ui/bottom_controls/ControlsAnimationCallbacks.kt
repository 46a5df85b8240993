/*
 * Callbacks that react to the bottom controls' and playlist's animations, plus graphics-layer
 * blocks that draw them. The four Animatable callbacks act only once the value equals its target
 * value. They then clear a flag on the shared StbPlayerControlsBottomParamsProvider, and three of
 * them launch a follow-up position or placement update in the provider's scope. The two
 * GraphicsLayerScope blocks copy alpha and Y offset from provider state into the layer when it is
 * drawn. All shared state lives in the provider passed to each constructor.
 */
package com.tordanor.media_ui.compose.stb.player_ui.bottom_controls

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlinx.coroutines.launch

internal class ControlsAnimationCallbacks(
    private val uiState: StbPlayerControlsBottomParamsProvider,
) : (Animatable<Float, AnimationVector1D>) -> Unit {
    override fun invoke(animatable: Animatable<Float, AnimationVector1D>) {
        // Exact float equality is the completion test, so while value still differs from
        // targetValue the call does nothing.
        if (animatable.value == animatable.targetValue) {
            uiState.blockChangingControls = false
            // The update runs in a launched coroutine, so it happens after invoke returns and is
            // not part of this call.
            uiState.scope.launch { uiState.updateYPositionsAfterHide() }
        }
    }
}

internal class ControlsVisibilityAnimationCallbacks(
    private val uiState: StbPlayerControlsBottomParamsProvider,
) : (Animatable<Float, AnimationVector1D>) -> Unit {
    override fun invoke(animatable: Animatable<Float, AnimationVector1D>) {
        if (animatable.value == animatable.targetValue) {
            uiState.blockChangingControls = false
            uiState.scope.launch { uiState.updateYPositionsAfterShow() }
        }
    }
}

internal class ControlsPlacementAnimationCallbacks(
    private val uiState: StbPlayerControlsBottomParamsProvider,
) : (Animatable<Float, AnimationVector1D>) -> Unit {
    override fun invoke(animatable: Animatable<Float, AnimationVector1D>) {
        if (animatable.value == animatable.targetValue) {
            uiState.isControlsCanPlaced.value = false
            uiState.scope.launch { uiState.updateControlsPlacement() }
        }
    }
}

internal class PlaylistVisibilityAnimationCallbacks(
    private val uiState: StbPlayerControlsBottomParamsProvider,
) : (Animatable<Float, AnimationVector1D>) -> Unit {
    override fun invoke(animatable: Animatable<Float, AnimationVector1D>) {
        if (animatable.value == animatable.targetValue) {
            // Unlike the other Animatable callbacks, this one only clears the flag and launches no
            // follow-up update.
            uiState.isPlaylistCanPlaced.value = false
        }
    }
}

internal class ControlsAlphaAndPositionAnimationCallbacks(
    private val uiState: StbPlayerControlsBottomParamsProvider,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        with(scope) {
            // Offscreen compositing renders the layer into a buffer before alpha is applied, so
            // overlapping children fade as one unit.
            compositingStrategy = CompositingStrategy.Offscreen

            alpha = uiState.controlsAlpha.value
            translationY = uiState.controlsY.value
        }
    }
}

internal class PlaylistPositionAnimationCallbacks(
    private val uiState: StbPlayerControlsBottomParamsProvider,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        with(scope) {
            // Only the vertical offset is applied here; the playlist gets no alpha change.
            translationY = uiState.playlistY.value
        }
    }
}
