package com.tordanor.android.live_events_ui.presentation.mobile.compose.main

import androidx.compose.runtime.MutableState

import coil.util._Contexts

import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.ContentState

internal fun updateContentState(
    pagingSource: PagingSource?,
    selectedItemId: Int,
    contentState: MutableState<ContentState>,
) {
    // Assigns only when the derived state differs, so an unchanged result never writes to the
    // observed state.
    val newContentState = _Contexts.getContentState(pagingSource, selectedItemId)

    if (newContentState != contentState.value) {
        contentState.value = newContentState
    }
}
