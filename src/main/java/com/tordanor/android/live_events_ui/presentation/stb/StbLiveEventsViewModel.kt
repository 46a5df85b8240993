/*
 * Keeps the state of the set-top live-events screen and passes user actions to LiveEventsUseCase.
 * currentUiModel is the model from which generateUiState derives the Compose uiState; the two
 * collectors launched in onCreateLogic rewrite both as the use case sends events and paging
 * sources, and they also feed the special-event flow and the player-item flow. Clicks become
 * detail actions and go to the use case, so the screen changes only when the collectors receive
 * the result.
 */
package com.tordanor.android.live_events_ui.presentation.stb

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope


import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_ui.compose.stb.action_helpers.formLiveEventsDetailsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.live_events_core.LiveEventsUseCase
import com.tordanor.android.live_events_ui.presentation.stb.compose.LiveEventsUiModel
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsListUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsMainUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsPlayerUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsPreviewUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.generateUiModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Fields prefixed with an underscore are public because the collector classes write them directly.
 */
class StbLiveEventsViewModel(val useCase: LiveEventsUseCase) : StbBaseViewModel() {
    /**
     * The first model is built from useCase.model with no paging sources.
     */
    var currentUiModel: LiveEventsUiModel = generateUiModel(useCase.model, null, null)
    /**
     * Being Compose state, each write to the value makes the composables reading uiState
     * recompose; the collectors write it from the IO dispatcher.
     */
    val _uiState: MutableState<StbLiveEventsUiState> = mutableStateOf(generateUiState(currentUiModel))
    val uiState: State<StbLiveEventsUiState> = _uiState

    /**
     * With no replay or buffer, an event emitted while nothing collects this flow is dropped.
     */
    val _uiSpecialEventFlow: MutableSharedFlow<Event> = MutableSharedFlow()
    val specialEventFlow: SharedFlow<Event> = _uiSpecialEventFlow

    /**
     * Stays null until the first video event arrives.
     */
    val _playerItemState: MutableStateFlow<PlayerItem?> = MutableStateFlow(null)
    val playerItemState: StateFlow<PlayerItem?> = _playerItemState

    override fun onCreateLogic() {
        // The flag makes later calls return at once, so each view model launches its collectors
        // only once.
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true

        // Both collectors live in viewModelScope and stop only when it is cancelled, since onStop
        // does nothing.
        // One IO thread for both: a start event and the source sent after it are handled in order.
        val collectorsDispatcher = Dispatchers.IO.limitedParallelism(1)
        // Launch order does not settle which collector starts first; the single-thread dispatcher
        // only keeps them from running at the same moment.
        viewModelScope.launch(collectorsDispatcher) { StartPagingSourceCollector(this@StbLiveEventsViewModel).invoke() }
        viewModelScope.launch(collectorsDispatcher) { StartEventCollector(this@StbLiveEventsViewModel).invoke() }

        // Sent after both launches, but launch does not wait for the collectors to begin
        // collecting.
        onAction(LiveEventsAction.InitialAction)
    }

    /**
     * The collectors' URL requests pass through here as well.
     */
    fun onAction(action: Action) = useCase.onAction(action)

    /** The unavailable-content popup closed: nothing waits for it. */
    fun onUnAvailableContentDialogDismiss(isConfirmed: Boolean) = Unit

    /** The player's item as the use case sends it. */
    fun linkPlayerItemStateFlow(): StateFlow<PlayerItem?> = playerItemState

    /** The player's media info engine (the event's live and rewind positions). */
    fun getMediaInfoEngine(): BaseMediaInfoEngine = useCase.mediaInfoEngine

    /** An event of a status row opens its preview. */
    fun onMainItemClick(item: LiveEvent, navigationItems: NavigationItems) {
        // An event without a status is opened as LIVE.
        useCase.onAction(
            formLiveEventsDetailsAction(item, navigationItems, SourceDataType.LiveEventsBaseType, item.status ?: LiveEventStatus.LIVE),
        )
    }

    /** An event of a status's list opens its preview. */
    fun onListItemClick(item: LiveEvent, navigationItems: NavigationItems, type: SourceDataType, status: LiveEventStatus) {
        useCase.onAction(formLiveEventsDetailsAction(item, navigationItems, type, status))
    }

    override fun onStop() {}

    /**
     * For Main, List and Preview, a null source gives Loading, an empty source gives Empty and any
     * other gives Content with that source, the state and the selected event; for example, a List
     * state whose events source is empty shows StbLiveEventsListUiState.Empty. Main reads the
     * categories source, while List, Player and Preview read the events source.
     */
    fun generateUiState(model: LiveEventsUiModel): StbLiveEventsUiState {
        val state = model.state
        val selectedLiveEvent = model.selectedLiveEvent
        return when (state) {
            is LiveEventsState.Main -> {
                when {
                    model.categoriesSource == null -> StbLiveEventsMainUiState.Loading
                    model.categoriesSource!!.isEmpty -> StbLiveEventsMainUiState.Empty
                    else -> StbLiveEventsMainUiState.Content(pagingSourceCategory = model.categoriesSource!!, state = state, selectedItem = selectedLiveEvent)
                }
            }
            is LiveEventsState.List -> {
                when {
                    model.eventsSource == null -> StbLiveEventsListUiState.Loading
                    model.eventsSource!!.isEmpty -> StbLiveEventsListUiState.Empty
                    else -> StbLiveEventsListUiState.Content(
                        pagingSourceItems = model.eventsSource!!,
                        state = state,
                        selectedItem = selectedLiveEvent
                    )
                }
            }
            is LiveEventsState.Player -> {
                val eventSourceNotNull = model.eventsSource
                // Player has no Empty case: it needs both an events source and a selected event,
                // and otherwise stays Loading.
                if (eventSourceNotNull != null && selectedLiveEvent != null) {
                    // The last argument comes from the view model's currentUiModel, not from the
                    // model parameter; the two match because every caller passes currentUiModel.
                    StbLiveEventsPlayerUiState.Content(eventSourceNotNull, state, selectedItem = selectedLiveEvent, currentUiModel.selectedLiveEvent)
                } else {
                    StbLiveEventsPlayerUiState.Loading
                }
            }
            is LiveEventsState.Preview -> {
                when {
                    model.eventsSource == null -> StbLiveEventsPreviewUiState.Loading
                    model.eventsSource!!.isEmpty -> StbLiveEventsPreviewUiState.Empty
                    else -> StbLiveEventsPreviewUiState.Content(pagingSourceItems = model.eventsSource!!, state = state, selectedItem = selectedLiveEvent)
                }
            }
            else -> {
                // Any other state leaves the screen as it is by returning the current uiState
                // value.
                uiState.value as StbLiveEventsUiState
            }
        }
    }
}
