/*
 * Builds measure lambdas for the seek hint. Each lambda measures the child with the incoming
 * constraints, reports the child's own size and leaves placement to a layout builder.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.offset

internal fun defaultPlayerSeekHintMeasure1(
    coordinates: Rect,
    value30: Float,
): MeasureScope.(Measurable, Constraints) -> MeasureResult {
    // The first variant places the hint relative to the parent's window bounds and shifts it
    // horizontally with a layer translation.
    return { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        layout(
            placeable.width,
            placeable.height,
            placementBlock = defaultPlayerSeekHintLayout1(coordinates, value30, placeable)
        )
    }
}

internal fun defaultPlayerSeekHintMeasure2(
    coordinates: Rect,
    value30: Float,
): MeasureScope.(Measurable, Constraints) -> MeasureResult {
    // offset(0, 0) leaves the constraints unchanged. This variant places the hint directly from
    // the thumb bounds, and its layout builder takes the placeable first.
    return { measurable, constraints ->
        val placeable = measurable.measure(constraints.offset(0, 0))
        layout(
            placeable.width,
            placeable.height,
            placementBlock = defaultPlayerSeekHintLayout2(placeable, coordinates, value30)
        )
    }
}
