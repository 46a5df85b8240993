/*
 * Handles D-pad keys for a scrollable message text: a pressed Up or Down launches a scroll step in
 * the given scope, and a pressed Down at the bottom reports the end through onScrollToEnd.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StbToaMessageTextKeyHandler(
    private val scrollState: ScrollState,
    private val scope: CoroutineScope,
    private val onScrollToEnd: (Boolean) -> Unit,
    private val basicStep: Float,
    private val paddingTop: Float,
) : (KeyEvent) -> Boolean {

    override fun invoke(it: KeyEvent): Boolean {
        return when (it.key) {
            Key.DirectionUp -> {
                if (it.type == KeyEventType.KeyDown) {
                    // The scroll runs in a launched coroutine, so this handler returns before the
                    // scroll finishes.
                    if (scrollState.canScrollBackward) scope.launch { scrollState.scrollBackward(basicStep, paddingTop) }
                }
                // Up is never consumed, even after a scroll starts, so outer handlers such as the
                // screen handler still receive it.
                false
            }
            Key.DirectionDown -> {
                if (it.type == KeyEventType.KeyDown) {
                    if (scrollState.canScrollForward) {
                        scope.launch { scrollState.scrollForward(paddingTop, basicStep) }
                    } else {
                        // The end of the text is reached: let the caller move on
                        onScrollToEnd.invoke(true)
                    }
                }
                // Down is consumed on both press and release, and each press at the end calls
                // onScrollToEnd again.
                true
            }
            else -> false
        }
    }
}
