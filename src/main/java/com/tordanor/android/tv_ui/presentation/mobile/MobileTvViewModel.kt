/*
 * Turns the TV use case's two flows into what the mobile screens read: a Compose `TvUiState`, a
 * `StateFlow` of the playing item, and a shared flow of events that need a popup. `onCreateLogic`
 * must run first; it starts one collector for paging sources and one for model values, then sends
 * `TvAction.InitialAction`. Both collectors take `modelMutex`, rebuild `currentTvUiModel` with
 * `generateTvUiModelNew` and pass it to `setCurrentTvUiModel`, which derives the UI state through
 * `generateUiState`. User actions go back through `onAction` to the use case, and their results
 * arrive later through the same two flows.
 */
package com.tordanor.android.tv_ui.presentation.mobile

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.MediaConfigProvider
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.tv_core.TvPlayerAction
import com.tordanor.android.base_core.domain.tv_core.live.TvEvent
import com.tordanor.android.base_core.domain.tv_core.live.TvModelValue
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_ui.presentation.TvListUiState
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState
import com.tordanor.android.tv_ui.presentation.TvUiState
import com.tordanor.android.tv_ui.presentation.stb.compose.SmartCatchupData
import com.tordanor.android.tv_ui.presentation.stb.compose.TvUiModel
import com.tordanor.android.tv_ui.presentation.stb.compose.generateTvUiModelNew
import com.tordanor.android.tv_ui.presenter.LivePresenterUI
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MobileTvViewModel(
    private val useCase: TvUseCase,
    private val presenter: LivePresenterUI,
) : MobileBaseViewModel() {

    /**
     * Starts with the use case's model and no paging sources, selection, catch-up data, expected
     * keys or categories. It is replaced only through `setCurrentTvUiModel`, and each handler
     * builds the next model from fields of this one.
     */
    private var currentTvUiModel: TvUiModel = generateTvUiModelNew(
        model = useCase.model,
        pagingSourceCategory = null,
        pagingSourceChannels = null,
        selectedChannel = null,
        smartCatchupData = null,
        pagingExpectedKeys = emptyMap(),
        categories = null
    )

    /**
     * Public and writable, so `showLoadingThenRestore` and the bundle payment branch can show a
     * loading state for a while without changing `currentTvUiModel`.
     */
    val _uiState = mutableStateOf(generateUiState(currentTvUiModel))
    val uiState: State<TvUiState> = _uiState
    /**
     * A `MutableSharedFlow` with no replay and no buffer: `emit` suspends until every subscriber
     * has taken the event, and the event is dropped when no one is subscribed.
     */
    private val _uiSpecialEventFlow = MutableSharedFlow<Event>()
    val specialEventFlow: SharedFlow<Event> = _uiSpecialEventFlow

    /**
     * Serialises the two collectors so that one handler never reads `currentTvUiModel` while the
     * other is replacing it. The lock is held through the 300 ms delays in the payment paths.
     */
    private val modelMutex = Mutex()

    /**
     * Stays null until a `VideoEvent` or `RefreshSelectChannel` sets it. `StartEvent` resets it to
     * null.
     */
    private val _playerItemState = MutableStateFlow<PlayerItem?>(null)
    val playerItemState: StateFlow<PlayerItem?> = _playerItemState

    private fun setCurrentTvUiModel(newModel: TvUiModel) {
        // This is assigned before `generateUiState` runs, because the PLAYER branch reads
        // `oldSelectedChannel` from `currentTvUiModel`. That read therefore sees the new model.
        currentTvUiModel = newModel
        val newUiModels = generateUiState(currentTvUiModel)
        // The test is on the current (old) state. When it is a content state, the new value is
        // always assigned, even one equal to the old. From a loading or empty state, it is
        // assigned only when it differs. For example, going from `ContentRowType` to
        // `LoadingRowsType` always assigns.
        if (uiState.value is TvMainUiState.ContentRowType ||
            uiState.value is TvMainUiState.ContentGridType ||
            uiState.value is TvListUiState.Content ||
            uiState.value is TvPlayerUiState.UiPlayer
        ) {
            _uiState.value = newUiModels
        } else {
            if (_uiState.value != newUiModels) {
                _uiState.value = newUiModels
            }
        }
    }

    /**
     * Picks a UI state from the model's global state and whether its data is present, loading or
     * empty. It also has side effects: every branch except PLAYER resets the PIN-lock defaults,
     * and it sets the player-screen flag.
     */
    fun generateUiState(model: TvUiModel): TvUiState {
        val state = model.state
        val selectedChannel = model.selectedChannel
        val selectedCategory = model.selectedCategory
        val resultTvUiState: TvUiState = when (state) {
            is TvModel.GlobalTvModelState.MainScreen -> {
                PinCodeLockedUtils.setDefaultLockedValues()
                // The config flag chooses the grid layout, driven by the categories list, or the
                // rows layout, driven by the category paging source. For example, null categories
                // give `LoadingGridType`, an empty list gives `Empty`, and three categories give
                // `ContentGridType`.
                if (AppConfigProvider.config.isEnableNewTvMain()) {
                    val categories = model.categories
                    if (categories == null) {
                        TvMainUiState.LoadingGridType
                    } else {
                        if (categories.isEmpty()) {
                            TvMainUiState.Empty
                        } else {
                            TvMainUiState.ContentGridType(
                                model.pagingSourceChannels,
                                state,
                                model.selectedChannel,
                                model.selectedCategory,
                                model.categories,
                            )
                        }
                    }
                } else {
                    // In the rows layout, a null category paging source means it has not arrived
                    // yet.
                    val wrapper = model.pagingSourceCategory
                    if (wrapper == null) {
                        TvMainUiState.LoadingRowsType
                    } else {
                        if (wrapper.isEmpty) {
                            TvMainUiState.Empty
                        } else {
                            TvMainUiState.ContentRowType(
                                wrapper,
                                state,
                                selectedChannel,
                                selectedCategory
                            )
                        }
                    }
                }
            }

            is TvModel.GlobalTvModelState.LIST -> {
                PinCodeLockedUtils.setDefaultLockedValues()
                // The channel paging source decides the list state: null gives `Loading`, an empty
                // source gives `Empty`, and anything else gives `Content`.
                val pagingSourceWrapper = model.pagingSourceChannels
                if (pagingSourceWrapper == null) {
                    TvListUiState.Loading(state, selectedCategory)
                } else if (pagingSourceWrapper.isEmpty) {
                    TvListUiState.Empty(state, selectedCategory)
                } else {
                    TvListUiState.Content(pagingSourceWrapper, state, selectedChannel, selectedCategory)
                }
            }

            is TvModel.GlobalTvModelState.PLAYER -> {
                // The player has no empty state. Once any channel paging source exists, even an
                // empty one, this yields `UiPlayer`.
                val pagingSourceWrapper = model.pagingSourceChannels
                if (pagingSourceWrapper == null) {
                    TvPlayerUiState.UiPlayerLoading
                } else {
                    val playerPlayingItem = model.selectedChannel
                    val playerSelectedCategory = model.selectedCategory
                    val smartCatchupData = model.smartCatchupData
                    val oldSelectedChannel = currentTvUiModel.oldSelectedChannel
                    TvPlayerUiState.UiPlayer(
                        pagingSourceWrapper,
                        state,
                        playerPlayingItem,
                        oldSelectedChannel,
                        smartCatchupData,
                        playerSelectedCategory
                    )
                }
            }

            is TvModel.GlobalTvModelState.SEARCH -> {
                // Search shows the rows loading state whatever the model holds.
                PinCodeLockedUtils.setDefaultLockedValues()
                TvMainUiState.LoadingRowsType
            }
        }
        // This runs after every branch, so each regeneration sets the flag to whether the state
        // is PLAYER.
        MediaConfigProvider.config.setIsPlayerScreen(state is TvModel.GlobalTvModelState.PLAYER)
        return resultTvUiState
    }

    /**
     * Fire and forget: the outcome comes back as a new paging source or model value on the
     * collected flows, not as a return value.
     */
    fun onAction(action: Action) {
        useCase.onAction(action)
    }

    /** The item the player plays, as the player screen links it. */
    fun linkPlayerItemStateFlow(): StateFlow<PlayerItem?> = playerItemState

    /** The payment and channel events the screen answers with a popup. */
    fun linkSpecialEventSharedFlow(): SharedFlow<Event> = specialEventFlow

    /** The TV use case's media info engine (the programme on air, the rewind offset). */
    fun getMediaInfoEngine(): BaseMediaInfoEngine = useCase.mediaInfoEngine

    /** The live presenter the player screen hands to the player. */
    fun getMediaListPresenter(): LivePresenterUI = presenter

    override fun onCreateLogic() {
        // The flag stops repeated calls from launching more collectors and sending `InitialAction`
        // again. The collectors run on `Dispatchers.IO` in `viewModelScope`, so they stop when the
        // ViewModel is cleared.
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true
            viewModelScope.launch(Dispatchers.IO) {
                // Each paging source is handled by its item class (see
                // `handlePagingSourceWrapper`).
                useCase.pagingSourceWrapper.collect { wrapper ->
                    modelMutex.withLock { handlePagingSourceWrapper(wrapper) }
                }
            }
            viewModelScope.launch(Dispatchers.IO) {
                // Each model value carries the model together with the event that produced it.
                useCase.tvModelValue.collect { value ->
                    modelMutex.withLock { handleTvModelValue(value) }
                }
            }
            onAction(TvAction.InitialAction)
        }
    }

    /**
     * The other collector waits for the lock during the 300 ms delay, so its update lands after
     * the backup is restored.
     */
    private suspend fun showLoadingThenRestore(value: TvModelValue) {
        // The state is saved before the loading screen is shown and put back after the delay. This
        // keeps the screen as it was while a new stream URL is requested.
        val uiStateBackup = uiState.value
        _uiState.value = TvPlayerUiState.UiPlayerLoading
        requestUrlIfNeed(value.model.globalTvState)
        delay(300)
        _uiState.value = uiStateBackup
    }

    private fun requestUrlIfNeed(state: TvModel.GlobalTvModelState) {
        if (state is TvModel.GlobalTvModelState.PLAYER) {
            // Re-requests only on the player screen, for a selected channel whose current player
            // item is paid and belongs to that channel. For example, channel id 42 with a paid
            // item whose `mediaAnalyticId` is 42 gets a new URL and smart catch-up request; any
            // other case does nothing.
            val channel = currentTvUiModel.selectedChannel ?: return
            if (playerItemState.value?.isPaidContent == true && playerItemState.value?.mediaAnalyticId == channel.id) {
                onAction(CommonAction.RequestUrlAction(channel, false))
                onAction(TvAction.RequestSmartCatchup)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun handlePagingSourceWrapper(wrapper: PagingSource<*>) {
        // The unchecked casts below rely on `retrieveClass` reporting the item type. A paging
        // source of any other class is ignored.
        when (wrapper.retrieveClass()) {
            RowGlobalItem::class.java -> {
                // A new category source clears the selected channel, catch-up data and categories.
                // It keeps the channel source and the expected keys.
                setCurrentTvUiModel(
                    generateTvUiModelNew(
                        model = useCase.model,
                        pagingSourceCategory = wrapper as PagingSource<RowGlobalItem>,
                        pagingSourceChannels = currentTvUiModel.pagingSourceChannels,
                        selectedChannel = null,
                        pagingExpectedKeys = currentTvUiModel.pagingExpectedKeys,
                        smartCatchupData = null,
                        categories = null
                    )
                )
            }

            ChannelItem::class.java -> {
                // A new channel source replaces only the channel source and carries every other
                // field over.
                setCurrentTvUiModel(
                    generateTvUiModelNew(
                        model = useCase.model,
                        pagingSourceCategory = currentTvUiModel.pagingSourceCategory,
                        pagingSourceChannels = wrapper as PagingSource<BaseNameEntity>,
                        selectedChannel = currentTvUiModel.selectedChannel,
                        smartCatchupData = currentTvUiModel.smartCatchupData,
                        pagingExpectedKeys = currentTvUiModel.pagingExpectedKeys,
                        categories = currentTvUiModel.categories
                    )
                )
            }

            BundleItem::class.java -> {
                // Bundle pages are stored as the channel source, and the category source is
                // cleared.
                setCurrentTvUiModel(
                    generateTvUiModelNew(
                        model = useCase.model,
                        pagingSourceCategory = null,
                        pagingSourceChannels = wrapper as PagingSource<BaseNameEntity>,
                        selectedChannel = currentTvUiModel.selectedChannel,
                        smartCatchupData = currentTvUiModel.smartCatchupData,
                        pagingExpectedKeys = currentTvUiModel.pagingExpectedKeys,
                        categories = currentTvUiModel.categories
                    )
                )
            }
        }
    }

    private suspend fun handleTvModelValue(value: TvModelValue) {
        when (val event = value.event) {
            is TvEvent.StartEvent -> {
                // A start event resets the selection and catch-up data, and it takes the
                // categories and expected paging keys from the event.
                setCurrentTvUiModel(
                    generateTvUiModelNew(
                        model = value.model,
                        pagingSourceCategory = currentTvUiModel.pagingSourceCategory,
                        pagingSourceChannels = currentTvUiModel.pagingSourceChannels,
                        selectedChannel = null,
                        pagingExpectedKeys = event.pagingExpectedKeys,
                        smartCatchupData = null,
                        categories = event.categories.toPersistentList(),
                    ),
                )
                // On the player screen with a selected channel, the old item is cleared before the
                // URL and catch-up are requested. On the player screen without a selected channel,
                // the player item is left as it was.
                if (value.model.globalTvState is TvModel.GlobalTvModelState.PLAYER) {
                    value.model.selectedChannelItem?.let { selectedChannelItem ->
                        _playerItemState.value = null
                        onAction(CommonAction.RequestUrlAction(selectedChannelItem, false))
                        onAction(TvAction.RequestSmartCatchup)
                    }
                } else {
                    _playerItemState.value = null
                }
            }

            is CommonEvent.VideoEvent -> {
                // When the item changes to a different id, the previous one is first reported with
                // `UpdateWatchedDataAction(false)`. Nothing is sent for the first item, when the
                // previous value is null.
                val previousValue = _playerItemState.value
                if (previousValue != null) {
                    if (event.playerItem.mediaAnalyticId != previousValue.mediaAnalyticId) {
                        onAction(TvPlayerAction.UpdateWatchedDataAction(false))
                    }
                }
                // Sends `true` when the item is new, or its locked or paid flag flipped, and it is
                // neither locked, blocked nor paid. For example, previous id 7 and new free id 8
                // send false, then true. Id 7 going from locked to free sends only true.
                if ((event.playerItem.mediaAnalyticId != previousValue?.mediaAnalyticId
                            || previousValue == null
                            || event.playerItem.isLocked != previousValue.isLocked
                            || event.playerItem.isPaidContent != previousValue.isPaidContent)
                    && !event.playerItem.isLocked && !event.playerItem.isBlocked && !event.playerItem.isPaidContent
                ) {
                    onAction(TvPlayerAction.UpdateWatchedDataAction(true))
                }
                // Stored whatever was reported, so the next `VideoEvent` compares against this
                // item.
                _playerItemState.value = event.playerItem
            }

            is CommonEvent.RefreshPaymentStateEvent -> {
                // When the content is now available, an SSE event is forwarded and followed by a
                // reload. Otherwise bundles show a list reload and channels run their success
                // action or a reload. When the content is still unavailable, the event goes to the
                // screen for a popup.
                val item = event.item
                if (item is BundleItem) {
                    if (false.isContentAvailable(item.purchaseInfo)) {
                        if (event.isSseEvent) {
                            _uiSpecialEventFlow.emit(event)
                            // The event is emitted first, so the screen gets it before the 300 ms
                            // loading period starts.
                            showLoadingThenRestore(value)
                            return
                        } else {
                            // Unlike `showLoadingThenRestore`, this non-SSE bundle path shows the
                            // list's loading state rather than the player's.
                            val uiStateBackup = uiState.value
                            try {
                                val state =
                                    currentTvUiModel.state as TvModel.GlobalTvModelState.LIST
                                val selectedCategory = currentTvUiModel.selectedCategory
                                _uiState.value = TvListUiState.Loading(state, selectedCategory)
                            } catch (e: Exception) {
                                // not on the list screen: keep the current ui state
                            }
                            requestUrlIfNeed(value.model.globalTvState)
                            // The mutex is still held here, so the other collector's update waits
                            // until the backup is restored.
                            delay(300)
                            _uiState.value = uiStateBackup
                        }
                    } else {
                        _uiSpecialEventFlow.emit(event)
                    }
                } else if (item is ChannelItem) {
                    // A channel's availability uses its own free flag and purchase info, while a
                    // bundle's check above always passes false as the free flag.
                    if (item.channel.free.isContentAvailable(item.channel.purchaseInfo)) {
                        if (event.isSseEvent) {
                            _uiSpecialEventFlow.emit(event)
                            showLoadingThenRestore(value)
                            return
                        }

                        // A success action takes the place of the reload entirely, so no URL
                        // request is made on this path.
                        val successAction = event.successAction
                        if (successAction != null) {
                            successAction.invoke()
                        } else {
                            showLoadingThenRestore(value)
                        }
                    } else {
                        _uiSpecialEventFlow.emit(event)
                    }
                }
            }

            is TvEvent.RefreshCatchUpProgrammesEvent -> {
                // The catch-up list is tagged with the selected channel's id, which is null when
                // no channel is selected.
                val smartCatchupData = SmartCatchupData(
                    channelId = value.model.channelModel.selectedChannelItem?.id,
                    catchupProgrammes = event.catchupProgrammesList.toPersistentList()
                )
                setCurrentTvUiModel(
                    generateTvUiModelNew(
                        model = value.model,
                        pagingSourceCategory = currentTvUiModel.pagingSourceCategory,
                        pagingSourceChannels = currentTvUiModel.pagingSourceChannels,
                        selectedChannel = currentTvUiModel.selectedChannel,
                        smartCatchupData = smartCatchupData,
                        pagingExpectedKeys = currentTvUiModel.pagingExpectedKeys,
                        categories = currentTvUiModel.categories,
                    )
                )
            }

            is TvEvent.RefreshSelectChannel -> {
                // A channel selection clears the category source and catch-up data and carries the
                // selected channel over from the current model. The player item is then set from
                // the event.
                setCurrentTvUiModel(
                    generateTvUiModelNew(
                        model = value.model,
                        pagingSourceCategory = null,
                        pagingSourceChannels = currentTvUiModel.pagingSourceChannels,
                        selectedChannel = currentTvUiModel.selectedChannel,
                        pagingExpectedKeys = currentTvUiModel.pagingExpectedKeys,
                        smartCatchupData = null,
                        categories = currentTvUiModel.categories
                    )
                )
                val basic = event.basicPlayerItem
                _playerItemState.value = basic
                val channelItem = event.channelItem
                // A new stream is requested only on the player screen and only when the event
                // names a channel.
                if (value.model.globalTvState is TvModel.GlobalTvModelState.PLAYER && channelItem != null) {
                    onAction(CommonAction.RequestUrlAction(channelItem, false))
                    onAction(TvAction.RequestSmartCatchup)
                }
            }

            is TvEvent.RefreshSelectCategory -> {
                // A category selection clears the selected channel and catch-up data. It replaces
                // all expected paging keys with one entry under "1" set to the event's key.
                setCurrentTvUiModel(
                    generateTvUiModelNew(
                        model = value.model,
                        pagingSourceCategory = null,
                        pagingSourceChannels = currentTvUiModel.pagingSourceChannels,
                        selectedChannel = null,
                        pagingExpectedKeys = mapOf(Pair("1", event.expectedPagingKey)),
                        smartCatchupData = null,
                        categories = currentTvUiModel.categories
                    )
                )
            }

            is TvEvent.RefreshSingleChannelEvent -> {
                // Passed to the screen unchanged; the model is not touched.
                _uiSpecialEventFlow.emit(event)
            }

            else -> {}
        }
    }
}
