/*
 * Turns the guide use case's paging and event streams, and the TV use case's events, into one
 * Compose state (Loading, Empty or Content), a shared flow of events for the screen, and a state
 * flow of the preview's player item. onCreateLogic starts three collectors on the IO dispatcher
 * and then sends the initial guide action. Each guide update rebuilds the UI model under
 * modelLock, from the use case's model plus the parts of currentModel it leaves unchanged, and
 * publish derives the screen state from it. Payment-state events from either use case go through
 * onPaymentState.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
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
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.epg_core.EpgState
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_core.entity.EpgEvent
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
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

/**
 * The STB guide's screen state over the guide use case (channels with their programmes, categories,
 * the chosen channel) and the TV use case (the preview's stream and payment state). Actions of the
 * screen go to the use case they name: guide actions to [useCase], TV actions to [tvUseCase].
 */
class StbEpgViewModel(
    val useCase: EpgUseCase,
    val tvUseCase: TvUseCase,
) : StbBaseViewModel() {

    /** No source, key, categories or first paging yet: the first state is Loading. */
    private var currentModel: EpgUiModel = generateEpgUiModel(useCase.model, null, "", null, false)

    /**
     * Guards each read-rebuild-write of currentModel. The collectors run on IO threads and each
     * rebuild copies fields of currentModel, so without the lock one collector could overwrite
     * another's newer source, key or categories.
     */
    private val modelLock = Any()

    private val _uiState = mutableStateOf<EpgUiState>(generateUiState(currentModel))
    val uiState: State<EpgUiState> = _uiState

    /**
     * With no replay and no buffer, emit suspends until the screen's collector takes the event. If
     * nothing is collecting, the event is dropped rather than kept for later.
     */
    private val _uiSpecialEventFlow = MutableSharedFlow<Event>()
    val specialEventFlow: SharedFlow<Event> = _uiSpecialEventFlow

    /**
     * Stays null until the TV use case sends a VideoEvent.
     */
    private val _playerItemState = MutableStateFlow<PlayerItem?>(null)
    val playerItemState: StateFlow<PlayerItem?> = _playerItemState

    /** The guide's own actions (category, channel, opening the player or catch-up). */
    fun onEpgAction(action: EpgAction) {
        useCase.onAction(action)
    }

    /** Any action for the guide's use case (sign-in, search, channel number). */
    fun onAction(action: Action) {
        useCase.onAction(action)
    }

    /** Actions for the TV use case (the preview's stream). */
    fun onTvAction(action: Action) {
        tvUseCase.onAction(action)
    }

    fun playerItemStateFlow(): StateFlow<PlayerItem?> = playerItemState

    /**
     * The flag makes repeated calls do nothing, so coming back to the screen doesn't start a
     * second set of collectors or resend the initial action.
     */
    override fun onCreateLogic() {
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true
            viewModelScope.launch(Dispatchers.IO) { collectorStartPaging() }
            viewModelScope.launch(Dispatchers.IO) { collectorStartEpg() }
            viewModelScope.launch(Dispatchers.IO) { collectorStartTv() }
            tvUseCase.mediaInfoEngine.postMediaEvent(MediaInfoEvent.Reset(false))
            useCase.onAction(EpgAction.InitialAction)
        }
    }

    /**
     * Content needs both categories and a first page. Since && binds tighter than ||, Empty is
     * chosen when categories is an empty list, or when the all-TV category is selected with an
     * empty source whose key equals the default key for that category and the current type.
     * Example: categories = [] before the first page gives Empty, but the same list after the
     * first page gives Content. Any other case is Loading. Each cast, when reached, requires the
     * state to be EpgState.Main or it throws.
     */
    private fun generateUiState(model: EpgUiModel): EpgMainUiState {
        val categories = model.categories
        val sourceItems = model.sourceItems
        return if (categories != null && model.isFirstPagingWasCome) {
            EpgMainUiState.Content(
                sourceItems,
                model.selectedCategory,
                (model.state as EpgState.Main).type,
                model.selectedChannel,
                categories
            )
        } else if (categories != null && categories.isEmpty() ||
            (
                model.selectedCategory.id == getAllTvCategory().id &&
                    sourceItems != null && sourceItems.isEmpty &&
                    sourceItems.getIdentityKey() == formDefaultPagingKey(getAllTvCategory().id.toString(), PagingRequestType.Default.toString(), "", (model.state as EpgState.Main).type)
                )
        ) {
            EpgMainUiState.Empty
        } else {
            EpgMainUiState.Loading
        }
    }

    /**
     * currentModel is stored first so later reads see this model. Loading and Empty are written
     * only when they differ from what is shown; a Content result is written on every publish.
     */
    private fun publish(model: EpgUiModel) {
        currentModel = model
        val result = generateUiState(model)
        if (result is EpgMainUiState.Content || _uiState.value != result) {
            _uiState.value = result
        }
    }

    /**
     * Only sources whose item class is EpgItem are taken; others are ignored. A page keeps the
     * current key and categories and marks the first page as arrived, which is what lets the state
     * reach Content.
     */
    private suspend fun collectorStartPaging() {
        useCase.startPagingObservable.collectLatest {
            if (it.retrieveClass() == EpgItem::class.java) {
                @Suppress("UNCHECKED_CAST")
                synchronized(modelLock) { publish(generateEpgUiModel(useCase.model, it as PagingSource<BaseNameEntity>, currentModel.sourceKey, currentModel.categories, true)) }
            }
        }
    }

    private suspend fun collectorStartEpg() {
        // StartEvent brings the paging key and categories, and RefreshCategory brings only the
        // key. RefreshSelectedChannel rebuilds from unchanged inputs, so only the use case model's
        // newer fields show. Other events are ignored. collectLatest cancels a block still
        // suspended in emit or in onPaymentState's delay when the next event arrives.
        useCase.epgResponseObservable.collectLatest { modelValue ->
            when (val event: Event = modelValue.event) {
                is TvEvent.RefreshSingleChannelEvent -> _uiSpecialEventFlow.emit(event)
                is EpgEvent.StartEvent -> synchronized(modelLock) { publish(
                    generateEpgUiModel(useCase.model, currentModel.sourceItems, event.pagingKey, event.categories.toPersistentList(), currentModel.isFirstPagingWasCome)
                ) }
                is EpgEvent.RefreshSelectedChannel -> synchronized(modelLock) { publish(
                    generateEpgUiModel(useCase.model, currentModel.sourceItems, currentModel.sourceKey, currentModel.categories, currentModel.isFirstPagingWasCome)
                ) }
                is EpgEvent.RefreshCategory -> synchronized(modelLock) { publish(
                    generateEpgUiModel(useCase.model, currentModel.sourceItems, event.pagingKey, currentModel.categories, currentModel.isFirstPagingWasCome)
                ) }
                is CommonEvent.RefreshPaymentStateEvent -> onPaymentState(event, false)
            }
        }
    }

    private suspend fun collectorStartTv() {
        // Payment events from here are marked as coming from TV, and a VideoEvent replaces the
        // preview's player item. Other events are ignored.
        tvUseCase.tvResponseObservable.collectLatest { modelValue ->
            when (val event = modelValue.event) {
                is CommonEvent.RefreshPaymentStateEvent -> onPaymentState(event, true)
                is CommonEvent.VideoEvent -> _playerItemState.value = event.playerItem
            }
        }
    }

    /**
     * Content the account can't watch goes to the screen as a special event; otherwise the event's
     * success action runs, or the state shows Loading for a moment and comes back.
     */
    private suspend fun onPaymentState(event: CommonEvent.RefreshPaymentStateEvent, isFromTv: Boolean) {
        val item = event.item
        // Events for items other than a ChannelItem do nothing.
        if (item is ChannelItem) {
            if (!item.channel.free.isContentAvailable(item.channel.purchaseInfo)) {
                _uiSpecialEventFlow.emit(event)
                return
            }
            // An SSE payment event from the TV use case also goes to the screen. Unlike the
            // unavailable case, handling then goes on below.
            if (isFromTv && event.isSseEvent) {
                _uiSpecialEventFlow.emit(event)
            }
            val successAction = event.successAction
            if (successAction != null) {
                successAction.invoke()
            } else {
                // Without a success action the state shows Loading for 300 ms. The finally block
                // restores the state from currentModel under the lock, even when collectLatest
                // cancels the delay, so Loading is not left on screen.
                _uiState.value = EpgMainUiState.Loading
                try {
                    delay(300L)
                } finally {
                    synchronized(modelLock) { _uiState.value = generateUiState(currentModel) }
                }
            }
        }
    }
}
