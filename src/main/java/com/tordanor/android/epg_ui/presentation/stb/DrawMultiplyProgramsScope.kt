/*
 * Paints one row of catch-up programmes on a canvas in two passes. The first pass walks
 * programs.data in order and draws every unfocused programme as a bar starting no earlier than the
 * interval start, with its time line, title and live or catch-up marks; it only remembers the
 * focused one. The second pass draws that focused programme last so it lies on top, widened to fit
 * its unconstrained texts and moved left when it would pass the row's right edge. Pixel sizes come
 * from the Dp fields through the DrawScope density on each call.
 */
package com.tordanor.android.epg_ui.presentation.stb

import android.content.Context
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.tv_core.epg.NoProgramme
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.stbDrawText
import com.tordanor.android.epg_ui.presentation.gridXPositionHelperNew
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import com.tordanor.android.epg_ui.presentation.mobile.TimeStringDto
import com.tordanor.android.epg_ui.presentation.mobile.drawRightTopIcon
import com.tordanor.android.epg_ui.presentation.mobile.formTimeDto
import kotlin.math.max

/**
 * Receives colours, painters, text styles and a TextMeasurer that are already resolved, so invoke
 * only measures and draws. minTextSize is a ready text layout whose size decides whether the stub
 * fits a narrow bar and where it is centred. When isFocusedValue is false, no programme counts as
 * focused and the second pass draws nothing.
 */
