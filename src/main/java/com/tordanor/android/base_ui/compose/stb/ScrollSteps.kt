package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy

/**
 * Scrolls a text back by [step]; when less than [paddingTop] would be left above, it goes to the
 * start instead, so the top padding is never left half scrolled.
 */
suspend fun ScrollState.scrollBackward(step: Float, paddingTop: Float) {
    if (value - step < paddingTop) animateScrollTo(0) else animateScrollBy(-step)
}

/**
 * Scrolls a text on by [step]; when less than [paddingTop] would be left below, it goes to the end
 * instead.
 */
suspend fun ScrollState.scrollForward(paddingTop: Float, step: Float) {
    if (value + step > maxValue - paddingTop) animateScrollTo(maxValue) else animateScrollBy(step)
}
