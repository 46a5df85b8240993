/*
 * Draws a row made of one bar that spans the full canvas width in rectColor. One text line sits on
 * the bar, cut with an ellipsis, centred vertically and kept 32dp from both ends; isFocused picks
 * the colour of the text and of the play mark. In the EPG preview a play mark is drawn near the
 * top right, placed the same way as on the programme bars. Dp values are turned into pixels with
 * the scope's density on each draw.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_ui.compose.stb.stbDrawText
import com.tordanor.android.epg_ui.presentation.mobile.drawRightTopIcon

class DrawSingleProgramScope(
    private val dimens4dp: Dp,
    private val dimens32dp: Dp,
    private val dimens24dp: Dp,
    private val dimens20dp: Dp,
    private val isFocused: Boolean,
    private val defaultFocusedColor: Color,
    private val defaultNotFocusedColor: Color,
    private val rectColor: Color,
    private val isInEpgPreview: Boolean,
    private val playIc: Painter,
    private val textMeasurer: TextMeasurer,
    private val text: String,
    private val styleProgramme: TextStyle,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // At zero or negative width nothing is drawn, not even the bar.
        if (scope.size.width > 0) {
            val dimens4dp: Float = with(scope) { this@DrawSingleProgramScope.dimens4dp.toPx() }
            val dimens32dp: Float = with(scope) { this@DrawSingleProgramScope.dimens32dp.toPx() }
            val dimens24dp: Float = with(scope) { this@DrawSingleProgramScope.dimens24dp.toPx() }
            val dimens20dp: Float = with(scope) { this@DrawSingleProgramScope.dimens20dp.toPx() }

            val textColor: Color = if (isFocused) defaultFocusedColor else defaultNotFocusedColor

            drawProgramRectNew(scope, dimens4dp, 0f, scope.size.width, rectColor)

            if (isInEpgPreview) {
                scope.drawRightTopIcon(playIc, dimens20dp, dimens24dp, scope.size.width - dimens20dp - dimens32dp, textColor)
            }

            // The text width is the canvas width less 32dp per side, floored at 0 because
            // Constraints.fixedWidth rejects negative values. At density 1 a 300px row leaves
            // 236px.
            var programNameSignWidth: Int = (scope.size.width - dimens32dp * 2).toInt()

            if (programNameSignWidth < 0) programNameSignWidth = 0
            val programNameRect: TextLayoutResult = textMeasurer.measure(
                text = text,
                style = styleProgramme,
                overflow = TextOverflow.Ellipsis,
                constraints = Constraints.fixedWidth(programNameSignWidth),
                maxLines = 1,
            )

            stbDrawText(
                scope,
                programNameRect,
                dimens32dp,
                (scope.size.height / 2) - (programNameRect.size.height / 2),
                textColor
            )
        }
    }
}
