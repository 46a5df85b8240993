/*
 * Applies each event from the use case's event stream to the view model's state: the player item,
 * the special-event flow, currentUiModel and uiState. A payment refresh for an available event is
 * either forwarded with a Loading pause and a state rebuild, handed to its success callback, or
 * answered with Loading and a rebuild alone; a refresh for unavailable content is only forwarded.
 * Start, refresh-screen and refresh-selected-item events rebuild currentUiModel from the event's
 * model first, then derive uiState from it, so generateUiModel must run before generateUiState. It
 * writes the view model's public mutable fields directly and is launched by onCreateLogic on the
 * same one-thread dispatcher as the paging collector.
 */
package com.tordanor.android.live_events_ui.presentation.stb

import com.tordanor.android.live_events_ui.presentation.stb.compose.generateUiModel

import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.live_events_core.LiveEventsModelValue
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsListUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsMainUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsPlayerUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsPreviewUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsUiState

import kotlinx.coroutines.delay

/**
 * Implementing a suspend function type lets the view model launch it as a plain suspend block;
 * invoke returns only when collectEvent returns.
 */
class StartEventCollector(private val model: StbLiveEventsViewModel) : suspend () -> Unit {
    override suspend fun invoke() {
        // Each value carries the event and the use case's model; event types not matched below
        // fall into the empty else and change nothing.
        model.useCase.collectEvent { newModelValue: LiveEventsModelValue ->
            when (newModelValue.event) {
                is CommonEvent.VideoEvent -> {
                    // The stored item is what the paid-content check below reads back through
                    // playerItemState.
                    model._playerItemState.value = (newModelValue.event as CommonEvent.VideoEvent).playerItem
                }
                is CommonEvent.RefreshPaymentStateEvent -> {
                    val item = (newModelValue.event as CommonEvent.RefreshPaymentStateEvent).item
                    // Only LiveEvent items are handled; a payment refresh for any other item type
                    // is dropped.
                    if (item is LiveEvent) {
                        // Availability chooses between the three available-content cases below and
                        // plain forwarding at the last else.
                        if (item.free.isContentAvailable(item.purchaseInfo)) {
                            // For available content the cases are checked in order: a refresh
                            // flagged as an SSE event, then one carrying a success callback, then
                            // a plain refresh.
                            if ((newModelValue.event as CommonEvent.RefreshPaymentStateEvent).isSseEvent) {
                                // The shared flow has no replay or buffer, so with no subscriber
                                // the event is lost, and with subscribers this collector waits
                                // until they take it.
                                model._uiSpecialEventFlow.emit(newModelValue.event as Event)

                                // The screen shows Loading for 300 ms, then the state of the
                                // current model.
                                model._uiState.value = StbLiveEventsPlayerUiState.Loading
                                // The URL is requested again only when the player screen has a
                                // selected event and the current player item is paid content whose
                                // mediaAnalyticId equals that event's id, so only a payment change
                                // for the event being played refreshes its stream.
                                model.apply {
                                    if (currentUiModel.state is LiveEventsState.Player && currentUiModel.selectedLiveEvent != null) {
                                        if (playerItemState.value != null && playerItemState.value!!.isPaidContent &&
                                            playerItemState.value?.mediaAnalyticId == currentUiModel.selectedLiveEvent?.id
                                        ) {
                                            currentUiModel.selectedLiveEvent?.let {
                                                model.onAction(CommonAction.RequestUrlAction(it))
                                            }
                                        }
                                    }
                                }
                                // The delay suspends without holding the shared thread, so the
                                // paging collector may replace currentUiModel meanwhile; the
                                // rebuild after it reads the model as it is then.
                                delay(300)
                                // The state is rebuilt from currentUiModel; this branch never uses
                                // newModelValue.model.
                                model._uiState.value = model.generateUiState(model.currentUiModel)
                            } else if ((newModelValue.event as CommonEvent.RefreshPaymentStateEvent).successAction != null) {
                                (newModelValue.event as CommonEvent.RefreshPaymentStateEvent).successAction?.invoke()
                            } else {
                                // A plain refresh gets the same Loading pause and rebuild but
                                // requests no URL.
                                model._uiState.value = StbLiveEventsPlayerUiState.Loading
                                delay(300)
                                model._uiState.value = model.generateUiState(model.currentUiModel)
                            }
                        } else {
                            // Unavailable content is only forwarded to the UI; uiState stays as it
                            // is.
                            model._uiSpecialEventFlow.emit(newModelValue.event as Event)
                        }
                    }
                }
                is LiveEventsEvent.RefreshSelectedItemEvent -> {
                    model.apply {
                        // The current events and categories sources are passed back in, so the
                        // loaded lists carry over while the rest comes from the new model.
                        currentUiModel = generateUiModel(
                            newModelValue.model,
                            currentUiModel.eventsSource,
                            currentUiModel.categoriesSource,
                        )
                        val newState = generateUiState(currentUiModel)
                        val previousUiState = uiState.value as StbLiveEventsUiState
                        // A previous Content state of any of the four screens is always replaced;
                        // any other previous state, such as Loading or Empty, only when the new
                        // state differs by equals.
                        if ((previousUiState is StbLiveEventsListUiState.Content) ||
                            (previousUiState is StbLiveEventsPlayerUiState.Content) ||
                            (previousUiState is StbLiveEventsPreviewUiState.Content) ||
                            (previousUiState is StbLiveEventsMainUiState.Content)
                        ) {
                            //keep content , change category items
                            _uiState.value = newState
                        } else if (previousUiState != newState) {
                            //empty state and any other
                            _uiState.value = newState
                        }
                        // The check reads the incoming model's state but takes the selected event
                        // from the rebuilt currentUiModel; in Player state each such event
                        // requests that event's URL again, and nothing is requested if no event is
                        // selected.
                        if ((newModelValue.model.state is LiveEventsState.Player)) {
                            model.currentUiModel.selectedLiveEvent?.let {
                                model.onAction(CommonAction.RequestUrlAction(it))
                            }
                        }
                    }
                }
                is LiveEventsEvent.StartEvent -> {
                    model.apply {
                        // Unlike the selected-item refresh, both sources are passed as null rather
                        // than the current ones.
                        currentUiModel = generateUiModel(newModelValue.model, null, null)
                        val newState = generateUiState(currentUiModel)
                        val previousUiState = uiState.value as StbLiveEventsUiState
                        if ((previousUiState is StbLiveEventsListUiState.Content) ||
                            (previousUiState is StbLiveEventsPlayerUiState.Content) ||
                            (previousUiState is StbLiveEventsPreviewUiState.Content) ||
                            (previousUiState is StbLiveEventsMainUiState.Content)
                        ) {
                            //keep content , change category items
                            _uiState.value = newState
                        } else if (previousUiState != newState) {
                            //empty state and any other
                            _uiState.value = newState
                        }
                        // Same URL request as for a selected-item refresh, again only in Player
                        // state with a selected event.
                        if ((newModelValue.model.state is LiveEventsState.Player)) {
                            model.currentUiModel.selectedLiveEvent?.let {
                                model.onAction(CommonAction.RequestUrlAction(it))
                            }
                        }
                    }
                }
                is LiveEventsEvent.RefreshScreenEvent -> {
                    model.apply {
                        // Built like a start event, with null sources, but no URL is requested
                        // afterwards.
                        currentUiModel = generateUiModel(newModelValue.model, null, null)
                        val newState = generateUiState(currentUiModel)
                        val previousUiState = uiState.value as StbLiveEventsUiState
                        if ((previousUiState is StbLiveEventsListUiState.Content) ||
                            (previousUiState is StbLiveEventsPlayerUiState.Content) ||
                            (previousUiState is StbLiveEventsPreviewUiState.Content) ||
                            (previousUiState is StbLiveEventsMainUiState.Content)
                        ) {
                            //keep content , change category items
                            _uiState.value = newState
                        } else if (previousUiState != newState) {
                            //empty state and any other
                            _uiState.value = newState
                        }
                    }
                }
                else -> {}
            }
        }
    }
}
