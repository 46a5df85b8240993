/*
 * Tracks whether the soft keyboard is showing as Compose state by listening to each global layout
 * of the hosting view. It compares the window's visible frame with the root view's height, and it
 * removes the listener on dispose or when LocalView changes.
 */
package com.tordanor.android.base_ui.compose.common

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView

/** Whether the soft keyboard is shown. */
enum class Keyboard { Opened, Closed }

/** The soft keyboard's state, from the visible part of the window. */
@Composable
fun keyboardAsState(): State<Keyboard> {
    val keyboardState = remember { mutableStateOf(Keyboard.Closed) }
    val view = LocalView.current
    DisposableEffect(view) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val screenHeight = view.rootView.height
            val keypadHeight = screenHeight - rect.bottom
            // The keyboard counts as open above 15% of the root height. With a 2000 px root and a
            // visible bottom of 1400, the 600 px gap beats 300, so it is Opened; a 100 px gap
            // stays Closed.
            keyboardState.value = if (keypadHeight > screenHeight * 0.15) Keyboard.Opened else Keyboard.Closed
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        onDispose { view.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
    }
    return keyboardState
}
