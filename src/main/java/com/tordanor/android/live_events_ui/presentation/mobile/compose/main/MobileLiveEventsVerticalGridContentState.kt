package com.tordanor.android.live_events_ui.presentation.mobile.compose.main

import androidx.compose.runtime.MutableState

import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.ContentState

internal fun updateContentState(
    pagingSource: PagingSource<*>?,
    selectedItemId: Int,
    contentState: MutableState<ContentState>,
) {
    // Assigns only when the derived state differs, so an unchanged result never writes to the
    // observed state.
    val newContentState = getContentState(pagingSource, selectedItemId)

    if (newContentState != contentState.value) {
        contentState.value = newContentState
    }
}

/**
 * The grid's state for [pagingSource]: loading until the source comes, empty when it holds no
 * events, else its content ([selectedItemId] is the event the grid starts at).
 */
internal fun getContentState(pagingSource: PagingSource<*>?, selectedItemId: Int): ContentState = when {
    pagingSource == null -> ContentState.LOADING
    pagingSource.isEmpty -> ContentState.EMPTY
    else -> ContentState.CONTENT
}
