/*
 * Clears focus from the pin field and hides the system bars, but only while the field is focused
 * and the keyboard is not in the Opened state; otherwise the call does nothing.
 */
package com.tordanor.media_ui.compose.mobile.errors

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import com.tordanor.android.base_ui.compose.common.Keyboard

internal class FakeTextFieldFocusClearer(
    private val manager: FocusManager,
    private val hideBars: () -> Unit,
    private val keyboardState: State<Keyboard>,
    private val isFocused: MutableState<Boolean>,
) {
    fun clearFocusIfClosed() {
        if (keyboardState.value != Keyboard.Opened && isFocused.value) {
            manager.clearFocus(true)
            hideBars()
        }
    }
}
