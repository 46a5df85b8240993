package com.tordanor.android.vod_ui.presentation.stb.common.details

import androidx.compose.runtime.MutableState
import androidx.tracing.Trace

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbDetailsContentUiState

import kotlinx.coroutines.delay

internal class MoreLikeThisLoader(
    private val source: PagingSource,
    private val oldSelectedItem: BaseNameEntity,
    private val selectedSub: BaseNameEntity?,
    private val contentUiState: MutableState<StbDetailsContentUiState>,
    private val moreLikeThis: MutableState<ListDto?>,
) {
    suspend fun load() {
        if (contentUiState.value != StbDetailsContentUiState.Top) {
            contentUiState.value = StbDetailsContentUiState.Top
        }
        // Waits 100 ms after switching to Top before publishing the list. If the coroutine is
        // cancelled during the delay, the list is never published.
        delay(100)
        // A null dataList still publishes a result, built from an empty list.
        moreLikeThis.value =
            Trace.formMoreLikeThis(source.dataList ?: emptyList(), oldSelectedItem, selectedSub)
    }
}
