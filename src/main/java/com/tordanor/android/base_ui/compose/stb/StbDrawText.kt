package com.tordanor.android.base_ui.compose.stb

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText

/** Draws a measured text in [scope] with its top left at ([x], [y]) px, in [color]. */
fun stbDrawText(scope: DrawScope, textLayoutResult: TextLayoutResult, x: Float, y: Float, color: Color) {
    scope.drawText(textLayoutResult = textLayoutResult, color = color, topLeft = Offset(x, y))
}
