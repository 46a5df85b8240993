package com.tordanor.android.base_ui.compose.common

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Fills the node's bounds with a linear gradient of [colors] running at [degrees] (0 is left to
 * right, 90 bottom to top), stretched so the first and last colours touch opposite corners.
 */
fun Modifier.angledGradientBackground(colors: List<Color>, degrees: Float = 45f): Modifier = drawBehind {
    val rad = Math.toRadians(degrees.toDouble())
    val dx = cos(rad).toFloat()
    val dy = -sin(rad).toFloat()
    val half = (abs(dx) * size.width + abs(dy) * size.height) / 2f
    val center = Offset(size.width / 2f, size.height / 2f)
    drawRect(
        Brush.linearGradient(
            colors = colors,
            start = Offset(center.x - dx * half, center.y - dy * half),
            end = Offset(center.x + dx * half, center.y + dy * half),
        )
    )
}

/** The end colour of a button's gradient when it is not focused. */
val buttonUnFocusedEnd = Color(0xFF8A8E99)

/** The end colour of a button's gradient when it is focused. */
val buttonFocusedEnd = Color(0xFF2563EB)

val color4F4F4F = Color(0xFF4F4F4F)
