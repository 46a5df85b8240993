/*
 * Draws the foreground of a programme cell. A real programme gets a time line, with an optional
 * live dot, and a two-line title; a NoProgramme placeholder gets only a centered one-line title.
 * Both cases add a tinted expand icon near the top-right corner. Text is measured on every draw
 * with the TextMeasurer, and the time string and live flag are read from timeDto inside the draw.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_core.domain.tv_core.epg.NoProgramme

class MobileEpgExtendingProgramWithForegroundDraw(
    private val dimens4dp: Dp,
    private val dimens12dp: Dp,
    private val dimens16: Dp,
    private val dimens9: Dp,
    private val dimens15: Dp,
    private val foregroundProgram: SmartCatchUpProgrammeItem,
    private val dimens8dp: Dp,
    private val liveColor: Color,
    private val dimens30dp: Dp,
    private val textMeasurer: TextMeasurer,
    private val styleTimeSimple: TextStyle,
    private val styleProgramme: TextStyle,
    private val extendIc: Painter,
    private val timeColorSimple: Color,
    private val timeDto: MutableState<TimeStringDto>,
) : (DrawScope) -> Unit {

    override fun invoke(canvasScope: DrawScope) {
        with(canvasScope) {
            if (size.width > 0) {
                val offsetForText = dimens4dp.toPx()
                val offsetForIconTop = dimens12dp.toPx()
                // startOffsetX (dimens16 + dimens4) serves as the left padding, the right padding,
                // the time line's top and the title's bottom margin. At density 1 it is 20 px.
                val startOffsetX = dimens16.toPx() + offsetForText

                val width = size.width.toInt()
                val height = size.height.toInt()
                val extendIconTop = offsetForIconTop + offsetForText

                val extendIconHeight = dimens9.toPx()
                val extendIconWidth = dimens15.toPx()

                if (foregroundProgram.epgProgramme !is NoProgramme) {
                    // This is the width left between both paddings and the icon, truncated to Int.
                    // For example, a 200 px cell with a 15 px icon gives 200 - 40 - 15 = 145 px.
                    val textAreaWidth = (width - startOffsetX * 2 - extendIconWidth).toInt()

                    // the live marker narrows only the time line, not the title
                    var timeAreaWidth = textAreaWidth
                    var startTextOffsetX = startOffsetX
                    if (timeDto.value.isLive) {
                        val liveMarkerHeight = dimens8dp.toPx()
                        // At density 1 the live dot takes 8 + 4 = 12 px. That leaves 133 of the
                        // 145 px for the time, which then starts at x = 32.
                        timeAreaWidth -= (liveMarkerHeight + offsetForText).toInt()
                        // The dot's radius is dimens4, and its center sits on the left padding
                        // line, dimens30 from the top.
                        drawCircle(
                            color = liveColor,
                            radius = offsetForText,
                            center = Offset(startOffsetX, dimens30dp.toPx())
                        )
                        startTextOffsetX += (liveMarkerHeight + offsetForText)
                    }

                    mobileDrawText(
                        layoutResult = textMeasurer.measure(
                            text = timeDto.value.timeString,
                            style = styleTimeSimple,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            constraints = Constraints.fixedWidth(if (timeAreaWidth < 0) 0 else timeAreaWidth)
                        ),
                        x = startTextOffsetX,
                        y = startOffsetX
                    )

                    val programTitleLayout = textMeasurer.measure(
                        text = foregroundProgram.epgProgramme?.title ?: "",
                        style = styleProgramme,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        constraints = Constraints.fixedWidth(if (textAreaWidth < 0) 0 else textAreaWidth)
                    )

                    // The title is bottom-aligned: its measured height plus the startOffsetX
                    // margin is subtracted from the cell height.
                    mobileDrawText(
                        layoutResult = programTitleLayout,
                        x = startOffsetX,
                        y = height - programTitleLayout.size.height - startOffsetX
                    )
                } else {
                    // The width formula is the same as in the other branch, because the icon is
                    // still drawn here.
                    val textAreaWidth = (width - startOffsetX * 2 - extendIconWidth).toInt()

                    val programTitleLayout = textMeasurer.measure(
                        text = foregroundProgram.epgProgramme?.title ?: "",
                        style = styleProgramme,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        constraints = Constraints.fixedWidth(
                            if (textAreaWidth < 0) 0 else textAreaWidth
                        )
                    )

                    // The title is centered vertically. For a 60 px cell and a 20 px title layout,
                    // y = 30 - 10 = 20.
                    mobileDrawText(
                        layoutResult = programTitleLayout,
                        x = startOffsetX,
                        y = height / 2f - programTitleLayout.size.height / 2
                    )
                }


                // The icon's right edge sits startOffsetX from the cell edge, and its top sits at
                // dimens12 + dimens4 (16 px at density 1). With width 200 and a 15 px icon, its
                // left edge is at 165.
                val extendIconLeft = (width - startOffsetX - extendIconWidth)
                translate(extendIconLeft, extendIconTop) {
                    with(extendIc) {
                        draw(
                            size = Size(extendIconWidth, extendIconHeight),
                            colorFilter = ColorFilter.tint(
                                color = timeColorSimple,
                                blendMode = BlendMode.SrcIn,
                            ),
                        )
                    }
                }
            }
        }
    }
}
