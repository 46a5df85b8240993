/*
 * Turns the TV use case's paging sources and events into one Compose state for the set-top TV
 * screens (main, list and player). Two collectors, started once in onCreateLogic, each replace the
 * immutable TvUiModel snapshot while holding singleMutex. Each then launches handleUpdateEvent,
 * which takes the same mutex, re-reads the snapshot and maps it through generateUiState on the
 * main dispatcher. A separate player-item flow records what is playing and drives the watched-data
 * start and stop actions from video events, onStop and a return after stop. Payment events are
 * either forwarded on the special event flow or briefly swap the screen to a loading state, then
 * restore it.
 */
package com.tordanor.android.tv_ui.presentation.stb

import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import kotlinx.coroutines.flow.Flow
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
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.tv_core.TvPlayerAction
import com.tordanor.android.base_core.domain.tv_core.live.TvEvent
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_ui.presentation.TvListUiState
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState
import com.tordanor.android.tv_ui.presentation.TvUiState
import com.tordanor.android.tv_ui.presentation.stb.compose.SmartCatchupData
import com.tordanor.android.tv_ui.presentation.stb.compose.TvUiModel
import com.tordanor.android.tv_ui.presentation.stb.compose.generateTvUiModelNew

import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The use case is the only dependency: it supplies the model, the paging engine, the event flow
 * and the media info engine, and every action goes to it.
 */
class StbTvViewModel(private val useCase: TvUseCase) : StbBaseViewModel() {

    /**
     * The starting snapshot has the use case's current model but no paging sources, no selected
     * channel, no smart catchup, no expected keys and no categories. After this it is only ever
     * replaced, never changed in place, and every replacement happens while holding singleMutex.
     */
    private var currentTvUiModel = generateTvUiModelNew(useCase.model, null, null, null, null, mapOf(), null)

    /**
     * This must stay below currentTvUiModel, because property initializers run in declaration
     * order and generateUiState reads currentTvUiModel in the player branch. With no sources yet,
     * the first state is always a loading or empty variant. For example, a LIST model gives
     * TvListUiState.Loading.
     */
    private val _uiState = mutableStateOf(generateUiState(currentTvUiModel))
    val uiState: State<TvUiState> = _uiState

    /**
     * The flow has no replay and no buffer. An event emitted while nothing collects is lost, and
     * with collectors present, emit suspends the event collector until they take it.
     */
    private val _uiSpecialEventFlow = MutableSharedFlow<Event>()
    /**
     * The flow is exposed with its mutable type. It carries single-channel refreshes and payment
     * events exactly as they arrive from the use case.
     */
    val specialEventFlow = _uiSpecialEventFlow

    /**
     * The last item handed to the player, or null before the first VideoEvent or
     * RefreshSelectChannel and after a StartEvent. Its mediaAnalyticId and its locked, blocked and
     * paid flags decide which watched-data actions are sent.
     */
    private val _playerItemState = MutableStateFlow<PlayerItem?>(null)
    val playerItemState = _playerItemState

    /**
     * Guards every replacement of currentTvUiModel and the read in handleUpdateEvent. Mutex is not
     * reentrant, so handleUpdateEvent is always launched as a new coroutine after withLock
     * returns; calling it inside the lock would suspend forever.
     */
    private val singleMutex = Mutex()

