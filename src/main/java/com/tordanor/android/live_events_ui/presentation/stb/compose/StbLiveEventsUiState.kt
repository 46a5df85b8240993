package com.tordanor.android.live_events_ui.presentation.stb.compose

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.paging.PagingSource

/** What the STB live events screen shows: one state per screen of the use case. */
sealed interface StbLiveEventsUiState

sealed class StbLiveEventsMainUiState : StbLiveEventsUiState {
    object Loading : StbLiveEventsMainUiState()
    object Empty : StbLiveEventsMainUiState()

    /** The status rows (LIVE, SOON, ENDED) as a paged list of rows. */
    data class Content(
        val pagingSourceCategory: PagingSource<RowGlobalItem>,
        val state: LiveEventsState.Main,
        val selectedItem: LiveEvent?,
    ) : StbLiveEventsMainUiState()
}

sealed class StbLiveEventsListUiState : StbLiveEventsUiState {
    object Loading : StbLiveEventsListUiState()
    object Empty : StbLiveEventsListUiState()

    data class Content(
        val pagingSourceItems: PagingSource<BaseNameEntity>,
        val state: LiveEventsState.List,
        val selectedItem: LiveEvent?,
    ) : StbLiveEventsListUiState()
}

sealed class StbLiveEventsPreviewUiState : StbLiveEventsUiState {
    object Loading : StbLiveEventsPreviewUiState()
    object Empty : StbLiveEventsPreviewUiState()

    data class Content(
        val pagingSourceItems: PagingSource<BaseNameEntity>,
        val state: LiveEventsState.Preview,
        val selectedItem: LiveEvent?,
    ) : StbLiveEventsPreviewUiState()
}

sealed class StbLiveEventsPlayerUiState : StbLiveEventsUiState {
    object Loading : StbLiveEventsPlayerUiState()

    /** The events to zap through, the one chosen, and the one the screen's model holds. */
    data class Content(
        val pagingSourceItems: PagingSource<BaseNameEntity>,
        val state: LiveEventsState.Player,
        val selectedItem: LiveEvent,
        val currentItem: LiveEvent?,
    ) : StbLiveEventsPlayerUiState()
}
