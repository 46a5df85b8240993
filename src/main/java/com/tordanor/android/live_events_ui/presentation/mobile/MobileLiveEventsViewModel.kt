/*
 * Keeps the mobile live events screen state: a UI model built from the use case's model, a Compose
 * state derived from it, a shared flow of popup events and a state flow holding the player item.
 * onCreateLogic starts two collectors on one single-parallelism IO dispatcher. These feed paging
 * sources into handlePagingSource and model values into handleLiveEventsValue, then InitialAction
 * goes to the use case. Those handlers write currentUiModel and _uiState through generateUiState,
 * which maps the model's screen state, source and selected event to a Main, List, Player or
 * Preview UI state. UI actions pass straight to the use case.
 */
package com.tordanor.android.live_events_ui.presentation.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.tordanor.android.live_events_ui.presentation.stb.compose.generateUiModel

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.MediaConfigProvider
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.live_events_core.LiveEventsUseCase
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventCategory
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsListUiState
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsMainUiState
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsPlayerUiState
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsPreviewUiState
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.LiveEventsUiModel
import com.tordanor.android.live_events_ui.presenter.LiveEventsPresenter

import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine

import com.tordanor.android.base_core.domain.PlayerItem

class MobileLiveEventsViewModel(
    val useCase: LiveEventsUseCase,
    private val presenter: LiveEventsPresenter,
) : MobileBaseViewModel() {

    /**
     * Each category is keyed by the hashCode of its LiveEventStatus value, in the order LIVE,
     * SOON, ENDED. The list is handed to every Main content state.
     */
    val mainContentCategories = persistentListOf(
        MobileLiveEventCategory(LiveEventStatus.LIVE.hashCode()),
        MobileLiveEventCategory(LiveEventStatus.SOON.hashCode()),
        MobileLiveEventCategory(LiveEventStatus.ENDED.hashCode()),
    )

    /**
     * The initial model has no sources. The two handlers later replace it.
     */
    var currentUiModel: LiveEventsUiModel = generateUiModel(useCase.model, null, null)

    /**
     * This must be declared below currentUiModel, since it is built from it.
     */
    val _uiState: MutableState<MobileLiveEventsUiState> = mutableStateOf(generateUiState(currentUiModel))
    val uiState: State<MobileLiveEventsUiState> = _uiState

    /** The state MobileLiveEventsScreen reads (through toUiState). */
    val _mobileLiveEventState: State<MobileLiveEventsUiState> get() = _uiState

    /**
     * With no replay or buffer, emit waits for subscribers. An event emitted while no one collects
     * is dropped.
     */
    val _uiSpecialEventFlow = MutableSharedFlow<CommonEvent>()
    val specialEventFlow = _uiSpecialEventFlow

    /**
     * This stays null until a VideoEvent arrives.
     */
    val _playerItemState: MutableStateFlow<PlayerItem?> = MutableStateFlow(null)
    val playerItemState = _playerItemState

    fun generateUiState(model: LiveEventsUiModel): MobileLiveEventsUiState {
        val newState: MobileLiveEventsUiState
        val screenState = model.state

        val contentSourceData = model.eventsSource
        val selectedItemData = model.selectedLiveEvent

        if (screenState is LiveEventsState.Main) {
            newState = MobileLiveEventsMainUiState.Content(mainContentCategories, screenState, selectedItemData, contentSourceData)
        } else if (screenState is LiveEventsState.List) {
            // For List and Preview, a null source means Loading and an empty source means Empty.
            if (contentSourceData == null) {
                newState = MobileLiveEventsListUiState.Loading(screenState)
            } else {
                if (contentSourceData.isEmpty) {
                    newState = MobileLiveEventsListUiState.Empty(screenState)
                } else {
                    newState = MobileLiveEventsListUiState.Content(contentSourceData, screenState, selectedItemData)
                }
            }
        } else if (screenState is LiveEventsState.Player) {
            // The player needs both a source and a selected event. Missing either gives Loading.
            if (contentSourceData == null || selectedItemData == null) {
                newState = MobileLiveEventsPlayerUiState.Loading
            } else {
                // Every caller passes currentUiModel or a model just assigned to it, so this
                // equals selectedItemData.
                val selectedItem2 = currentUiModel.selectedLiveEvent
                newState = MobileLiveEventsPlayerUiState.Content(contentSourceData, screenState, selectedItemData, selectedItem2)
            }
        } else if (screenState is LiveEventsState.Preview) {
            if (contentSourceData == null) {
                newState = MobileLiveEventsPreviewUiState.Loading(screenState)
            } else {
                if (contentSourceData.isEmpty) {
                    newState = MobileLiveEventsPreviewUiState.Empty(screenState)
                } else {
                    newState = MobileLiveEventsPreviewUiState.Content(contentSourceData, screenState, selectedItemData)
                }
            }
        } else {
            // Any other screen state keeps the current UI state.
            newState = uiState.value
        }
        // The global player-screen flag is set on every call, even when the handler then keeps its
        // current state.
        MediaConfigProvider.config.setIsPlayerScreen(screenState is LiveEventsState.Player)

        return newState
    }

    fun onAction(action: Action) {
        useCase.onAction(action)
    }

    /** The player's media info engine (the live event's live and rewind positions). */
    fun requestPlayerInfoAction(): BaseMediaInfoEngine = useCase.mediaInfoEngine

    /** The player's item as the use case sends it: the stream, or the error it met. */
    fun requestPlayerErrorInfoAction(): StateFlow<PlayerItem?> = playerItemState

    /** The feature's presenter, handed to the player for its release. */
    fun releaseAndSaveStateAction(): LiveEventsPresenter = presenter

    /** The events the screen shows as popups (content still unavailable after a payment refresh). */
    fun linkSpecialEventSharedFlow(): SharedFlow<CommonEvent> = specialEventFlow

    override fun onCreateLogic() {
        // Collectors are started only once per view model, however often onCreateLogic runs.
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true
            // Both collectors run on Dispatchers.IO and write _uiState from there, one at a time: a
            // start event and the source sent after it are handled in the order they were sent.
            val collectorsDispatcher = Dispatchers.IO.limitedParallelism(1)
            viewModelScope.launch(collectorsDispatcher) {
                useCase.getPagingSourceFlow().collect { source ->
                    handlePagingSource(this@MobileLiveEventsViewModel, source)
                }
            }
            viewModelScope.launch(collectorsDispatcher) {
                useCase.getLiveEventsModelValueFlow().collect { value ->
                    handleLiveEventsValue(this@MobileLiveEventsViewModel, value)
                }
            }
            // The use case's response arrives through the two flows collected above, not as a
            // return value.
            onAction(LiveEventsAction.InitialAction)
        }
    }
}
