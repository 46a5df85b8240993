package com.tordanor.android.base_ui.compose.stb

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** A progress bar: the whole track in [trackColor], the first [progress] percent of it in [brush]. */
fun DrawScope.drawProgress(trackColor: Color, progress: Float, brush: Brush) {
    drawRect(color = trackColor, size = size)
    drawRect(brush = brush, size = Size(size.width * progress.coerceIn(0f, 100f) / 100f, size.height))
}
