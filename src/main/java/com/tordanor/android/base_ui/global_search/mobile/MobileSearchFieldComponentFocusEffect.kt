/*
 * Suspend check that reads both states once per call rather than observing them.
 */
package com.tordanor.android.base_ui.global_search.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_ui.compose.common.Keyboard

/**
 * Drops focus from the search field when the keyboard is no longer open.
 */
suspend fun clearSearchFocusWhenClosed(
    focusManager: FocusManager,
    focusRequester: FocusRequester,
    keyboardState: State<Keyboard>,
    searchQueryFocus: MutableState<Boolean>
) {
    // Acts only while the field still holds focus and the keyboard is in any state other than
    // Opened.
    if (keyboardState.value != Keyboard.Opened && searchQueryFocus.value) {
        focusManager.clearFocus(true)
        // Releases any focus captured by the requester after focus was forcibly cleared.
        focusRequester.freeFocus()
    }
}
