/*
 * Measures and places two content slots, controls first and playlist second, in a layout that
 * fills the maximum constraints. On each pass it writes the rounded paddings and the children's
 * measured heights into the shared params provider. When either height changes, it asks the
 * provider to recompute Y positions. Both children are placed with layer blocks that read the
 * provider's animated alpha and Y values, so those offsets are applied at draw time.
 */
package com.tordanor.media_ui.compose.stb.player_ui.bottom_controls

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

internal class CustomBottomControlsMeasurePolicy(
    val targetPlaylistYAboveBottom: Dp,
    val paramsProvider: StbPlayerControlsBottomParamsProvider,
    val controlsPaddingFromBottom: Dp,
) : MultiContentMeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<List<Measurable>>,
        constraints: Constraints,
    ): MeasureResult {
        // measure and position children given constraints logic here
        val controlsMeasurable = measurables[0]
        // Indexing assumes at least two content slots; with fewer, this throws.
        val playlistMeasurable = measurables[1]
        val maxHeight = constraints.maxHeight
        val boxWidth = constraints.maxWidth
        // Example: maxHeight 1080 and a target of 48 px give boxHeight 1128, so a 300 px playlist
        // is placed at y 828 and its bottom sits 48 px below the layout's bottom.
        val boxHeight = constraints.maxHeight + targetPlaylistYAboveBottom.roundToPx()
        val controlsPlaceableBottomPadding = controlsPaddingFromBottom.roundToPx()
        val playlistPlaceableBottomPadding = targetPlaylistYAboveBottom.roundToPx()

        with(paramsProvider) {
            // Written on every pass, before children are measured, so updateYPositions below sees
            // values for the current density.
            this.controlsBottomPadding = controlsPlaceableBottomPadding
            this.targetPlaylistYAboveBottom = playlistPlaceableBottomPadding
        }

        // Measure each children
        val controlsPlaceable = controlsMeasurable.firstOrNull()?.measure(constraints)
        // Both children get the parent's full constraints; an empty slot yields null and is
        // neither measured nor placed.
        val playlistPlaceable = playlistMeasurable.firstOrNull()?.measure(constraints)

        val newControlsHeight = controlsPlaceable?.height
        val newPlaylistHeight = playlistPlaceable?.height
        // A null height (empty slot) counts as unchanged, so the stored height is kept.
        val controlsHeightChanged = newControlsHeight?.let { it != paramsProvider.controlsHeight } ?: false
        val playlistHeightChanged = newPlaylistHeight?.let { it != paramsProvider.playlistHeight } ?: false
        val isHeightChanged = controlsHeightChanged || playlistHeightChanged
        if (controlsHeightChanged) {
            paramsProvider.controlsHeight = newControlsHeight ?: 0
        }
        if (playlistHeightChanged) {
            paramsProvider.playlistHeight = newPlaylistHeight ?: 0
        }
        if (isHeightChanged) {
            // Called at most once per pass, even when both heights changed.
            paramsProvider.updateYPositions()
        }

        // Set the size of the layout as big as it can
        return layout(boxWidth, maxHeight) {
            // Place children in the parent layout; their offsets are applied in the graphics layer
            playlistPlaceable?.placeRelativeWithLayer(
                x = 0,
                y = boxHeight - playlistPlaceable.height,
                layerBlock = PlaylistPositionAnimationCallbacks(paramsProvider),
            )
            // Placed after the playlist, so the controls draw above it; its bottom edge meets
            // maxHeight, and the bottom padding is only stored, not applied here.
            controlsPlaceable?.placeRelativeWithLayer(
                x = 0,
                y = maxHeight - controlsPlaceable.height,
                layerBlock = ControlsAlphaAndPositionAnimationCallbacks(paramsProvider),
            )
        }
    }
}