    /**
     * Runs on every create of the screen. The collectors and the initial action are set up only
     * once per instance, guarded by the inherited isAlreadyCreateLogicDone flag. Later calls only
     * restart the watched period.
     */
    override fun onCreateLogic() {
        SPlog.d("StbTvViewModel", "on create $this")
        if (isAlreadyCreateLogicDone) {
            // Back after onStop, which closed the free item's watched period: a new period starts.
            val item = _playerItemState.value
            // The free-item condition is the same one onStop checks, so each stop report has a
            // matching start when the screen comes back.
            if (item != null && !item.isLocked && !item.isBlocked && !item.isPaidContent) {
                onAction(TvPlayerAction.UpdateWatchedDataAction(isStartPlaying = true))
            }
        }
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true

            // collectLatest cancels the handling of a source that is still running when a newer
            // source arrives. The updates launched below are separate viewModelScope coroutines,
            // so they are not cancelled with it.
            viewModelScope.launch(Dispatchers.IO) {
                useCase.pagingEngine.linkPagingSystem().collectLatest {
                    SPlog.d("StbTvViewModel", "paging this $this")
                    // The branch is chosen by the element class the paging source reports. Sources
                    // of any other class are ignored and leave the snapshot untouched.
                    when (it.retrieveClass()) {
                        RowGlobalItem::class.java -> {
                            SPlog.d("StbTvViewModel", "source  categories come ,is empty ${it.isEmpty} with key ${it.getIdentityKey()}")
                            singleMutex.withLock {
                                // A new category source keeps the channel source and the expected
                                // keys. It clears the selected channel, the smart catchup data and
                                // the categories, because null is passed for each of them.
                                val newUiModel = generateTvUiModelNew(
                                    useCase.model,
                                    it as PagingSource<RowGlobalItem>,
                                    currentTvUiModel.pagingSourceChannels,
                                    null,
                                    null,
                                    currentTvUiModel.pagingExpectedKeys,
                                    null
                                )
                                currentTvUiModel = newUiModel
                            }
                            // Launched rather than called, because handleUpdateEvent takes
                            // singleMutex; it runs once the lock above has been released.
                            viewModelScope.launch(Dispatchers.IO) {
                                handleUpdateEvent(this@StbTvViewModel)
                            }
                        }

                        ChannelItem::class.java -> {
                            SPlog.d("StbTvViewModel", "source  channels come ,is empty ${it.isEmpty} with key ${it.getIdentityKey()}")
                            singleMutex.withLock {
                                // A new channel source replaces only the channels slot; every
                                // other field of the snapshot is carried over.
                                val newUiModel = generateTvUiModelNew(
                                    useCase.model,
                                    currentTvUiModel.pagingSourceCategory,
                                    it as PagingSource<BaseNameEntity>,
                                    currentTvUiModel.selectedChannel,
                                    currentTvUiModel.smartCatchupData,
                                    currentTvUiModel.pagingExpectedKeys,
                                    currentTvUiModel.categories
                                )
                                currentTvUiModel = newUiModel
                            }
                            viewModelScope.launch(Dispatchers.IO) {
                                handleUpdateEvent(this@StbTvViewModel)
                            }
                        }

                        BundleItem::class.java -> {
                            SPlog.d("StbTvViewModel", "source  bundles come ,is empty ${it.isEmpty} with key ${it.getIdentityKey()}")
                            singleMutex.withLock {
                                // A bundle source goes into the channels slot as BaseNameEntity,
                                // and the category source is set to null while selection, catchup,
                                // keys and categories are kept.
                                val newUiModel = generateTvUiModelNew(
                                    useCase.model,
                                    null,
                                    it as PagingSource<BaseNameEntity>,
                                    currentTvUiModel.selectedChannel,
                                    currentTvUiModel.smartCatchupData,
                                    currentTvUiModel.pagingExpectedKeys,
                                    currentTvUiModel.categories
                                )
                                currentTvUiModel = newUiModel
                            }
                            viewModelScope.launch(Dispatchers.IO) {
                                handleUpdateEvent(this@StbTvViewModel)
                            }
                        }
                    }
                }
            }

            viewModelScope.launch(Dispatchers.IO) {
                // Events are handled one at a time. collectLatest cancels a handler that is still
                // suspended when the next event arrives, for example during a payment branch's 300
                // ms delay or while emitting, and the cancelled handler does not run its remaining
                // lines.
                useCase.eventFlow.collectLatest { tvModel ->
                    val newState = TvPlayerUiState.UiPlayerLoading
                    SPlog.d("StbTvViewModel", "tvEvent come $this ${tvModel.event}")
                    when (val event = tvModel.event) {
                        is TvEvent.RefreshSingleChannelEvent -> {
                            // Passed to the screens as it is; the snapshot and the UI state stay
                            // unchanged.
                            _uiSpecialEventFlow.emit(event)
                        }

                        is TvEvent.RefreshSelectChannel -> {
                            singleMutex.withLock {
                                // Takes the model carried by the event instead of the use case's
                                // model. It drops the category source and the smart catchup data
                                // and keeps the channels, the selected channel from the current
                                // snapshot, the keys and the categories.
                                currentTvUiModel = generateTvUiModelNew(
                                    tvModel.model,
                                    null,
                                    currentTvUiModel.pagingSourceChannels,
                                    currentTvUiModel.selectedChannel,
                                    null,
                                    currentTvUiModel.pagingExpectedKeys,
                                    currentTvUiModel.categories
                                )
                            }
                            viewModelScope.launch(Dispatchers.IO) { handleUpdateEvent(this@StbTvViewModel) }
                            // Set before the requests below, so the next VideoEvent is compared
                            // against this item.
                            _playerItemState.value = event.basicPlayerItem

                            // The stream URL is requested first, then smart catchup, and only in
                            // player state with a channel present. In list or main state, only the
                            // model and the player item change.
                            if (tvModel.model.globalTvState is TvModel.GlobalTvModelState.PLAYER && event.channelItem != null) {
                                onAction(CommonAction.RequestUrlAction(event.channelItem!!, isTrailer = false))
                                onAction(TvAction.RequestSmartCatchup)
                            }
                        }

                        is TvEvent.RefreshSelectCategory -> {
                            singleMutex.withLock {
                                // Changing category clears both paging sources, the selection and
                                // the catchup data, so generateUiState shows a loading state until
                                // new sources arrive. The expected keys become a single entry with
                                // key "1", holding the event's key, and the categories are kept.
                                currentTvUiModel = generateTvUiModelNew(
                                    tvModel.model,
                                    null,
                                    null,
                                    null,
                                    null,
                                    mapOf("1" to event.expectedPagingKey),
                                    currentTvUiModel.categories
                                )
                            }
                            viewModelScope.launch(Dispatchers.IO) { handleUpdateEvent(this@StbTvViewModel) }
                        }

                        is TvEvent.RefreshCatchUpProgrammesEvent -> {
                            singleMutex.withLock {
                                val pagingSourceCategory = currentTvUiModel.pagingSourceCategory
                                val pagingSourceChannels = currentTvUiModel.pagingSourceChannels
                                val selectedChannel = currentTvUiModel.selectedChannel
                                // The catchup list is bound to the id of the channel selected in
                                // the event's model; if no channel is selected, channelId is null.
                                val smartCatchupData = SmartCatchupData(
                                    channelId = tvModel.model.channelModel.selectedChannelItem?.id,
                                    catchupProgrammes = event.catchupProgrammesList.toPersistentList()
                                )
                                currentTvUiModel = generateTvUiModelNew(
                                    tvModel.model,
                                    pagingSourceCategory,
                                    pagingSourceChannels,
                                    selectedChannel,
                                    smartCatchupData,
                                    currentTvUiModel.pagingExpectedKeys,
                                    currentTvUiModel.categories
                                )
                            }
                            viewModelScope.launch(Dispatchers.IO) { handleUpdateEvent(this@StbTvViewModel) }
                        }

                        is CommonEvent.VideoEvent -> {
                            // A different mediaAnalyticId ends the previous item's watched period.
                            // This stop is sent whatever the previous item's lock or payment flags
                            // were.
                            val currentPlayableItem = _playerItemState.value
                            if (currentPlayableItem != null) {
                                if (event.playerItem.mediaAnalyticId != currentPlayableItem.mediaAnalyticId) {
                                    onAction(TvPlayerAction.UpdateWatchedDataAction(isStartPlaying = false))
                                }
                            }

                            // The empty branch covers the same item with unchanged lock and paid
                            // flags, where nothing is sent. Otherwise a start is sent if the new
                            // item is free. Example: item 10 is playing locked, then arrives
                            // unlocked and free. No stop is sent because the ids match, but the
                            // locked flag changed, so a start is sent.
                            if (event.playerItem.mediaAnalyticId == currentPlayableItem?.mediaAnalyticId
                                && currentPlayableItem != null
                                && event.playerItem.isLocked == currentPlayableItem.isLocked
                                && event.playerItem.isPaidContent == currentPlayableItem.isPaidContent
                            ) {
                            } else if (!event.playerItem.isLocked && !event.playerItem.isBlocked && !event.playerItem.isPaidContent) {
                                onAction(TvPlayerAction.UpdateWatchedDataAction(isStartPlaying = true))
                            }

                            // Stored after the comparisons, so the next event is compared against
                            // this one.
                            _playerItemState.value = event.playerItem
                        }

                        is TvEvent.StartEvent -> {
                            singleMutex.withLock {
                                // Keeps both paging sources and clears the selection and catchup
                                // data. It installs the expected keys and categories that the
                                // event carries.
                                currentTvUiModel = generateTvUiModelNew(
                                    tvModel.model,
                                    currentTvUiModel.pagingSourceCategory,
                                    currentTvUiModel.pagingSourceChannels,
                                    null,
                                    null,
                                    event.pagingExpectedKeys,
                                    event.categories.toPersistentList()
                                )
                            }
                            viewModelScope.launch(Dispatchers.IO) { handleUpdateEvent(this@StbTvViewModel) }

                            // In player state with a selected channel, the player item is cleared
                            // before the URL request. The next VideoEvent then finds no current
                            // item, so it sends no stop and only a start if the item is free.
                            // Outside player state, the item is cleared as well.
                            if (tvModel.model.globalTvState is TvModel.GlobalTvModelState.PLAYER) {
                                val channelItem = tvModel.model.selectedChannelItem
                                if (channelItem != null) {
                                    _playerItemState.value = null
                                    onAction(CommonAction.RequestUrlAction(channelItem, isTrailer = false))
                                    onAction(TvAction.RequestSmartCatchup)
                                }
                            } else {
                                _playerItemState.value = null
                            }
                        }

                        is CommonEvent.RefreshPaymentStateEvent -> {
                            val item = event.item
                            if (item is BundleItem) {
                                // For a bundle, the receiver is false, so availability depends on
                                // its purchase info alone. A channel, below, passes its own free
                                // flag.
                                if (false.isContentAvailable(item.purchaseInfo)) {
                                    // An SSE payment update forwards the event and shows
                                    // UiPlayerLoading for 300 ms. It then restores the state that
                                    // was captured just before the swap.
                                    if (event.isSseEvent) {
                                        _uiSpecialEventFlow.emit(event)
                                        // Show loading briefly so the screen is rebuilt with the new payment state
                                        val lastState = _uiState.value
                                        _uiState.value = newState
                                        if (tvModel.model.globalTvState is TvModel.GlobalTvModelState.PLAYER) {
                                            val selectedChannel = currentTvUiModel.selectedChannel
                                            if (selectedChannel != null) {
                                                // The stream is re-requested only when the item
                                                // playing is paid and is the selected channel.
                                                // Example: playing item 42 is paid and the selected
                                                // channel id is 42, so the URL and smart catchup are
                                                // requested. A free item 42 triggers nothing.
                                                if (_playerItemState.value != null
                                                    && _playerItemState.value!!.isPaidContent
                                                    && _playerItemState.value!!.mediaAnalyticId == selectedChannel.id
                                                ) {
                                                    onAction(CommonAction.RequestUrlAction(selectedChannel, isTrailer = false))
                                                    onAction(TvAction.RequestSmartCatchup)
                                                }
                                            }
                                        }
                                        delay(300)
                                        _uiState.value = lastState
                                    } else {
                                        val lastState = _uiState.value
                                        // The non-SSE bundle path shows the list loading state.
                                        // The cast throws outside LIST state, and the empty catch
                                        // then leaves the current state in place while the rest of
                                        // the branch still runs.
                                        try {
                                            _uiState.value = TvListUiState.Loading(
                                                currentTvUiModel.state as TvModel.GlobalTvModelState.LIST,
                                                currentTvUiModel.selectedCategory
                                            )
                                        } catch (e: Exception) {
                                        }
                                        if (tvModel.model.globalTvState is TvModel.GlobalTvModelState.PLAYER) {
                                            val selectedChannel = currentTvUiModel.selectedChannel
                                            if (selectedChannel != null) {
                                                if (_playerItemState.value != null
                                                    && _playerItemState.value!!.isPaidContent
                                                    && _playerItemState.value!!.mediaAnalyticId == selectedChannel.id
                                                ) {
                                                    onAction(CommonAction.RequestUrlAction(selectedChannel, isTrailer = false))
                                                    onAction(TvAction.RequestSmartCatchup)
                                                }
                                            }
                                        }
                                        delay(300)
                                        // Whichever state was shown before the loading swap is
                                        // written back after the delay.
                                        _uiState.value = lastState
                                    }
                                } else {
                                    // When the content is still unavailable, the event is only
                                    // forwarded, and neither the UI state nor the player changes.
                                    _uiSpecialEventFlow.emit(event)
                                }
                            } else if (item is ChannelItem) {
                                // Availability starts from the channel's own free flag, together
                                // with its purchase info.
                                val isAvailable = item.channel.free.isContentAvailable(item.channel.purchaseInfo)
                                if (isAvailable) {
                                    if (event.isSseEvent) {
                                        _uiSpecialEventFlow.emit(event)
                                        val lastState = _uiState.value
                                        _uiState.value = newState
                                        if (tvModel.model.globalTvState is TvModel.GlobalTvModelState.PLAYER) {
                                            val selectedChannel = currentTvUiModel.selectedChannel
                                            if (selectedChannel != null) {
                                                if (_playerItemState.value != null
                                                    && _playerItemState.value!!.isPaidContent
                                                    && _playerItemState.value!!.mediaAnalyticId == selectedChannel.id
                                                ) {
                                                    onAction(CommonAction.RequestUrlAction(selectedChannel, isTrailer = false))
                                                    onAction(TvAction.RequestSmartCatchup)
                                                }
                                            }
                                        }
                                        delay(300)
                                        _uiState.value = lastState
                                    } else {
                                        // A non-SSE channel event that carries a successAction
                                        // runs only that callback. The loading swap and the
                                        // re-request happen only when no callback is supplied.
                                        if (event.successAction != null) {
                                            event.successAction?.invoke()
                                        } else {
                                            val lastState = _uiState.value
                                            _uiState.value = newState
                                            if (tvModel.model.globalTvState is TvModel.GlobalTvModelState.PLAYER) {
                                                val selectedChannel = currentTvUiModel.selectedChannel
                                                if (selectedChannel != null) {
                                                    if (_playerItemState.value != null
                                                        && _playerItemState.value!!.isPaidContent
                                                        && _playerItemState.value!!.mediaAnalyticId == selectedChannel.id
                                                    ) {
                                                        onAction(CommonAction.RequestUrlAction(selectedChannel, isTrailer = false))
                                                        onAction(TvAction.RequestSmartCatchup)
                                                    }
                                                }
                                            }
                                            delay(300)
                                            _uiState.value = lastState
                                        }
                                    }
                                } else {
                                    // When the content is not available, the event goes only to
                                    // the special event flow.
                                    _uiSpecialEventFlow.emit(event)
                                }
                            }
                        }

                        else -> Unit
                    }
                }
            }

            // Sent once, after both collectors have been launched.
            onAction(TvAction.InitialAction)
        }
    }

    /**
     * PIN lock values are reset on every stop. Watched data is reported only for free content that
     * is not locked or blocked.
     */
    override fun onStop() {
        PinCodeLockedUtils.setDefaultLockedValues()
        val item = _playerItemState.value
        if (item != null) {
            // Only free content is reported here, matching the true action sent from the
            // VideoEvent branch.
            if (!item.isLocked && !item.isBlocked && !item.isPaidContent) {
                onAction(TvPlayerAction.UpdateWatchedDataAction(isStartPlaying = false))
            }
        }
    }

    /**
     * Every action goes straight to the use case; the call returns whatever the use case's
     * onAction returns.
     */
    fun onAction(action: Action) = useCase.onAction(action)

    /** The item the player plays, as the player screens link it. */
    fun linkPlayerItemStateFlow(): Flow<PlayerItem?> = playerItemState

    /** The TV use case's media info engine (the programme on air, the rewind offset). */
    fun getMediaInfoEngine(): BaseMediaInfoEngine = useCase.mediaInfoEngine

    /**
     * Picks the UI state from the snapshot's state class, then from which sources are present. The
     * main screen has two layouts, chosen by the new-TV-main config flag: grid states driven by
     * categories, or row states driven by the category source. Every branch except PLAYER resets
     * the PIN lock values. In player state, oldSelectedChannelItem is read from the
     * currentTvUiModel field rather than from the parameter; both callers pass currentTvUiModel.
     */
    private fun generateUiState(tvUiModel: TvUiModel): TvUiState {
        val isTvMain = tvUiModel.state is TvModel.GlobalTvModelState.MainScreen
        val isTvList = tvUiModel.state is TvModel.GlobalTvModelState.LIST
        val isTvPlayer = tvUiModel.state is TvModel.GlobalTvModelState.PLAYER
        return if (isTvMain) {
            val pagingSourceChannels = tvUiModel.pagingSourceChannels
            val pagingSourceCategory = tvUiModel.pagingSourceCategory

            SPlog.d(
                "StbTvViewMode",
                "generate for main by is source channels enable ${pagingSourceChannels != null}" +
                        "is source category enable ${pagingSourceCategory != null}"
            )

            PinCodeLockedUtils.setDefaultLockedValues()
            if (AppConfigProvider.config.isEnableNewTvMain()) {
                val categoria = tvUiModel.categories

                // Grid layout: null categories mean loading, a non-empty list means content, and
                // an empty list means Empty.
                when {
                    categoria == null -> {
                        SPlog.d("StbTvViewMode", "generate for MAIN is  LOADING")
                        TvMainUiState.LoadingGridType
                    }

                    categoria.isNotEmpty() -> {
                        SPlog.d("StbTvViewMode", "generate for MAIN is  CONTENT")
                        TvMainUiState.ContentGridType(
                            tvUiModel.pagingSourceChannels,
                            tvUiModel.state as TvModel.GlobalTvModelState.MainScreen,
                            tvUiModel.selectedChannel,
                            tvUiModel.selectedCategory,
                            tvUiModel.categories
                        )
                    }

                    else -> {
                        TvMainUiState.Empty
                    }
                }
            } else {
                // Row layout: no category source means loading, a non-empty source means content,
                // and an empty source means Empty.
                when {
                    pagingSourceCategory == null -> {
                        TvMainUiState.LoadingRowsType
                    }

                    !pagingSourceCategory.isEmpty -> {
                        TvMainUiState.ContentRowType(
                            pagingSourceCategory,
                            tvUiModel.state as TvModel.GlobalTvModelState.MainScreen,
                            tvUiModel.selectedChannel,
                            tvUiModel.selectedCategory
                        )
                    }

                    else -> {
                        TvMainUiState.Empty
                    }
                }
            }
        } else if (isTvList) {
            val pagingSourceChannels = tvUiModel.pagingSourceChannels

            SPlog.d("StbTvViewMode", "generate for LIST by is source channels enable ${pagingSourceChannels != null}")

            PinCodeLockedUtils.setDefaultLockedValues()
            // LIST maps to three states: no channel source gives Loading, an empty source gives
            // Empty, and anything else gives Content. Each keeps the selected category for the
            // screen.
            when {
                pagingSourceChannels == null -> {
                    SPlog.d("StbTvViewMode", "generate for LIST is  LOADING")
                    TvListUiState.Loading(
                        tvUiModel.state as TvModel.GlobalTvModelState.LIST,
                        tvUiModel.selectedCategory
                    )
                }

                pagingSourceChannels.isEmpty -> {
                    TvListUiState.Empty(
                        tvUiModel.state as TvModel.GlobalTvModelState.LIST,
                        tvUiModel.selectedCategory
                    )
                }

                else -> {
                    SPlog.d("StbTvViewMode", "generate for LIST is  CONTENT")
                    TvListUiState.Content(
                        pagingSourceChannels = pagingSourceChannels,
                        state = tvUiModel.state as TvModel.GlobalTvModelState.LIST,
                        selectedChannel = tvUiModel.selectedChannel,
                        selectedCategory = tvUiModel.selectedCategory
                    )
                }
            }
        } else if (isTvPlayer) {
            val pagingSourceChannels = tvUiModel.pagingSourceChannels
            SPlog.d("StbTvViewMode", "generate for PLAYER by is source channels enable ${pagingSourceChannels != null}")

            // Only a missing channel source shows loading here; an empty source still produces
            // UiPlayer.
            if (pagingSourceChannels == null) {
                SPlog.d("StbTvViewMode", "generate for PLAYER  is  UiPlayerLoading")
                TvPlayerUiState.UiPlayerLoading
            } else {
                SPlog.d("StbTvViewMode", "generate for PLAYER  is  UiPlayer")
                TvPlayerUiState.UiPlayer(
                    pagingSourceChannels = pagingSourceChannels,
                    state = tvUiModel.state as TvModel.GlobalTvModelState.PLAYER,
                    selectedChannel = tvUiModel.selectedChannel,
                    oldSelectedChannelItem = currentTvUiModel.oldSelectedChannel,
                    smartCatchupData = tvUiModel.smartCatchupData,
                    selectedCategory = tvUiModel.selectedCategory
                )
            }
        } else {
            // Any other state class falls back to the row loading state, with the PIN values
            // reset.
            PinCodeLockedUtils.setDefaultLockedValues()
            TvMainUiState.LoadingRowsType
        }
    }

    // Rebuilds the UI state from the current model, one update at a time
    private suspend fun handleUpdateEvent(newModel: StbTvViewModel?) = withContext(Dispatchers.IO) {
        // The lock is held across the switch to the main dispatcher, so a snapshot cannot be
        // replaced while it is being rendered. The snapshot is read when the lock is taken, not
        // when the update was launched, so several pending updates may all render the latest
        // snapshot. Every caller passes this view model, so the state written is always this
        // instance's own.
        singleMutex.withLock {
            newModel?.let {
                withContext(Dispatchers.Main) {
                    it._uiState.value = generateUiState(currentTvUiModel)
                }
            }
        }
    }
}
