/*
 * Turns D-pad up and down presses into animated scrolling of a full-description pane by a fixed
 * step, launching each animation in the supplied scope.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class StbPlayerFullDescriptionKeyHandler(
    private val scrollState: ScrollState,
    private val scope: CoroutineScope,
    private val basicStep: Float
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * This is the untyped entry point, and the cast assumes only key events are passed in.
     */
    override fun invoke(p1: Any?): Any? {
        val it = p1 as KeyEvent
        return invoke(it)
    }

    // Up and down keys are always consumed; scrolling happens only on key down.
    fun invoke(keyEvent: KeyEvent): Boolean =
        when (keyEvent.key) {
            Key.DirectionUp -> {
                // The check avoids launching animations at the top edge; a negative step scrolls
                // toward the start, so basicStep 40 moves 40 px up per press.
                if (keyEvent.type == KeyEventType.KeyDown && scrollState.canScrollBackward) {
                    // animateScrollBy suspends, so it runs in a coroutine and the key handler
                    // returns at once.
                    scope.launch {
                        scrollState.animateScrollBy(-basicStep)
                    }
                }
                true
            }
            Key.DirectionDown -> {
                if (keyEvent.type == KeyEventType.KeyDown && scrollState.canScrollForward) {
                    scope.launch {
                        scrollState.animateScrollBy(basicStep)
                    }
                }
                true
            }
            else -> {
                // Returning false leaves other keys to the next handler in the chain.
                false
            }
        }
}
