/*
 * Turns the guide and TV use cases' flows into one Compose state (Loading, Empty or Content), a
 * shared flow of one-off events for the screen, and a state flow of the player item. onCreateLogic
 * starts three collectors once, then resets media info and sends InitialAction. Each collector
 * rebuilds currentModel from useCase.model plus whatever source, key, categories or first-paging
 * flag its event brings, keeps the rest from the previous model, and maps the result through
 * generateUiState. onAction sends stream requests to the TV use case and every other action to the
 * guide's.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.media_info.MediaInfoEvent
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_core.domain.tv_core.live.TvEvent
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.paging.default_environment.formDefaultPagingKey
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.epg_core.EpgState.Main
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_core.entity.EpgAction.InitialAction
import com.tordanor.android.epg_core.entity.EpgEvent
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.EpgMainUiState.Content
import com.tordanor.android.epg_ui.presentation.EpgMainUiState.Empty
import com.tordanor.android.epg_ui.presentation.EpgMainUiState.Loading
import com.tordanor.android.epg_ui.presentation.EpgUiModel
import com.tordanor.android.epg_ui.presentation.EpgUiState
import com.tordanor.android.epg_ui.presentation.generateEpgUiModel
import com.tordanor.android.tv_core.TvUseCase
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MobileEpgViewModel(
    private val useCase: EpgUseCase,
    private val tvUseCase: TvUseCase
) : MobileBaseViewModel() {

    /**
     * This starts with no source, an empty key, no categories and the first-paging flag false, so
     * generateUiState gives Loading until the collectors fill the model in.
     */
    private var currentModel: EpgUiModel = generateEpgUiModel(useCase.model, null, "", null, false)

    // The three collectors share one thread at a time, so no rebuild of currentModel is lost.
    private val modelDispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * It is typed as EpgUiState, but it is only set to Loading or to what generateUiState returns.
     */
    private val _uiState = mutableStateOf<EpgUiState>(generateUiState(currentModel))
    val uiState: State<EpgUiState> = _uiState

    /**
     * It has no replay or buffer, so emit suspends the collector until every subscriber has taken
     * the event, and an event emitted while nobody subscribes is dropped.
     */
    private val _uiSpecialEventFlow = MutableSharedFlow<Event>()
    val specialEventFlow: SharedFlow<Event> = _uiSpecialEventFlow

    /**
     * This stays null until the TV flow delivers a VideoEvent.
     */
    private val _playerItemState = MutableStateFlow<PlayerItem?>(null)
    val playerItemState: StateFlow<PlayerItem?> = _playerItemState

    /** The screen's actions: a stream request goes to the TV use case, any other to the guide's. */
    fun onAction(action: Action) {
        if (action is CommonAction.RequestUrlAction) {
            tvUseCase.onAction(action)
        } else {
            useCase.onAction(action)
        }
    }

    override fun onCreateLogic() {
        // The flag keeps a repeated call from starting a second set of collectors or sending
        // InitialAction again.
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true
            viewModelScope.launch(modelDispatcher) { collectorStartPaging() }
            viewModelScope.launch(modelDispatcher) { collectorStartEpg() }
            viewModelScope.launch(modelDispatcher) { collectorStartTv() }
            tvUseCase.mediaInfoEngine.postMediaEvent(MediaInfoEvent.Reset(false))
            val action: Any = InitialAction
            if (action is CommonAction.RequestUrlAction) {
                tvUseCase.onAction(action)
            } else {
                useCase.onAction(InitialAction)
            }
        }
    }

    /**
     * Content needs categories and a first page. Empty needs a known but empty category list, or
     * the all-channels category with an empty source whose identity key is the default key for
     * that category and the current Main type. Anything else is Loading. Because && binds tighter
     * than ||, categories = [] with the flag false gives Empty, while [] with the flag true gives
     * Content, since the first test wins. The casts to Main throw if state is another kind.
     */
    private fun generateUiState(model: EpgUiModel): EpgMainUiState {
        val categories = model.categories
        val state = model.state
        val sourceItems = model.sourceItems

        return if (categories != null && model.isFirstPagingWasCome) {
            Content(
                sourceItems as? PagingSource<BaseNameEntity>,
                model.selectedCategory,
                (state as Main).type,
                model.selectedChannel,
                categories
            )
        } else if (categories != null && categories.isEmpty() ||
            (
                model.selectedCategory.id == getAllTvCategory().id &&
                    sourceItems != null && sourceItems.isEmpty &&
                    (sourceItems.getIdentityKey() == formDefaultPagingKey(getAllTvCategory().id.toString(), PagingRequestType.Default.toString(), "", (state as Main).type))
                )
        ) {
            Empty
        } else {
            Loading
        }
    }

    private suspend fun collectorStartPaging() {
        // collectLatest cancels the handling of an older value when a newer source arrives. Only
        // sources whose retrieveClass is EpgItem are used; any other source leaves the model
        // untouched.
        useCase.startPagingObservable.collectLatest {
            if (it.retrieveClass() == EpgItem::class.java) {
                // A paging source keeps the current key and categories and sets the first-paging
                // flag to true, which is one of the two conditions for Content.
                val model = generateEpgUiModel(
                    useCase.model,
                    it as PagingSource<BaseNameEntity>,
                    currentModel.sourceKey,
                    currentModel.categories,
                    true
                )
                currentModel = model
                val result: EpgMainUiState = generateUiState(model)
                // Content is always written. Loading and Empty are written only when they differ
                // from the current value, and the branches below follow the same rule.
                if (result is Content) {
                    _uiState.value = result
                } else if (_uiState.value != result) {
                    _uiState.value = result
                }
            }
        }
    }

    private suspend fun collectorStartEpg() {
        // Events not matched here are ignored, and a newer event cancels a branch that is still
        // suspended in emit or delay.
        useCase.epgResponseObservable.collectLatest { modelValue ->
            val event: Event = modelValue.event
            when (event) {
                is TvEvent.RefreshSingleChannelEvent -> {
                    _uiSpecialEventFlow.emit(event)
                }
                is EpgEvent.StartEvent -> {
                    // The start event supplies the paging key and the category list. The source
                    // and first-paging flag carry over, so Content still waits for the first page.
                    val model = generateEpgUiModel(
                        useCase.model,
                        currentModel.sourceItems,
                        event.pagingKey,
                        event.categories.toPersistentList(),
                        currentModel.isFirstPagingWasCome
                    )
                    currentModel = model
                    val result: EpgMainUiState = generateUiState(model)
                    if (result is Content) {
                        _uiState.value = result
                    } else if (_uiState.value != result) {
                        _uiState.value = result
                    }
                }
                is EpgEvent.RefreshSelectedChannel -> {
                    // Every carried value is kept, and the rebuild draws only on the current
                    // useCase.model.
                    val model = generateEpgUiModel(
                        useCase.model,
                        currentModel.sourceItems,
                        currentModel.sourceKey,
                        currentModel.categories,
                        currentModel.isFirstPagingWasCome
                    )
                    currentModel = model
                    val result: EpgMainUiState = generateUiState(model)
                    if (result is Content) {
                        _uiState.value = result
                    } else if (_uiState.value != result) {
                        _uiState.value = result
                    }
                }
                is EpgEvent.RefreshCategory -> {
                    // Only the paging key is replaced by the event's; the categories, source and
                    // flag carry over.
                    val model = generateEpgUiModel(
                        useCase.model,
                        currentModel.sourceItems,
                        event.pagingKey,
                        currentModel.categories,
                        currentModel.isFirstPagingWasCome
                    )
                    currentModel = model
                    val result: EpgMainUiState = generateUiState(model)
                    if (result is Content) {
                        _uiState.value = result
                    } else if (_uiState.value != result) {
                        _uiState.value = result
                    }
                }
                is CommonEvent.RefreshPaymentStateEvent -> {
                    val item = event.item
                    // Items that are not channels are ignored. A channel whose content is not
                    // available is passed to the screen, and the rest of the branch is skipped.
                    if (item is ChannelItem) {
                        if (!item.channel.free.isContentAvailable(item.channel.purchaseInfo)) {
                            _uiSpecialEventFlow.emit(event)
                            return@collectLatest
                        }
                        if (event.successAction != null) {
                            event.successAction?.invoke()
                        } else {
                            // Without a success action, Loading is shown for 300 ms and then the
                            // state of the current model, also when a newer event cancels the pause.
                            try {
                                _uiState.value = Loading
                                // delay frees the single model thread, so the other collectors can
                                // rebuild currentModel during the pause, and the finally block
                                // then shows the newer model.
                                delay(300L)
                            } finally {
                                _uiState.value = generateUiState(currentModel)
                            }
                        }
                    }
                }
            }
        }
    }

    private suspend fun collectorStartTv() {
        // Only payment and video events from the TV use case are handled; any other event is
        // ignored.
        tvUseCase.tvResponseObservable.collectLatest { modelValue ->
            when (val event = modelValue.event) {
                is CommonEvent.RefreshPaymentStateEvent -> {
                    val item = event.item
                    if (item is ChannelItem) {
                        if (!item.channel.free.isContentAvailable(item.channel.purchaseInfo)) {
                            _uiSpecialEventFlow.emit(event)
                            return@collectLatest
                        }
                        // An SSE payment event for an available channel is also forwarded to the
                        // screen. Handling then continues with the success action or the loading
                        // pause.
                        if (event.isSseEvent) {
                            _uiSpecialEventFlow.emit(event)
                        }
                        if (event.successAction != null) {
                            event.successAction?.invoke()
                        } else {
                            // Show the loading state for a moment, then the state of the current model
                            try {
                                _uiState.value = Loading
                                delay(300L)
                            } finally {
                                // As in the guide collector, this also runs when collectLatest
                                // cancels the pause, so the forced Loading is always replaced by
                                // the model's state.
                                _uiState.value = generateUiState(currentModel)
                            }
                        }
                    }
                }
                is CommonEvent.VideoEvent -> {
                    // As a StateFlow, it only notifies collectors when the new item differs from
                    // the previous one.
                    _playerItemState.value = event.playerItem
                }
            }
        }
    }
}
