/*
 * Click handler that reads the shared text state at click time and sends a search-all action.
 */
package com.tordanor.android.base_ui.global_search.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.TextFieldValue

import com.tordanor.android.base_core.domain.global_search.GlobalSearchAction

/**
 * Starts a search over all content once the query has at least three non-space characters.
 */
class MobileGlobalSearchTopComponentOnClick(
    private val focusManager: FocusManager,
    private val onAction: (GlobalSearchAction) -> Unit,
    private val searchQuery: MutableState<TextFieldValue>
) : () -> Unit {

    override fun invoke() {
        val text = searchQuery.value.annotatedString.text
        // Spaces are removed before counting, so "a b c" (3 characters) passes and "ab  " (2) does
        // nothing.
        if (text.replace(" ", "").length >= 3) {
            focusManager.clearFocus(true)
            // The action carries the full text with spaces, not the stripped copy.
            onAction.invoke(GlobalSearchAction.SearchAllAction(searchQuery.value.annotatedString.text))
        }
    }
}
