/*
 * Rebuilds the view model's UI state each time the use case delivers a new paging source. The
 * source's item class decides its role: a RowGlobalItem source is passed as the categories source
 * and a LiveEvent source as the events source, with null in the other slot. currentUiModel is
 * regenerated from useCase.model before generateUiState reads it, and the result replaces uiState
 * by the same rule the event collector uses. A source of any other item class is ignored.
 */
package com.tordanor.android.live_events_ui.presentation.stb

import com.tordanor.android.live_events_ui.presentation.stb.compose.generateUiModel

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsListUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsMainUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsPlayerUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsPreviewUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsUiState

class StartPagingSourceCollector(private val model: StbLiveEventsViewModel) : suspend () -> Unit {
    override suspend fun invoke() {
        // Sources are handled one at a time, in the order collectPaging delivers them.
        model.useCase.collectPaging { pagingSource ->
            when (pagingSource.retrieveClass()) {
                RowGlobalItem::class.java -> {
                    model.apply {
                        // The cast relies on retrieveClass naming the source's item type; the
                        // events slot gets null here, not currentUiModel.eventsSource.
                        currentUiModel = generateUiModel(useCase.model, null, pagingSource as PagingSource<RowGlobalItem>)
                        val newUiState: StbLiveEventsUiState = generateUiState(currentUiModel)

                        val preUiState = uiState.value
                        val previousUiState = preUiState as StbLiveEventsUiState
                        // A previous Content state is always replaced; Loading, Empty or any other
                        // state only when the new state differs by equals.
                        if ((previousUiState is StbLiveEventsListUiState.Content) ||
                            (previousUiState is StbLiveEventsPlayerUiState.Content) ||
                            (previousUiState is StbLiveEventsPreviewUiState.Content) ||
                            (previousUiState is StbLiveEventsMainUiState.Content)
                        ) {
                            //keep content , change category items
                            _uiState.value = newUiState
                        } else if (previousUiState != newUiState) {
                            _uiState.value = newUiState
                        }
                    }
                }
                LiveEvent::class.java -> {
                    model.apply {
                        // The mirror case: the events slot gets this source and the categories
                        // slot gets null.
                        currentUiModel = generateUiModel(useCase.model, pagingSource as PagingSource<BaseNameEntity>, null)
                        val newUiState: StbLiveEventsUiState = generateUiState(currentUiModel)

                        val preUiState = uiState.value
                        val previousUiState = preUiState as StbLiveEventsUiState
                        if ((previousUiState is StbLiveEventsListUiState.Content) ||
                            (previousUiState is StbLiveEventsPlayerUiState.Content) ||
                            (previousUiState is StbLiveEventsPreviewUiState.Content) ||
                            (previousUiState is StbLiveEventsMainUiState.Content)
                        ) {
                            //keep content , change category items
                            _uiState.value = newUiState
                        } else if (previousUiState != newUiState) {
                            _uiState.value = newUiState
                        }
                    }
                }
            }
        }
    }
}
