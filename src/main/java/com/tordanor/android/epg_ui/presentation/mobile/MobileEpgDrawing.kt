package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams

/** The time a time line cell labels: its interval's start, where the cell begins. */
internal val TimeIntervalParams.nextTimeMillis: Long get() = timeRange.first

/** A time line cell's tick: a short line at its left edge, from the bottom up to half its height. */
internal fun DrawScope.drawIntervalLine() {
    drawLine(Color.Gray, Offset(0f, size.height / 2f), Offset(0f, size.height), strokeWidth = 1f)
}

/**
 * The current-time line as the STB guide draws it ([com.tordanor.android.epg_ui.presentation.stb.StbCurrentTimeLineDraw]):
 * a band fading from [lineColorBegin] to [lineColorEnd] from the left edge up to the line, then the
 * solid line, [solidLineWidth] px wide, centred under the time label ([screenW] px wide, at the
 * right edge).
 */
internal fun DrawScope.drawCurrentTimeLine(
    solidLineWidth: Float,
    lineColorBegin: Color,
    lineColorEnd: Color,
    screenW: Int,
    lineHighLightColor: Color,
) {
    val lineLeft = size.width - solidLineWidth / 2 - screenW / 2
    drawRect(
        brush = Brush.horizontalGradient(0f to lineColorBegin, 1f to lineColorEnd),
        topLeft = Offset(0f, 0f),
        size = Size(lineLeft, size.height),
    )
    drawRect(color = lineHighLightColor, topLeft = Offset(lineLeft, 0f), size = Size(solidLineWidth, size.height))
}
