/*
 * Draws one EPG programme cell onto a Compose DrawScope. For a real programme it draws a time line
 * (with a live dot when the time state says live), a title of up to two lines anchored to the
 * bottom, and an optional catch-up icon at the top right. For a NoProgramme item it draws only a
 * single-line title, centred vertically. Paddings are converted from Dp on each call, and the
 * shared catchUpSize ref is written first and then read as both the icon size and the room kept
 * free beside the title.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_core.domain.tv_core.epg.NoProgramme
import kotlin.jvm.internal.Ref

@Suppress("NAME_SHADOWING")
class MobileEpgOneProgramExternalCanvasLambda(
    private val dimens4dp: Dp,
    private val dimen16dp: Dp,
    private val dimens12dp: Dp,
    private val dimens8dp: Dp,
    private val dimens30dp: Dp,
    private val liveColor: Color,
    private val timeColorSimple: Color,
    private val timeDto: MutableState<TimeStringDto>,
    private val catchupIc: Painter,
    private val textMeasurer: TextMeasurer,
    private val styleTimeSimple: TextStyle,
    private val styleProgramme: TextStyle,
    private val foregroundProgram: SmartCatchUpProgrammeItem,
    private val catchUpSize: Ref.FloatRef
) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            val startPadding = dimens4dp.toPx()
            // topPadding is the 16dp inset plus the 4dp one: at density 2 that is 32 + 8 = 40px,
            // and bottomPadding is 24 + 8 = 32px.
            val topPadding = dimen16dp.toPx() + startPadding
            val bottomPadding = dimens12dp.toPx() + startPadding

            val width = drawScope.size.width.toInt()
            val height = drawScope.size.height.toInt()

            // The icon size is reset to topPadding before anything reads it, so the title width
            // and the icon placement below use the same value.
            catchUpSize.element = topPadding

            // A canvas of zero width draws nothing.
            if (width > 0) {
                if (foregroundProgram.epgProgramme !is NoProgramme) {
                    var startTextPosition = topPadding
                    // The text area spans the width less topPadding on each side, e.g. 300 − 2·40
                    // = 220px; on narrow cells this can go negative, hence the clamps below.
                    val textWidth = width - topPadding * 2
                    val timeTextWidth = textWidth.toInt()
                    var finalTimeTextWidth: Int
                    if (timeDto.value.isLive) {
                        // For a live programme the dot radius plus 8dp is taken off the time
                        // text's width and added to its start: at density 2 the width is 220 − (8
                        // + 16) = 196px and the text starts at 40 + 24 = 64px.
                        finalTimeTextWidth =
                            timeTextWidth - (startPadding + dimens8dp.toPx()).toInt()
                        // The dot is centred at x = topPadding, a fixed 30dp down, with the 4dp
                        // inset as its radius.
                        drawCircle(
                            color = liveColor,
                            radius = startPadding,
                            center = Offset(topPadding, dimens30dp.toPx())
                        )
                        startTextPosition += dimens8dp.toPx() + startPadding
                    } else {
                        finalTimeTextWidth = timeTextWidth
                    }

                    // Constraints.fixedWidth rejects a negative width, so a cell narrower than the
                    // live offset gets a zero-width time text instead.
                    if (finalTimeTextWidth < 0) {
                        finalTimeTextWidth = 0
                    }
                    drawScope.mobileDrawText(
                        textMeasurer.measure(
                            timeDto.value.timeString,
                            style = styleTimeSimple,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            constraints = Constraints.fixedWidth(finalTimeTextWidth)
                        ),
                        startTextPosition,
                        topPadding
                    )

                    var tl = foregroundProgram.epgProgramme?.title ?: ""
                    // The title keeps catchUpSize free at its end even when no catch-up icon is
                    // drawn, and its width is clamped at zero like the time text.
                    val result = textMeasurer.measure(
                        text = tl,
                        style = styleProgramme,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        constraints = Constraints.fixedWidth((textWidth - catchUpSize.element).toInt().coerceAtLeast(0))
                    )
                    // Bottom-anchored: the title's bottom edge sits topPadding above the cell
                    // bottom, whether it measured one line or two.
                    drawScope.mobileDrawText(
                        result,
                        topPadding,
                        height - result.size.height - topPadding
                    )
                    foregroundProgram.catchupProgramme?.let {
                        // Drawn only when a catch-up programme exists; the x offset puts the
                        // icon's right edge topPadding inside the cell's right side, tinted with
                        // the plain time colour.
                        drawScope.drawRightTopIcon(
                            catchupIc,
                            catchUpSize.element,
                            bottomPadding,
                            drawScope.size.width - catchUpSize.element - topPadding,
                            timeColorSimple
                        )
                    }
                } else {
                    // With no programme, only one title line is measured, over the full width less
                    // both paddings.
                    val result = textMeasurer.measure(
                        text = foregroundProgram.epgProgramme?.title ?: "",
                        style = styleProgramme,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        constraints = Constraints.fixedWidth((drawScope.size.width - topPadding * 2).toInt().coerceAtLeast(0))
                    )
                    // Centred vertically by subtracting half the text height from half the cell
                    // height.
                    drawScope.mobileDrawText(
                        result,
                        topPadding,
                        drawScope.size.height / 2 - (result.size.height / 2)
                    )
                }
            }
        }
    }
}