class DrawMultiplyProgramsScope(
    private val dimens4dp: Dp,
    private val dimens32dp: Dp,
    private val dimens24dp: Dp,
    private val dimens20dp: Dp,
    private val dimens12dp: Dp,

    private val programs: ListDto<SmartCatchUpProgrammeItem>,
    private val bgFocused: Color,
    private val isRowFocused: Boolean,

    private val rowFocused: Color,
    private val bgColor: Color,

    private val interval: TimeIntervalParams,
    private val liveColor: Color,
    private val playIc: Painter,
    private val catchupIc: Painter,
    private val time: Long,
    private val defaultFocusedColor: Color,
    private val styleProgramme: TextStyle,
    private val styleTime: TextStyle,
    private val textMeasurer: TextMeasurer,
    private val isInEpgPreview: Boolean,
    private val context: Context,
    private val getCurrentTimeX: (Long) -> Float,
    private val globalStartPoint: Long,
    private val isFocusedValue: Boolean,
    private val timeFocused: Long,
    private val defaultNotFocusedColor: Color,
    private val minTextSize: TextLayoutResult,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Dp values become pixels with the density of the scope being drawn, so they follow the
        // current screen; at density 2 the 32dp padding is 64px.
        val dimens4dp = with(scope) { this@DrawMultiplyProgramsScope.dimens4dp.toPx() }
        val dimens32dp = with(scope) { this@DrawMultiplyProgramsScope.dimens32dp.toPx() }
        val dimens24dp = with(scope) { this@DrawMultiplyProgramsScope.dimens24dp.toPx() }
        val dimens20dp = with(scope) { this@DrawMultiplyProgramsScope.dimens20dp.toPx() }
        val dimens12dp = with(scope) { this@DrawMultiplyProgramsScope.dimens12dp.toPx() }

        // A zero or negative width skips all drawing, including the focused programme.
        if (scope.size.width > 0) {
            // Only one programme is drawn in focus. If several contain timeFocused, each later one
            // overwrites the earlier, so the last in the list wins, and none of them is drawn in
            // the first pass.
            var programFocused: SmartCatchUpProgrammeItem? = null

            programs.data.forEach { programItem: SmartCatchUpProgrammeItem ->
                val isFocused: Boolean = isFocusedValue && (programItem.date <= timeFocused && timeFocused < programItem.endDate)

                // This call passes false as its third argument and the call after the loop passes
                // true; the two passes read bgColor and isMinSize from the result.
                val initParams = provideDrawParams(
                    300000L,
                    programItem,
                    false,
                    bgFocused,
                    isRowFocused,
                    rowFocused,
                    bgColor
                )

                if (isFocused) {
                    programFocused = programItem
                } else {
                    val localWidth = scope.size.width
                    var programStartPoint = programItem.date
                    val programEndPoint = programItem.endDate
                    val intervalStartPoint = interval.timeRange.first

                    // The start is clamped to the interval start, and the end is not, so a
                    // programme that began earlier is laid out from zero elapsed time. With an
                    // interval starting at 1,000,000 ms and a programme from 400,000 ms, the
                    // offset passed to gridXPositionHelperNew is 0.
                    programStartPoint =
                        if (programStartPoint > intervalStartPoint) programStartPoint else intervalStartPoint

                    val localHeight = scope.size.height
                    val programStartPointX: Float =
                        gridXPositionHelperNew(programStartPoint - intervalStartPoint, localWidth)
                    val programEndPointX: Float =
                        gridXPositionHelperNew(programEndPoint - intervalStartPoint, localWidth)
                    gridXPositionHelperNew(programStartPoint - globalStartPoint, localWidth)
                    gridXPositionHelperNew(programEndPoint - globalStartPoint, localWidth)

                    val programRectWidth: Float = programEndPointX - programStartPointX
                    // A bar with no positive width is skipped entirely, with its texts and icons.
                    if (programRectWidth > 0) {
                        drawProgramRectNew(scope, dimens4dp, programStartPointX, programRectWidth, initParams.bgColor)

                        // formTimeDto supplies the time label and the live flag. It is computed
                        // even when only the stub or the bare bar is drawn.
                        val timeDto: TimeStringDto = formTimeDto(
                            this.time,
                            programItem,
                            context,
                            getCurrentTimeX
                        )

                        // Full layout. The texts keep 32dp, 20dp and 12dp clear before the bar's
                        // right end, where drawRightTopIcon places its painter with x at the end
                        // minus 20dp and 32dp.
                        if (!initParams.isMinSize) {
                            val allowedItemsWidth: Float = programEndPointX - dimens32dp - dimens20dp - dimens12dp

                            if (programItem.epgProgramme !is NoProgramme) {
                                // The time label starts 32dp into the bar, or 16dp further (12dp
                                // plus 4dp) when live, to leave room for the live dot.
                                val timeStartX: Float = programStartPointX + dimens32dp
                                val programNameStartX: Float = if (timeDto.isLive) {
                                    dimens12dp + dimens4dp + timeStartX
                                } else {
                                    timeStartX
                                }

                                // With density 1 and a bar from 100 to 400, allowedItemsWidth is
                                // 400 - 64 = 336 and a live label starting at 148 may be 188px
                                // wide. A negative width is raised to 0 because
                                // Constraints.fixedWidth rejects negative values.
                                var programNameSignWidth: Int = (allowedItemsWidth - programNameStartX).toInt()
                                if (programNameSignWidth < 0) programNameSignWidth = 0
                                val timeResult: TextLayoutResult = textMeasurer.measure(
                                    text = timeDto.timeString,
                                    style = styleTime,
                                    overflow = TextOverflow.Ellipsis,
                                    constraints = Constraints.fixedWidth(programNameSignWidth),
                                    maxLines = 1,
                                )

                                if (timeDto.isLive) {
                                    // The live dot has a 4dp radius and is centred 32dp into the
                                    // bar, level with the middle of the time label, whose top is
                                    // at 24dp. The label starts 16dp right of the dot's centre.
                                    scope.drawCircle(
                                        liveColor,
                                        dimens4dp,
                                        Offset(
                                            programStartPointX + dimens32dp,
                                            dimens24dp + timeResult.size.height / 2
                                        )
                                    )
                                    // The play mark appears only for live programmes in the EPG
                                    // preview, in defaultNotFocusedColor.
                                    if (isInEpgPreview) {
                                        scope.drawRightTopIcon(playIc, dimens20dp, dimens24dp, programEndPointX - dimens20dp - dimens32dp, defaultNotFocusedColor)
                                    }
                                }

                                stbDrawText(
                                    scope,
                                    timeResult,
                                    programNameStartX,
                                    dimens24dp,
                                    defaultNotFocusedColor
                                )

                                // A null programme gives an empty title. The title's width is the
                                // bar width less 64dp, floored at 0, and it is drawn 32dp in with
                                // its bottom 24dp above the row bottom.
                                val programName = programItem.epgProgramme?.title ?: ""
                                val programNameRect: TextLayoutResult = textMeasurer.measure(
                                    text = programName,
                                    style = styleProgramme,
                                    overflow = TextOverflow.Ellipsis,
                                    constraints = Constraints.fixedWidth(
                                        (programRectWidth - dimens32dp - dimens12dp - dimens20dp)
                                            .toInt()
                                            .coerceAtLeast(0)
                                    ),
                                    maxLines = 1,
                                )
                                stbDrawText(
                                    scope,
                                    programNameRect,
                                    programStartPointX + dimens32dp,
                                    localHeight - programNameRect.size.height - dimens24dp,
                                    defaultNotFocusedColor
                                )

                                // The catch-up mark is drawn only for non-live programmes with a
                                // catch-up entry, so in this branch it never shares the top-right
                                // spot with the play mark.
                                if (!timeDto.isLive && programItem.catchupProgramme != null) {
                                    scope.drawRightTopIcon(catchupIc, dimens20dp, dimens24dp, programEndPointX - dimens20dp - dimens32dp, defaultNotFocusedColor)
                                }
                            } else {
                                // NoProgramme items show only their title, centred vertically and
                                // kept 32dp from both ends of the bar.
                                var programNameSignWidth: Int = (programRectWidth - dimens32dp * 2).toInt()
                                if (programNameSignWidth < 0) programNameSignWidth = 0
                                val programName = programItem.epgProgramme?.title ?: ""
                                val programNameRect: TextLayoutResult = textMeasurer.measure(
                                    text = programName,
                                    style = styleProgramme,
                                    overflow = TextOverflow.Ellipsis,
                                    constraints = Constraints.fixedWidth(programNameSignWidth),
                                    maxLines = 1,
                                )
                                stbDrawText(
                                    scope,
                                    programNameRect,
                                    programStartPointX + dimens32dp,
                                    (scope.size.height / 2) - (programNameRect.size.height / 2),
                                    defaultNotFocusedColor
                                )
                            }
                        } else if (minTextSize.size.width < programRectWidth) {
                            val stub = "..."
                            // The stub is centred with the premeasured minTextSize rather than a
                            // new measurement. A 40px bar at x 100 with a 12px stub puts its left
                            // edge at 100 + 20 - 6 = 114.
                            scope.drawText(
                                textMeasurer = textMeasurer,
                                text = stub,
                                topLeft = Offset(
                                    x = (programRectWidth / 2) + programStartPointX - (minTextSize.size.width / 2),
                                    y = (scope.size.height / 2) - (minTextSize.size.height / 2)
                                ),
                                style = styleProgramme.copy(color = defaultNotFocusedColor),
                                maxLines = 1,
                                size = Size(programRectWidth, scope.size.height)
                            )
                        }
                    }
                }
            }

            // Drawing the focused programme after all the others lets its possibly widened bar
            // cover its neighbours.
            val programItem: SmartCatchUpProgrammeItem? = programFocused

            if (programItem != null) {
                val drawParams = provideDrawParams(
                    300000L,
                    programItem,
                    true,
                    bgFocused,
                    isRowFocused,
                    rowFocused,
                    bgColor
                )
                val localWidth = scope.size.width
                var programStartPoint = programItem.date
                val programEndPoint = programItem.endDate
                val intervalStartPoint = interval.timeRange.first
                if (programStartPoint < intervalStartPoint) programStartPoint = intervalStartPoint

                var programStartPointX: Float =
                    gridXPositionHelperNew(programStartPoint - intervalStartPoint, localWidth)
                val programRectWidth: Float =
                    gridXPositionHelperNew(programEndPoint - intervalStartPoint, localWidth) - programStartPointX
                // horizontalPaddings is the 32dp kept on each side of the texts. availableWidth is
                // the space from the clamped start to the right edge of the row.
                val horizontalPaddings: Float = dimens32dp * 2
                var timeStartX: Float = programStartPointX + dimens32dp
                val availableWidth: Float = localWidth - programStartPointX

                // The focused program is widened to fit its texts and moved left when it runs past the row end
                if (programItem.epgProgramme is NoProgramme) {
                    val programName = programItem.epgProgramme?.title ?: ""
                    // The title is measured without a width constraint, so the bar can grow to
                    // hold the whole title.
                    val programNameRect: TextLayoutResult = textMeasurer.measure(
                        text = programName,
                        style = styleProgramme,
                        maxLines = 1,
                    )
                    val neededWidth: Int = (programNameRect.size.width + horizontalPaddings).toInt()
                    val rectWidth: Int = max(programRectWidth.toInt(), neededWidth)
                    // With density 1, a 1000px row, start x 900, grid width 80 and a 150px title,
                    // neededWidth is 214. That exceeds the 100px left, so rectWidth is 214, the
                    // start moves left by 114 to 786, and the bar ends at the row edge.
                    if (neededWidth > availableWidth) {
                        programStartPointX -= rectWidth - availableWidth
                    }
                    // A bar wider than the whole row is pinned at 0 and runs past the right edge.
                    if (programStartPointX < 0f) programStartPointX = 0f
                    timeStartX = programStartPointX + dimens32dp
                    val programNameY: Float = (scope.size.height / 2) - (programNameRect.size.height / 2)
                    // The title is drawn only together with a bar of positive width, in
                    // defaultFocusedColor.
                    if (rectWidth > 0) {
                        drawProgramRectNew(scope, dimens4dp, programStartPointX, rectWidth.toFloat(), drawParams.bgColor)
                        stbDrawText(
                            scope,
                            programNameRect,
                            timeStartX,
                            programNameY,
                            defaultFocusedColor
                        )
                    }
                } else {
                    gridXPositionHelperNew(programStartPoint - globalStartPoint, localWidth)
                    gridXPositionHelperNew(programEndPoint - globalStartPoint, localWidth)
                    val timeDto: TimeStringDto = formTimeDto(
                        this.time,
                        programItem,
                        context,
                        getCurrentTimeX
                    )
                    val programName = programItem.epgProgramme?.title ?: ""
                    // Both texts are measured at their natural width because the bar is sized from
                    // them.
                    val programNameRect: TextLayoutResult = textMeasurer.measure(
                        text = programName,
                        style = styleProgramme,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    val timeResult: TextLayoutResult = textMeasurer.measure(
                        text = timeDto.timeString,
                        style = styleTime,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // The top line needs the time label plus 64dp. It adds 32dp (20dp plus 12dp)
                    // when isInEpgPreview is set or a catch-up entry exists, and 16dp more for a
                    // live dot, each sum cut to whole pixels. With density 1 and a 90px label on a
                    // live catch-up programme, that is 90 + 64 + 32 + 16 = 202.
                    var timeBlockWidth: Float = timeResult.size.width + horizontalPaddings
                    if (isInEpgPreview || programItem.catchupProgramme != null) {
                        timeBlockWidth += (dimens20dp + dimens12dp).toInt()
                    }
                    val isLive = timeDto.isLive
                    val liveBlockWidth: Float =
                        if (isLive) timeBlockWidth + (dimens12dp + dimens4dp).toInt() else timeBlockWidth
                    // rectWidth is the largest of the grid width, the top-line width and the title
                    // plus 64dp, each truncated to Int. With a 250px title and grid width 120
                    // beside the 202 above, it is 314.
                    val rectWidth: Int = max(
                        programRectWidth.toInt(),
                        max(liveBlockWidth.toInt(), (programNameRect.size.width + horizontalPaddings).toInt())
                    )
                    val rectWidthPx: Float = rectWidth.toFloat()
                    // The bar is moved left the same way as in the NoProgramme case: a start at
                    // 800 in a 1000px row leaves 200, so a 314px bar starts at 686 and ends at
                    // 1000.
                    if (rectWidthPx > availableWidth) {
                        programStartPointX -= rectWidthPx - availableWidth
                        timeStartX = programStartPointX + dimens32dp
                    }
                    if (programStartPointX < 0f) programStartPointX = 0f
                    // timeStartX is recomputed after the clamp, so the texts stay 32dp inside the
                    // bar even when the start was pinned at 0.
                    timeStartX = programStartPointX + dimens32dp
                    // The icons are placed from this widened end, not from the programme's grid
                    // end.
                    val programEndPointX: Float = programStartPointX + rectWidthPx
                    if (rectWidth > 0) {
                        drawProgramRectNew(scope, dimens4dp, programStartPointX, rectWidthPx, drawParams.bgColor)
                        if (isLive) {
                            scope.drawCircle(
                                liveColor,
                                dimens4dp,
                                Offset(
                                    timeStartX,
                                    dimens24dp + timeResult.size.height / 2
                                )
                            )
                            if (isInEpgPreview) {
                                scope.drawRightTopIcon(playIc, dimens20dp, dimens24dp, programEndPointX - dimens20dp - dimens32dp, defaultFocusedColor)
                            }
                        }
                        // When live, the time label starts 16dp right of the dot's centre. The
                        // title below is bottom-aligned 24dp above the row bottom at the dot's x.
                        stbDrawText(
                            scope,
                            timeResult,
                            if (isLive) dimens12dp + dimens4dp + timeStartX else timeStartX,
                            dimens24dp,
                            defaultFocusedColor
                        )
                        stbDrawText(
                            scope,
                            programNameRect,
                            timeStartX,
                            scope.size.height - programNameRect.size.height - dimens24dp,
                            defaultFocusedColor
                        )
                        if (!isLive && programItem.catchupProgramme != null) {
                            scope.drawRightTopIcon(catchupIc, dimens20dp, dimens24dp, programEndPointX - dimens20dp - dimens32dp, defaultFocusedColor)
                        }
                    }
                }
            }
        }
    }
}
