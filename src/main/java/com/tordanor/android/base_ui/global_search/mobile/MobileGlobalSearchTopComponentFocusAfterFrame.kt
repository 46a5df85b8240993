package com.tordanor.android.base_ui.global_search.mobile

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.android.awaitFrame

/**
 * Waits for the next frame and then focuses the search field, but only while no query is set.
 */
suspend fun focusAfterFrame(
    searchQuery: String?,
    focusRequester: FocusRequester
) {
    if (searchQuery.isNullOrEmpty()) {
        try {
            // requestFocus can throw if the requester is not attached yet. Waiting one frame gives
            // the field time to attach.
            awaitFrame()
            focusRequester.requestFocus()
        } catch (ex: Exception) {
            // Failures while waiting or focusing are ignored.
        }
    }
}
