/*
 * Paints the seek bar from the current StbBarState. The layers are: a rewind-window line for
 * live-like-on-demand content; the played track up to the seek position, or the playback position
 * when no seek is active; a thumb when focused; a time label under that point; a label at the
 * right edge; and an arrow showing the seek direction. Whenever userBarState carries a percent,
 * that seek position replaces playback progress. The later steps return early, so labels and arrow
 * are drawn only when their conditions hold.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_ui.compose.common.AppDimens
import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.compose.stb.seek_bar.RewindDirection
import com.tordanor.media_ui.compose.stb.seek_bar.StbBarState
import kotlin.math.absoluteValue

internal fun DrawScope.stbPlayerSeekBarDrawer(
    isFocused: Boolean,
    controlsState: StbControlsState,
    leftIc: Painter,
    rightIc: Painter,
    rightTextWidth: TextLayoutResult,
    thumbColor: Color,
    secondaryProgressColor: Color,
    notFocusedTrackColor: Color,
    notFocusedTrackHeight: Dp,
    focusedTrackHeight: Dp,
    circleSize: Dp,
    brushFocused: Brush,
    brushUnfocused: Brush,
    textMeasurer: TextMeasurer,
    textStyle: TextStyle,
    textColor: Color,
    dimens: AppDimens,
    barStateDelegate: State<StbBarState>,
) {
    val centY = center.y
    val width = size.width
    val trackHeightUnScPx = notFocusedTrackHeight.toPx()
    val trackHeightScPx = focusedTrackHeight.toPx()
    val textPadding = dimens.value24dp.toPx()
    // progressPercent is a fraction of the width: 0.25 on an 800px bar places progress at 200px.
    val currentProgressPx = width * barStateDelegate.value.progressPercent
    // User seek position; for plain live streams it is measured back from the right edge
    val secondaryProgressPx = barStateDelegate.value.userBarState?.progressPercent
        ?.let {
            // For plain live, a percent of 0.3 on 800px gives 800 - 240 = 560px. absoluteValue
            // makes a percent of -0.3 land at the same point.
            if (barStateDelegate.value.isOnDemand.not() && !barStateDelegate.value.isLiveLikeOnDemand) {
                width - (width * it).absoluteValue
            } else {
                width * it
            }
        }

    // The line length is rewindDuration divided by duration, times width, then clamped to width.
    // For example, 600 of 1200 on 800px draws to 400px.
    if (barStateDelegate.value.isLiveLikeOnDemand) {
        val rewindDurationProgressWidth = barStateDelegate.value.rewindDuration.toFloat()
            .div(barStateDelegate.value.duration?.toFloat() ?: 0f) * width
        val secondaryEndRewindPx = if (rewindDurationProgressWidth > width) width else rewindDurationProgressWidth
        drawLine(
            color = secondaryProgressColor,
            strokeWidth = if (isFocused.not()) trackHeightUnScPx else trackHeightScPx,
            start = Offset(x = 0f, y = centY),
            end = Offset(x = secondaryEndRewindPx, y = centY),
            cap = StrokeCap.Round,
        )
    }

    val progressPx = secondaryProgressPx ?: currentProgressPx
    // Clamping keeps both the track line and the thumb from running past the right edge.
    val progressEndPx = if (progressPx > width) width else progressPx
    drawLine(
        brush = if (isFocused) brushFocused else brushUnfocused,
        strokeWidth = if (isFocused.not()) trackHeightUnScPx else trackHeightScPx,
        start = Offset(x = 0f, y = centY),
        end = Offset(x = progressEndPx, y = centY),
        cap = StrokeCap.Round,
    )

    // The thumb is drawn only when focused. It is centred on the track end, and circleSize is used
    // as its radius.
    if (isFocused) {
        drawCircle(
            color = thumbColor,
            radius = circleSize.toPx(),
            center = Offset(x = progressEndPx, y = centY),
        )
    }

    // The anchor is the seek position if one exists, else playback progress. Playback at exactly
    // 1.0 with no active seek leaves no anchor, so nothing below is drawn.
    val endDrawPointPerCursorPoint = secondaryProgressPx
        ?: if (barStateDelegate.value.progressPercent == 1f) null else currentProgressPx
    if (endDrawPointPerCursorPoint == null) return
    // Labels are drawn only for on-demand content, or while the controls are in the Rewind state.
    if (!(barStateDelegate.value.isOnDemand || controlsState == StbControlsState.Rewind)) return

    // On-demand and live-like content show the position itself, preferring the seek state's value.
    // Plain live shows rewindDuration minus the absolute position, e.g. 600 - |-150| = 450.
    val timeTextToDraw = DateFormatUtils.formVideoTimeStringByDuration(
        if (barStateDelegate.value.isOnDemand || barStateDelegate.value.isLiveLikeOnDemand) {
            barStateDelegate.value.userBarState?.currentValue ?: barStateDelegate.value.currentValue
        } else barStateDelegate.value.rewindDuration - (barStateDelegate.value.userBarState?.currentValue
            ?: barStateDelegate.value.currentValue).absoluteValue,
        true,
        ":",
        false,
        true,
        true,
    )
    val timeTextResult = textMeasurer.measure(text = AnnotatedString(timeTextToDraw), style = textStyle)
    val rightTextWidthCenter = rightTextWidth.size.width.toFloat().div(2)
    // The label top sits textPadding above the canvas bottom. The same textPadding also sets the
    // arrow size and part of the label spacing.
    val timeTopYCoordinate = size.height - (textPadding)
    // The label is centred on the anchor using half the reference width, not the real text width.
    val startXCalcDrawPointPerCursorPoint = endDrawPointPerCursorPoint - rightTextWidthCenter
    drawText(
        textLayoutResult = timeTextResult,
        color = textColor,
        topLeft = Offset(startXCalcDrawPointPerCursorPoint, timeTopYCoordinate),
    )

    // On-demand shows a minus sign before rewindDuration minus the position, both taken from the
    // seek state when present. Live-like adds duration and position: duration 3600 with position
    // -600 gives "-" plus 3000. This is shown only while playback position is negative and the sum
    // is not zero.
    val videoDurationTimeTextToDraw = when {
        barStateDelegate.value.isOnDemand -> "-" + DateFormatUtils.formVideoTimeStringByDuration(
            (barStateDelegate.value.userBarState ?: barStateDelegate.value).rewindDuration -
                    (barStateDelegate.value.userBarState ?: barStateDelegate.value).currentValue,
            true,
            ":",
            false,
            true,
            true,
        )

        barStateDelegate.value.isLiveLikeOnDemand -> {
            val currentValue = (barStateDelegate.value.userBarState?.duration ?: barStateDelegate.value.duration ?: 0L)
                .plus((barStateDelegate.value.userBarState ?: barStateDelegate.value).currentValue)
            if (currentValue != 0L && barStateDelegate.value.isLiveLikeOnDemand && barStateDelegate.value.currentValue < 0) {
                "-" + DateFormatUtils.formVideoTimeStringByDuration(
                    currentValue,
                    true,
                    ":",
                    false,
                    true,
                    true,
                )
            } else {
                ""
            }
        }

        else -> ""
    }
    if (videoDurationTimeTextToDraw.isNotEmpty()) {
        val videoDurationTimeTextResult = textMeasurer.measure(
            text = AnnotatedString(videoDurationTimeTextToDraw),
            style = textStyle,
        )
        // The right label starts at the canvas width minus the reference width, plus one track
        // height.
        val rightVideoDurationTopXCoordinate: Float =
            width - (rightTextWidth.size.width) + trackHeightUnScPx
        // The right label is hidden if the left label, plus two paddings and two track heights,
        // would reach it. Example: anchor 700, reference width 100, padding 24, track 4 on 800px.
        // The left side ends at 650 + 50 + 56 = 756, which is not below 704 - 4 = 700, so it is
        // hidden.
        val showDurationVideoCheck: Boolean = run {
            val leftTrackTimeTextWithPaddingEndCoordinate =
                startXCalcDrawPointPerCursorPoint + rightTextWidthCenter + textPadding + trackHeightUnScPx + textPadding + trackHeightUnScPx
            val rightTrackVideoTimeTextWithPaddingStartCoordinate = rightVideoDurationTopXCoordinate - trackHeightUnScPx
            leftTrackTimeTextWithPaddingEndCoordinate < rightTrackVideoTimeTextWithPaddingStartCoordinate
        }
        if (showDurationVideoCheck) {
            drawText(
                textLayoutResult = videoDurationTimeTextResult,
                color = textColor,
                topLeft = Offset(
                    x = rightVideoDurationTopXCoordinate,
                    y = timeTopYCoordinate,
                ),
            )
        }
    }

    // The arrow appears only while a seek position exists.
    if (secondaryProgressPx == null) return
    // A Left direction puts the arrow before the label, spaced by one padding and one track
    // height. Any other direction puts it after the label.
    if ((barStateDelegate.value.userBarState?.direction) == RewindDirection.Left) {
        val x = endDrawPointPerCursorPoint - rightTextWidthCenter - textPadding -
                trackHeightUnScPx
        val y = timeTopYCoordinate
        translate(left = x, top = y) {
            with(leftIc) {
                draw(
                    Size(textPadding, textPadding),
                    colorFilter = BlendModeColorFilter(
                        notFocusedTrackColor,
                        blendMode = BlendMode.SrcIn,
                    ),
                )
            }
        }
    } else {
        val x = endDrawPointPerCursorPoint + rightTextWidthCenter + trackHeightUnScPx
        val y = timeTopYCoordinate
        translate(left = x, top = y) {
            with(rightIc) {
                draw(
                    Size(textPadding, textPadding),
                    colorFilter = BlendModeColorFilter(
                        notFocusedTrackColor,
                        blendMode = BlendMode.SrcIn,
                    ),
                )
            }
        }
    }
}
