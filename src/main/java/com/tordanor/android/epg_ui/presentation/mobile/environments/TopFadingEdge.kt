/*
 * Paints a color-to-transparent gradient over content edges. The top and bottom variants show
 * their edge only while the ScrollState can scroll back or forward. Both pass that flag into
 * fadingEdge, which optionally animates the fade width and then draws one gradient per requested
 * side after the content.
 */
@file:JvmName("FadingEdgeKt")

package com.tordanor.android.epg_ui.presentation.mobile.environments

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.topFadingEdge(
    color: Color,
    width: Dp,
    spec: AnimationSpec<Dp>?,
    scrollableState: ScrollState
): Modifier = composed {
    // The top edge is shown once the content has been scrolled down
    val isVisible by remember { derivedStateOf { scrollableState.canScrollBackward } }
    fadingEdge(FadeSide.TOP, color = color, width = width, isVisible = isVisible, spec = spec)
}

fun Modifier.bottomFadingEdge(
    color: Color,
    width: Dp,
    spec: AnimationSpec<Dp>?,
    scrollableState: ScrollState
): Modifier = composed {
    // The bottom edge is shown while there is more content below
    val isVisible by remember { derivedStateOf { scrollableState.canScrollForward } }
    fadingEdge(FadeSide.BOTTOM, color = color, width = width, isVisible = isVisible, spec = spec)
}

fun Modifier.fadingEdge(
    vararg sides: FadeSide,
    color: Color,
    width: Dp,
    isVisible: Boolean,
    spec: AnimationSpec<Dp>?
): Modifier = composed {
    // Zero or negative widths fail here with IllegalArgumentException.
    require(width > 0.dp) { "Invalid fade width: Width must be greater than 0" }
    // Without a spec the width switches instantly between 0 and the full width
    val animatedWidth = spec?.let {
        // Moves toward width when visible and toward 0.dp when hidden, so the edge grows and
        // shrinks over time rather than popping.
        animateDpAsState(
            targetValue = if (isVisible) width else 0.dp,
            animationSpec = it,
            label = "Fade width"
        ).value
    }
    drawWithContent {
        // The content is drawn first so each gradient lies on top of it.
        drawContent()
        sides.forEach { side ->
            // Gradient runs from the faded edge towards the opposite edge
            val (start, end) = when (side.ordinal) {
                // Ordinals 0 and 1 span the width in opposite directions, and 2 and 3 span the
                // height, with 2 starting at the bottom.
                0 -> Offset.Zero to Offset(size.width, 0f)
                1 -> Offset(size.width, 0f) to Offset.Zero
                2 -> Offset(0f, size.height) to Offset.Zero
                3 -> Offset.Zero to Offset(0f, size.height)
                else -> throw NoWhenBranchMatchedException()
            }
            // An animated value takes priority, and without one the full width or zero is used
            // directly.
            val fadeWidth = animatedWidth?.toPx() ?: if (isVisible) width.toPx() else 0f
            val length = when (side.ordinal) {
                0, 1 -> size.width
                2, 3 -> size.height
                else -> throw NoWhenBranchMatchedException()
            }
            // The color stop is the fade width as a fraction of the side's length: a 24px fade
            // over 240px ends the color at 0.1, so the remaining 90% of the rect stays
            // transparent.
            drawRect(
                brush = Brush.linearGradient(
                    0f to color,
                    fadeWidth / length to Color.Transparent,
                    start = start,
                    end = end
                ),
                size = size
            )
        }
    }
}
