/*
 * Forwards focus changes of a category list item. Whenever the item itself or one of its children
 * holds focus, it reports its requester to updateLastFocusRequester with false for every classId,
 * and losing focus reports nothing.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState

class StbEpgScreenCategoryListItemFocusHandler(
    private val updateLastFocusRequester: (FocusRequester, Boolean) -> Unit,
    private val requester: FocusRequester,
    private val classId: Int,
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        when (classId) {
            0 -> if (focusState.hasFocus || focusState.isFocused)
                updateLastFocusRequester.invoke(
                    requester,
                    false
                )
            else -> if (focusState.hasFocus || focusState.isFocused)
                updateLastFocusRequester.invoke(
                    requester,
                    false
                )
        }
    }

}
