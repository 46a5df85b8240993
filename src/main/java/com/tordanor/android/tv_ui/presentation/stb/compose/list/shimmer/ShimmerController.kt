package com.tordanor.android.tv_ui.presentation.stb.compose.list.shimmer

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Whether the list's shimmer placeholders stand over the grid. */
data class ShimmerState(val isActive: Boolean)

/** The shimmer shown over the channel list while a page is being picked. */
class ShimmerController {
    val _shimmerState: MutableState<ShimmerState> = mutableStateOf(ShimmerState(false))
    val shimmerState: State<ShimmerState> get() = _shimmerState
}

@Composable
fun rememberShimmerController(): ShimmerController = remember { ShimmerController() }

/** A light band sweeping from left to right over the content. */
fun Modifier.shimmer(): Modifier = composed {
    val progress = rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing), RepeatMode.Restart),
        label = "shimmer",
    )
    drawWithContent {
        drawContent()
        val x = size.width * (progress.value * 2f - 0.5f)
        drawRect(
            Brush.linearGradient(
                listOf(Color.Transparent, Color.White.copy(alpha = 0.25f), Color.Transparent),
                start = Offset(x - size.width / 4f, 0f),
                end = Offset(x + size.width / 4f, size.height),
            )
        )
    }
}

/** The content under the shimmer: hidden while the shimmer stands over it. */
fun Modifier.shimmer(shimmerController: ShimmerController): Modifier = composed {
    if (shimmerController.shimmerState.value.isActive) alpha(0f) else this
}
