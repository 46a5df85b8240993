/*
 * Models the main live-events screen's UI state as a sealed MobileLiveEventsUiState case, which
 * the live-events screen matches on to choose what to draw.
 */
package com.tordanor.android.live_events_ui.presentation.mobile.compose

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.paging.PagingSource
import kotlinx.collections.immutable.PersistentList

sealed class MobileLiveEventsMainUiState : MobileLiveEventsUiState {
    /**
     * selectedItem and pagingSourceItems may be null, meaning nothing is selected or there is no
     * paging source.
     */
    data class Content(
        val categories: PersistentList<MobileLiveEventCategory>,
        val state: LiveEventsState.Main,
        val selectedItem: LiveEvent?,
        val pagingSourceItems: PagingSource<BaseNameEntity>?
    ) : MobileLiveEventsMainUiState()
}
