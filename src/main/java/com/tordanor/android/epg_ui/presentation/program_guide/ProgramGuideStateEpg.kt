package com.tordanor.android.epg_ui.presentation.program_guide

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** What an initial offset is computed from: the guide's dimensions and its visible size (px). */
interface ProgramGuidePositionProvider {
    val dimensions: ProgramGuidePxDimensions
    val viewportWidth: Float
    val viewportHeight: Float
}

class ProgramGuidePositionProviderImpl(
    override val dimensions: ProgramGuidePxDimensions,
    override val viewportWidth: Float,
    override val viewportHeight: Float,
) : ProgramGuidePositionProvider

/**
 * The guide's scroll position: how far (px) the grid is moved left and up. [initialOffset] places
 * it the first time the guide is measured; the moves after that are asked with [animateTo] or
 * [snapTo] and kept inside the grid.
 */
class ProgramGuideStateEpg(val initialOffset: ProgramGuidePositionProvider.() -> Offset) {
    private val x = Animatable(0f)
    private val y = Animatable(0f)

    var dimensions: ProgramGuidePxDimensions = ProgramGuidePxDimensions()
        internal set
    var viewportWidth: Float = 0f
        internal set
    var viewportHeight: Float = 0f
        internal set
    internal var isInitialized = false

    val translateX: Float get() = x.value
    val translateY: Float get() = y.value
    val isScrollInProgress: Boolean get() = x.isRunning || y.isRunning

    internal fun setBounds(maxX: Float, maxY: Float) {
        x.updateBounds(0f, maxX.coerceAtLeast(0f))
        y.updateBounds(0f, maxY.coerceAtLeast(0f))
    }

    suspend fun snapTo(offsetX: Float, offsetY: Float) {
        x.snapTo(offsetX)
        y.snapTo(offsetY)
    }

    suspend fun animateTo(offsetX: Float, offsetY: Float, spec: AnimationSpec<Float> = tween(250)) {
        coroutineScope {
            launch { x.animateTo(offsetX.coerceIn(x.lowerBound ?: 0f, x.upperBound ?: offsetX), spec) }
            launch { y.animateTo(offsetY.coerceIn(y.lowerBound ?: 0f, y.upperBound ?: offsetY), spec) }
        }
    }

    suspend fun dragBy(dx: Float, dy: Float) {
        x.snapTo(x.value + dx)
        y.snapTo(y.value + dy)
    }
}
