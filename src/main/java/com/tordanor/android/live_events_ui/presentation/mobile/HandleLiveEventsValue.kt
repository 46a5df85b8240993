/*
 * Applies one model value from the use case to the mobile view model, choosing the reaction by the
 * value's event. It may store the player item, emit a popup event, show a short loading state,
 * rebuild the UI model and state, or request a stream URL. It shares currentUiModel and _uiState
 * with handlePagingSource. Both run from onCreateLogic on one single-parallelism dispatcher, so
 * they interleave only where this function suspends, such as in delay or emit.
 */
package com.tordanor.android.live_events_ui.presentation.mobile

import com.tordanor.android.live_events_ui.presentation.stb.compose.generateUiModel

import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.live_events_core.LiveEventsModelValue
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsListUiState
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsMainUiState
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsPlayerUiState
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsPreviewUiState

import kotlinx.coroutines.delay

suspend fun handleLiveEventsValue(
    viewModel: MobileLiveEventsViewModel,
    value: LiveEventsModelValue,
) {
    // This state is shown for 300 ms, then the state of the current model, so the screen briefly
    // shows loading.
    val loadingState = MobileLiveEventsPlayerUiState.Loading
    // The model is only read by the RefreshSelectedItem, Start and RefreshScreen branches.
    val newEvent = value.event
    val newModel = value.model
    when (newEvent) {
        is CommonEvent.VideoEvent -> {
            // The payment branch below reads this item to decide whether a URL must be requested
            // again. The player reads it through requestPlayerErrorInfoAction.
            viewModel._playerItemState.value = newEvent.playerItem
        }

        is CommonEvent.RefreshPaymentStateEvent -> {
            val item = newEvent.item

            // A payment refresh for any item that is not a LiveEvent is ignored.
            if (item is LiveEvent) {
                val contentAvailable = item.free.isContentAvailable(item.purchaseInfo)

                // If the content is still unavailable, only the popup event goes out and the UI
                // state is left as it was.
                if (!contentAvailable) {
                    viewModel._uiSpecialEventFlow.emit(newEvent)
                } else {
                    // A payment change pushed by the server first raises the popup, then shows
                    // loading. If needed it requests the URL again, and finally rebuilds the
                    // state.
                    if (newEvent.isSseEvent) {
                        viewModel._uiSpecialEventFlow.emit(newEvent)
                        viewModel._uiState.value = loadingState
                        val currentModel = viewModel.currentUiModel
                        if (currentModel.state is LiveEventsState.Player) {
                            val currentPlayerItem = currentModel.selectedLiveEvent
                            if (currentPlayerItem != null) {
                                // The URL is requested only when the stored player item is paid
                                // content for the selected event. For example, mediaAnalyticId 42
                                // matches a selected event with id 42.
                                if (viewModel._playerItemState.value != null && viewModel._playerItemState.value!!.isPaidContent && viewModel._playerItemState.value!!.mediaAnalyticId == currentPlayerItem.id) {
                                    viewModel.onAction(CommonAction.RequestUrlAction(currentPlayerItem))
                                }
                            }
                        }
                        // Built after the delay, so a source the other collector set meanwhile stays.
                        delay(300)
                        viewModel._uiState.value = viewModel.generateUiState(viewModel.currentUiModel)
                    } else {
                        // A supplied success action replaces the loading-and-rebuild step
                        // entirely.
                        if (newEvent.successAction != null) {
                            newEvent.successAction?.invoke()
                        } else {
                            viewModel._uiState.value = loadingState
                            delay(300)
                            viewModel._uiState.value = viewModel.generateUiState(viewModel.currentUiModel)
                        }
                    }
                }
            }
        }

        is LiveEventsEvent.RefreshSelectedItemEvent -> {
            val currentModel = viewModel.currentUiModel

            // This keeps the current model's eventsSource and categoriesSource, so a refresh of
            // the selected item does not drop loaded pages.
            val newUiModel = generateUiModel(newModel, currentModel.eventsSource, currentModel.categoriesSource)
            viewModel.currentUiModel = newUiModel
            val newState = viewModel.generateUiState(newUiModel)
            // Content states are replaced even when equal to the new state. Other states are
            // replaced only when they differ.
            val currentState = viewModel._uiState.value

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

            // In the player state the selected event's URL is requested after the UI state is set.
            // No request is made when no event is selected.
            if (newModel.state is LiveEventsState.Player) {
                val currentPlayerItem = viewModel.currentUiModel.selectedLiveEvent
                if (currentPlayerItem != null) {
                    viewModel.onAction(CommonAction.RequestUrlAction(currentPlayerItem))
                }
            }
        }

        is LiveEventsEvent.StartEvent -> {
            // No sources are passed here. If the resulting model has no eventsSource,
            // generateUiState gives Loading for List, Player and Preview until a source arrives.
            val newUiModel = generateUiModel(newModel, null, null)
            viewModel.currentUiModel = newUiModel
            val newState = viewModel.generateUiState(newUiModel)
            val currentState = viewModel._uiState.value

            if (currentState is MobileLiveEventsListUiState.Content ||
                currentState is MobileLiveEventsPlayerUiState.Content ||
                currentState is MobileLiveEventsPreviewUiState.Content ||
                currentState is MobileLiveEventsMainUiState.Content
            ) {
                viewModel._uiState.value = newState
            } else if (currentState != newState) {
                viewModel._uiState.value = newState
            }

            if (newModel.state is LiveEventsState.Player) {
                val currentPlayerItem = viewModel.currentUiModel.selectedLiveEvent
                if (currentPlayerItem != null) {
                    viewModel.onAction(CommonAction.RequestUrlAction(currentPlayerItem))
                }
            }
        }

        is LiveEventsEvent.RefreshScreenEvent -> {
            // This works like StartEvent but never requests a URL.
            val newUiModel = generateUiModel(newModel, null, null)
            viewModel.currentUiModel = newUiModel
            val newState = viewModel.generateUiState(newUiModel)
            val currentState = viewModel._uiState.value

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
}
