package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle

/**
 * A one-text guide cell's drawing (both kinds of [MobileEpgSimpleProgramLambda], with and without a
 * click): the text, measured without limits, [dimens16px] in from the top-left corner.
 */
class MobileEpgSimpleProgramDrawLambda(
    private val measurer: TextMeasurer,
    private val text: String,
    private val style: TextStyle,
    private val dimens16px: Float,
    private val kind: Int,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val layoutResult = measurer.measure(AnnotatedString(text = text), style = style)
        scope.mobileDrawText(layoutResult, x = dimens16px, y = dimens16px)
    }
}
