/*
 * Draws the elapsed part of the current-time marker. A horizontal gradient from startColor to
 * endColor fills the canvas from the left up to a split point, and a vertical line in tertiary,
 * value3 wide, starts at that point and runs the full height.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

class StbCurrentTimeLineDraw(
    private val value3: Dp,
    private val startColor: Color,
    private val endColor: Color,
    private val currentTimeTopPartWidthPx: Int,
    private val tertiary: Color,
) : (DrawScope) -> Unit {
    override fun invoke(it: DrawScope) {
        val currentTimeLineWidth: Float = with(it) { value3.toPx() }

        val startToNormalColor: Brush = Brush.horizontalGradient(
            0f to startColor,
            1f to endColor,
        )
        // The split point is the right edge less half the line width and half
        // currentTimeTopPartWidthPx, and the last half is integer division. With width 500, a 2px
        // line and a 40px top part, it is 500 - 1 - 20 = 479; a 41px top part gives the same.
        it.drawRect(
            brush = startToNormalColor,
            topLeft = Offset(0f, 0f),
            size = Size(it.size.width - currentTimeLineWidth / 2 - currentTimeTopPartWidthPx / 2, it.size.height),
        )

        it.drawRect(
            color = tertiary,
            topLeft = Offset(it.size.width - currentTimeLineWidth / 2 - currentTimeTopPartWidthPx / 2, 0f),
            size = Size(currentTimeLineWidth, it.size.height),
        )
    }
}
