/*
 * Draws one guide cell onto a DrawScope. A NoProgramme entry shows its title as one centred line.
 * Any other entry shows a time line at the top, a title of up to two lines at the bottom and, when
 * catch-up exists, a top-right icon. Time text and the live flag are read from timeDto at each
 * draw, so whatever writes that state changes the cell. catchUpSize is set to the padding on every
 * draw.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_core.domain.tv_core.epg.NoProgramme
import kotlin.jvm.internal.Ref

/**
 * As a Function1<DrawScope, Unit>, an instance can be passed as a draw block. Dp values become
 * pixels at each draw, using that scope's density.
 */
@OptIn(ExperimentalTextApi::class)
class MobileEpgOneProgramCanvas(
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
) : Function1<DrawScope, Unit>  {
    override fun invoke(toWrite: DrawScope) {
        with(toWrite) {
            val dimen4dp = dimens4dp.toPx()
            // Padding is 16dp plus 4dp: at density 2 that is 32 + 8 = 40 px.
            val dimen16dp = dimen16dp.toPx() + dimen4dp
            val dimen12dp = dimens12dp.toPx()
            val dimen8dp = dimens8dp.toPx()

            val currentDrawWidth = size.width.toInt()
            val currentDrawHeight = size.height.toInt()

            // Written before any branch, so the icon size and the room kept for the icon both
            // equal the padding.
            catchUpSize.element = dimen16dp

            when {
                currentDrawWidth <= 0 -> {
                }

                foregroundProgram.epgProgramme is NoProgramme -> {
                    // The title takes one line. Its width is the area less both paddings, clamped
                    // at zero, and a null title becomes an empty string.
                    val noProgrammeTextLayout = textMeasurer.measure(
                        text = foregroundProgram.epgProgramme?.title ?: "",
                        style = styleProgramme,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = true,
                        maxLines = 1,
                        constraints = Constraints.fixedWidth((size.width - (2 * dimen16dp)).toInt().let { if (it < 0) 0 else it })
                    )
                    // Centred by taking half the text height off half the area height.
                    toWrite.mobileDrawText(
                        layoutResult = noProgrammeTextLayout,
                        x = dimen16dp,
                        y = size.height / 2 - (noProgrammeTextLayout.size.height / 2)
                    )
                }

                else -> {
                    var startTimeOfsset = dimen16dp
                    // At 400 px wide with 40 px padding, this leaves 400 - 80 - 40 = 280 px for
                    // the time.
                    var timeTextWidth = (currentDrawWidth - (2 * dimen16dp) - catchUpSize.element).toInt()

                    // A live programme gets a dot of radius 4dp at the left padding, 30dp down,
                    // and the time moves right by 12dp. At density 2 that shift is 24 px, leaving
                    // 256 px for the time.
                    if (timeDto.value.isLive) {
                        val dimen8dp = dimen8dp + dimen4dp
                        drawCircle(liveColor, dimen4dp, Offset(dimen16dp, dimens30dp.toPx()))
                        startTimeOfsset += (dimen8dp)
                        timeTextWidth -= dimen8dp.toInt()
                    }

                    toWrite.mobileDrawText(
                        layoutResult = textMeasurer.measure(
                            text = timeDto.value.timeString,
                            style = styleTimeSimple,
                            softWrap = true,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            constraints = Constraints.fixedWidth(
                                timeTextWidth
                                    .let { if (it < 0) 0 else it })
                        ),
                        x = startTimeOfsset,
                        y = dimen16dp,
                    )

                    val title: String = foregroundProgram.epgProgramme?.title ?: ""

                    // The title keeps room for the icon even without catch-up, but it is not
                    // narrowed for the live shift.
                    val titleTextLayout = textMeasurer.measure(
                        text = title,
                        style = styleProgramme,
                        softWrap = true,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        constraints = Constraints.fixedWidth(
                            (currentDrawWidth - (2 * dimen16dp) - catchUpSize.element).toInt()
                                .let { if (it < 0) 0 else it }
                        ),
                    )

                    // The title ends one padding above the bottom edge, whether it has one line or
                    // two.
                    toWrite.mobileDrawText(
                        layoutResult = titleTextLayout,
                        x = dimen16dp,
                        y = currentDrawHeight.toFloat() - titleTextLayout.size.height - dimen16dp,
                    )

                    // Drawn only with a catch-up programme. The icon gets the shared size, a 16dp
                    // offset and an x one icon plus one padding in from the right edge.
                    if (foregroundProgram.catchupProgramme != null) {
                        toWrite.drawRightTopIcon(
                            catchupIc,
                            catchUpSize.element,
                            dimen4dp + dimen12dp,
                            size.width - catchUpSize.element - dimen16dp,
                            timeColorSimple
                        )
                    }
                }
            }
        }
    }

}
