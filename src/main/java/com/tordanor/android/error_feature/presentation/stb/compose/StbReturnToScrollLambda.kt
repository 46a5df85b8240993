/*
 * Moves focus back to the scrollable text and, unless the text is already at its start, animates
 * one step back toward it.
 */
package com.tordanor.android.error_feature.presentation.stb.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StbReturnToScrollLambda(
    private val scrollableTextRequester: FocusRequester,
    private val scrollState: ScrollState,
    private val scope: CoroutineScope,
    private val basicStep: Float,
) : () -> Unit {
    override fun invoke() {
        try {
            // A failed focus request is swallowed so that the scroll step still runs.
            scrollableTextRequester.requestFocus()
        } catch (e: Exception) {
        }
        if (scrollState.canScrollBackward) {
            // Negating basicStep scrolls upward, and the launch lets invoke return before the
            // animation ends.
            scope.launch { scrollState.animateScrollBy(-basicStep) }
        }
    }
}
