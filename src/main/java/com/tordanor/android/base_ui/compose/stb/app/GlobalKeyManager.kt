/*
 * Sends each key event to the optional unique listener first and calls onKeyListener only when
 * that listener is unset or returns false; the returned flag reports whether either of them
 * consumed the event.
 */
package com.tordanor.android.base_ui.compose.stb.app

import androidx.compose.ui.input.key.KeyEvent
import kotlin.reflect.KFunction

class GlobalKeyManager(
    val onKeyListener: (KeyEvent) -> Boolean,
    val uiBlocked: KFunction<Unit>?,
) {
    var uniqueKeyListener: ((KeyEvent) -> Boolean)? = null

    fun onGlobalKeyEvent(keyEvent: KeyEvent): Boolean {
        var interceptedToDisplayChild = uniqueKeyListener?.invoke(keyEvent) == true
        if (!interceptedToDisplayChild) {
            interceptedToDisplayChild = onKeyListener.invoke(keyEvent)
        }

        return interceptedToDisplayChild
    }
}
