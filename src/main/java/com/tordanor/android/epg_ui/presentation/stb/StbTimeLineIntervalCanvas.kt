/*
 * Draws the half-hour time labels of a timeline row. A point from halfHoursPoints is drawn only
 * while drawPoints holds it, as one formatted line placed by its list index and centred
 * vertically. StbTimeLineIntervalCollector keeps drawPoints current.
 */
package com.tordanor.android.epg_ui.presentation.stb

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.style.TextOverflow
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams

class StbTimeLineIntervalCanvas(
    private val timeIntervalParams: TimeIntervalParams,
    private val textMeasurer: TextMeasurer,
    private val context: Context,
    private val timeStyle: TextStyle,
    private val drawPoints: MutableState<List<Long>>,
    private val kind: Int,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Half-hour labels are spaced a quarter of the width apart
        val intervalWidth = scope.size.width * 0.25f
        // The position comes from the index, not from the time value. On an 800px canvas the point
        // at index 2 is drawn at x 400, and a point at index 4 would start at the right edge.
        timeIntervalParams.halfHoursPoints.forEachIndexed { index: Int, timeMills: Long ->
            if (drawPoints.value.contains(timeMills)) {
                val textResult: TextLayoutResult = textMeasurer.measure(
                    text = DateFormatUtils.formTimeString(context, timeMills),
                    style = timeStyle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                scope.drawText(
                    textLayoutResult = textResult,
                    topLeft = Offset(
                        x = index * intervalWidth,
                        y = scope.size.height / 2 - textResult.size.height / 2
                    ),
                )
            }
        }
    }
}
