/*
 * Takes a paging source sent by the use case and rebuilds the view model's UI model and state
 * around it. The source's item class picks the argument slot of generateUiModel. A RowGlobalItem
 * source goes where the other handler passes categoriesSource, and a LiveEvent source goes where
 * it passes eventsSource. The other slot is null. The model always starts from useCase.model, not
 * from currentUiModel.
 */
package com.tordanor.android.live_events_ui.presentation.mobile

import com.tordanor.android.live_events_ui.presentation.stb.compose.generateUiModel

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsListUiState
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsMainUiState
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsPlayerUiState
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsPreviewUiState

suspend fun handlePagingSource(
    viewModel: MobileLiveEventsViewModel,
    source: PagingSource<*>,
) {
    // Only the RowGlobalItem and LiveEvent item classes are handled. A source of any other class
    // changes nothing.
    val sourceItemClass = source.retrieveClass()
    if (sourceItemClass == RowGlobalItem::class.java) {
        val typedSource = (source as PagingSource<RowGlobalItem>)
        // The events slot is null here, so if the resulting model carries no eventsSource, List,
        // Player and Preview states become Loading.
        val newModel = generateUiModel(viewModel.useCase.model, null, typedSource)
        viewModel.currentUiModel = newModel
        val newState = viewModel.generateUiState(newModel)
        // uiState and _uiState are the same state object, so this reads the value the other
        // handler may have just written.
        val currentState = viewModel.uiState.value

        // Content states are always replaced, other states only when they differ
        if (currentState is MobileLiveEventsListUiState.Content ||
            currentState is MobileLiveEventsPlayerUiState.Content ||
            currentState is MobileLiveEventsPreviewUiState.Content ||
            currentState is MobileLiveEventsMainUiState.Content
        ) {
            viewModel._uiState.value = newState
        } else if (currentState != newState) {
            viewModel._uiState.value = newState
        }
    } else if (sourceItemClass == LiveEvent::class.java) {
        // A LiveEvent source is passed on typed by its BaseNameEntity supertype.
        val typedSource = (source as PagingSource<BaseNameEntity>)
        val newModel = generateUiModel(viewModel.useCase.model, typedSource, null)
        viewModel.currentUiModel = newModel
        val newState = viewModel.generateUiState(newModel)
        val currentState = viewModel.uiState.value
        if (currentState is MobileLiveEventsListUiState.Content ||
            currentState is MobileLiveEventsPlayerUiState.Content ||
            currentState is MobileLiveEventsPreviewUiState.Content ||
            currentState is MobileLiveEventsMainUiState.Content
        ) {
            viewModel._uiState.value = newState
        } else if (currentState != newState) {
            viewModel._uiState.value = newState
        }
    }
}
