/*
 * Screen-level key handler that turns a pressed Up key into a call to returnToScrollLambda and
 * leaves every other event unconsumed.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class StbToaScreenKeyHandler(
    private val returnToScrollLambda: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent): Boolean {
        // Only a pressed Up key is consumed; everything else passes through
        return if (it.type == KeyEventType.KeyDown) {
            when (it.key) {
                Key.DirectionUp -> {
                    returnToScrollLambda.invoke()
                    true
                }
                else -> false
            }
        } else {
            // A released Up is not consumed and does not call the lambda, so the action runs on
            // key-down events only.
            false
        }
    }
}
