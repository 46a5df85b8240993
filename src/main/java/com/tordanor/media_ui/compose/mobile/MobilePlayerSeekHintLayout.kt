package com.tordanor.media_ui.compose.mobile

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.boundsInWindow

internal fun defaultPlayerSeekHintLayout1(
    bounds: Rect,
    value30: Float,
    placeable: Placeable,
): Placeable.PlacementScope.() -> Unit {
    return {
        // Vertical position: value30 above the thumb, relative to the parent's window bounds
        val topPadding: Int = bounds.top.toInt()
        // Window bounds become parent-relative by subtracting the parent's window offset, which is
        // 0 without coordinates. With thumb top 500, parent top 200 and value30 30, y is 270.
        val parentTop: Int =
            coordinates?.parentCoordinates?.boundsInWindow()?.top?.toInt() ?: 0
        val y: Int = (topPadding - parentTop - value30).toInt()

        // Horizontal shift centers the hint over the thumb
        val centerX: Float = bounds.topCenter.x
        val parentLeft: Int =
            coordinates?.parentCoordinates?.boundsInWindow()?.left?.toInt() ?: 0
        // placeable.width / 2 is integer division. With centerX 300, parentLeft 100 and width 80,
        // offsetX is 160.
        val offsetX: Float = centerX - parentLeft - placeable.width / 2

        // The horizontal offset is a layer translation, so x changes without re-placing the child.
        placeable.placeRelativeWithLayer(0, y, 1f) {
            translationX = offsetX
        }
    }
}

/**
 * Uses bounds directly, with no parent offset, and subtracts the hint height. With center 300,
 * width 80, top 500, height 40 and value30 30, it places at (260, 430).
 */
internal fun defaultPlayerSeekHintLayout2(
    placeable: Placeable,
    bounds: Rect,
    value30: Float,
): Placeable.PlacementScope.() -> Unit {
    return {
        // Centers the hint over the thumb, value30 above its top edge
        val top = bounds.top
        placeable.placeRelative(
            bounds.topCenter.x.toInt() - (placeable.width / 2f).toInt(),
            (top.toInt() - placeable.height - value30).toInt()
        )
    }
}
