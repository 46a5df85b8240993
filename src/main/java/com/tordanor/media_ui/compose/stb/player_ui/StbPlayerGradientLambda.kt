/*
 * Modifier that darkens the area under the controls, clear at the top and black at the bottom.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// Draws a multiplied gradient behind the controls
internal fun stbPlayerGradientModifier(): Modifier = Modifier.drawWithCache {
    // The brush is created in the cache block, so draws reuse it until the size changes.
    val gradient = Brush.verticalGradient(listOf(Color.Transparent, Color.Black))
    onDrawBehind {
        drawRect(brush = gradient, blendMode = BlendMode.Multiply)
    }
}
