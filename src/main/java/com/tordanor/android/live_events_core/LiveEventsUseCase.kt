/*
 * Runs the live events screen logic: it takes UI actions through onAction, navigation, purchase
 * and clearing events through onBrainEvent, and reports back through eventFlow and the paging
 * engine. All paths share one LiveEventsModel, which holds the current state, the selected item
 * and a back stack of navigation items. List screens are served by PagingSourceImpl objects kept
 * in pagingEngine.pagingObjectsStorage under string keys built from the request parameters, so the
 * same request can reuse its source. Playback builds a PlayerItem from a URL fetched through the
 * repository's network API and emits it as a VideoEvent. Session and connection failures are
 * forwarded to MasterBrain as ErrorAction instead of being handled here.
 */
package com.tordanor.android.live_events_core

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.getDataSourceNameForLiveEvents
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.isConnectionError
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.isNoSessionError
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.live_events.PlayerMode
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.android.base_core.domain.media_info.MediaInfoEvent
import com.tordanor.android.base_core.domain.media_info.transformToRewindObject
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.base_core.paging.PagingEngine
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.PagingSourceImpl
import com.tordanor.android.base_core.paging.default_environment.CategoryPagingOptions
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_core.sse.SseContentType
import com.tordanor.android.live_events_core.entity.LiveEventsRowPagingItem
import com.tordanor.android.live_events_core.paging.PagingLiveEventsRequestEngine
import com.tordanor.android.live_events_core.paging.PagingLiveEventsRequestOptions
import com.tordanor.android.live_events_core.paging.PagingLiveEventsRowsRequestOptions
import com.tordanor.android.repository.live_event.LiveEventRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The methods that fetch URLs or SSE updates cast repository to LiveEventRepositoryImpl to reach
 * netSource.api, so they require that implementation; any other LiveEventsRepository makes those
 * casts throw ClassCastException.
 */
class LiveEventsUseCase(val repository: LiveEventsRepository, val masterBrain: MasterBrain) : BaseUseCase {

    /**
     * Runs both the coroutines started by onAction and the paging sources passed to
     * pagingEngine.sendObject.
     */
    private val scope = DefaultDomainScope()

    /**
     * The start values match what clearAll restores, so a cleared use case behaves like a new one.
     */
    val model: LiveEventsModel = LiveEventsModel().apply {
        state = LiveEventsState.Main(q = SearchData(""))
        previousStatesStack = ArrayList()
    }

    /**
     * The engine's threads value is passed into every live event request option built in
     * requestData.
     */
    private val pagingEngine: PagingEngine<LiveEvent> = PagingEngine(DefaultPagingOptions(), 4)
    /**
     * rewindInit and clearAll post Setup and Clear events into this engine, and loadUrl sets its
     * rewind flag and reads its offsetValue.
     */
    internal val mediaInfoEngine: BaseMediaInfoEngine = BaseMediaInfoEngine(false, LiveEventsMediaInfoListener(this))

    /**
     * With no replay and an extra buffer of 3 with DROP_OLDEST, emit never suspends. A collector
     * that subscribes late misses earlier events, and one that falls more than 3 events behind
     * loses the oldest ones.
     */
    private val _eventFlow: MutableSharedFlow<BaseEvent> = MutableSharedFlow(0, 3, BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<BaseEvent> = _eventFlow

    private val liveEventRequest = LiveEventRequest(useCase = this)
    private val categoryContentRequest = CategoryContentRequest(useCase = this)

    /**
     * Each action runs in its own coroutine, so this returns before the action is processed.
     */
    override fun onAction(action: Action) {
        scope.launch {
            runOnAction(action)
        }
    }

    /** The events, each with the model as it stands when it is sent. */
    fun getLiveEventsModelValueFlow(): Flow<LiveEventsModelValue> = eventFlow.map { LiveEventsModelValue(model, it) }

    /** The paging sources of the screens, as they are made or taken from storage. */
    fun getPagingSourceFlow(): Flow<PagingSource<*>> = pagingEngine.linkPagingSystem()

    /**
     * Suspends until the calling coroutine is cancelled, because the underlying SharedFlow never
     * completes.
     */
    suspend fun collectEvent(collector: suspend (LiveEventsModelValue) -> Unit) {
        getLiveEventsModelValueFlow().collect { collector(it) }
    }

    suspend fun collectPaging(collector: suspend (PagingSource<*>) -> Unit) {
        getPagingSourceFlow().collect { collector(it) }
    }

    override suspend fun onBrainEvent(event: Event) {
        when (event) {

            is BrainEvent.PreNavigationClearingEvent -> {
                clearAll()
            }

            is BrainEvent.PreNavigationSetupEvent -> {
                // The model and paging storage are reset before the new action is applied, so no
                // earlier screen state carries into the navigation.
                clearAll()
                when (val action = event.action) {
                    is LiveEventsAction.UpdateModelAction -> {
                        doUpdateModel(action.selectItem, action.state, action.newStackItem, false)
                    }

                    is CommonAction.ExternalAction -> {
                        // Builds a placeholder item from the external direction. The id becomes -1
                        // and the name and logo become empty when the direction is missing, and
                        // autoStart is set. HOME is pushed as the back item, and openNavMenu is
                        // false, so the item is also set up in the media engine.
                        doUpdateModel(
                            LiveEvent(
                                id = action.udpDirection?.channelId ?: -1,
                                videoPosition = action.udpDirection?.videoProgress,
                                name = action.udpDirection?.itemName ?: "",
                                logoUrl = action.udpDirection?.logoUrl ?: "",
                                autoStart = true
                            ), LiveEventsState.Main(q = SearchData("")
                            ), NavigationItems.HOME, false
                        )
                    }

                    is CommonAction.SearchAction -> {
                        // The state is captured before it is replaced, because both the back stack
                        // decision and the navigation origin depend on the screen the search
                        // starts from.
                        val currentState = model.state
                        model.selectedItem = null

                        // GLOBAL_SEARCH is pushed only when the search does not start from a
                        // search state, so repeated searches do not stack duplicate back entries.
                        if (currentState !is LiveEventsState.Search && action.from != null) {
                            model.addPreviousGlobalVodState(NavigationItems.GLOBAL_SEARCH)
                        }

                        // This is computed before the state changes. It refreshes the list screen
                        // only for a search started from the Main state on a non TV device.
                        val clearParams = currentState is LiveEventsState.Main && !AppConfigProvider.config.isTvBox
                        model.previousSelectedStatus = model.state.eventStatus

                        // A global search always lists items of type GlobalSearchLiveEventsType
                        // with status LIVE, whatever status was shown before.
                        model.state = LiveEventsState.List(SourceDataType.GlobalSearchLiveEventsType, SearchData(action.searchString ?: "", true), LiveEventStatus.LIVE)

                        // When navigation is needed, the paging request is left to the navigation
                        // flow. Otherwise the current screen loads the search results directly.
                        if (action.isNeedNavigate) {
                            navigate(null, currentState.navItem, model.state.navItem)
                        } else {
                            if (clearParams) refreshEvent(LiveEventsEvent.RefreshScreenEvent(NavigationItems.LIVE_EVENTS_LIST))
                            requestData()
                        }
                    }
                }
            }

            is BrainEvent.SseEvent -> {
                // Only purchase notifications are handled. Every other SSE type ends here without
                // a request.
                if (event.sseDataDto.type != SseContentType.LIVE_EVENT_PURCHASE_EVENT) return

                // The item is fetched again by the id in the notification, so purchase info comes
                // from the server rather than from the event payload.
                val newResult: DataResult<LiveEvent> = (repository as LiveEventRepositoryImpl).netSource.api.getSingleLiveEventById(event.sseDataDto.itemId)
                val newItem: LiveEvent? = newResult.data

                if (newItem?.purchaseInfo != null) {
                    // Purchase info is patched in place on matching items in every stored source.
                    // Cached lists then show the purchase without a reload. An id that appears in
                    // no list changes nothing.
                    for (pagingSource in pagingEngine.pagingObjectsStorage.values) {
                        val itemForUpdate: LiveEvent? = pagingSource.getDataList().firstOrNull { entity -> (entity as BaseIdEntity?)?.id == newResult.data?.id } as? LiveEvent
                        itemForUpdate?.purchaseInfo = newResult.data?.purchaseInfo
                    }

                    // The payment refresh is sent only while a preview or player shows that same
                    // item.
                    if (model.state is LiveEventsState.Preview || model.state is LiveEventsState.Player) {
                        if (model.selectedItem?.id == newResult.data?.id) {
                            refreshEvent(CommonEvent.RefreshPaymentStateEvent(newResult.data, null, true))
                        }
                    }
                }
            }

            is BrainEvent.ClearEvent -> {
                clearAll()
            }

            else -> {}
        }
    }

    /**
     * Without a valid session the method reports NO_SESSION to MasterBrain and returns without
     * emitting StartEvent.
     */
    internal suspend fun formStartEvent() {
        if (!AppConfigProvider.config.isSessionValid()) {
            val error = DataResult.error<Any?>(internalErrorResult = InternalErrorResult.NO_SESSION)
            val brainAction = BrainAction.ErrorAction(error)
            masterBrain.onAction(brainAction)
            return
        }

        // Whether the state is Main is read before StartEvent is emitted, so collectors reacting
        // to that event cannot change which branch runs.
        val animateEvent = model.state is LiveEventsState.Main


        refreshEvent(LiveEventsEvent.StartEvent)

        // In the Main state only TV boxes get category rows, and other devices get nothing more
        // here. Every other state loads its list through requestData.
        if (animateEvent) {
            if (AppConfigProvider.config.isTvBox) {
                SPlog.d("LIVE_EVENTS_CORE_usecase", " request for category rows ")

                val rows = mutableListOf<LiveEventsRowPagingItem>()
                rows.add(LiveEventsRowPagingItem(LiveEventStatus.LIVE))
                rows.add(LiveEventsRowPagingItem(LiveEventStatus.SOON))
                if (AppConfigProvider.config.isLiveEventsRecordsEnable()) rows.add(LiveEventsRowPagingItem(LiveEventStatus.ENDED))
                // The rows are split into pages of at most MAX_ITEMS_IN_CATEGORY_PAGE_VERTICAL.
                // For example, with a page size of 2 and all three rows, the map is {0: [LIVE,
                // SOON], 1: [ENDED]} and the last page index is 1.
                val rowsPaging = rows.chunked(ConfigValues.MAX_ITEMS_IN_CATEGORY_PAGE_VERTICAL)
                val rowsPagingMap = rowsPaging.mapIndexed { index: Int, rs -> Pair(index, rs) }.toMap()

                // The key depends on the row count and the content of the page map. The entry
                // under it is replaced by a new source on every start, so row data is not reused.
                val key = "" + rows.size + "true" + PagingRequestType.Category + rowsPagingMap.hashCode()
                val currentSourceImpl = pagingEngine.pagingObjectsStorage[key]

                val newItem = PagingSourceImpl(
                    PagingLiveEventsRequestEngine(
                        PagingLiveEventsRowsRequestOptions(PagingRequestType.Category, rowsPagingMap, rows.size, rowsPagingMap.keys.toList().lastIndex, key), categoryContentRequest
                    ), CategoryPagingOptions(), RowGlobalItem::class.java
                )

                pagingEngine.pagingObjectsStorage[key] = newItem
                pagingEngine.sendObject(newItem, scope)
            }
        } else requestData()
    }

    internal fun requestData() {
        val requestLiveEvents = model.state

        // isHome is only logged. The same condition is repeated in forceUpdate below.
        val isHome = model.previousGlobalState == NavigationItems.HOME || model.previousGlobalState == NavigationItems.MY_LIST_MAIN
        SPlog.d("LIVE_EVENTS_CORE_usecase", " request for dataType ${requestLiveEvents.type} $isHome")
        val dataType = requestLiveEvents.type
        val requestType = PagingRequestType.LiveEvent
        // Coming from HOME or MY_LIST_MAIN with no previousActiveStateItem forces a new source
        // even when one is cached under the key.
        val forceUpdate: Boolean = (model.previousGlobalState == NavigationItems.HOME || model.previousGlobalState == NavigationItems.MY_LIST_MAIN) && model.previousActiveStateItem == null
        val sortBy = BaseSortByValues.START_TIME
        val sortOrder = BaseSortOrderValues.ASC
        val eventStatus = requestLiveEvents.eventStatus
        val q = requestLiveEvents.q

        // The key joins the string forms of sort field, request type, sort order, data type id,
        // search string and status. Any change in query or status therefore maps to a different
        // cached source.
        val key = "" + sortBy + requestType + sortOrder + dataType.typeId + "false" + q.searchString + eventStatus
        val currentSourceImpl = pagingEngine.pagingObjectsStorage[key]

        // A cached source is resent as it is, keeping its loaded pages and position.
        if (currentSourceImpl != null && !forceUpdate) {
            pagingEngine.sendObject(currentSourceImpl, scope)
            return
        }

        // Stale sources for this data type are dropped before the new one is stored.
        pagingEngine.removeNotValidPaging(dataType)

        val option = PagingLiveEventsRequestOptions(sortBy, sortOrder, pagingEngine.threads, requestType, dataType, eventStatus, q, key)
        // A global search with a query is loaded with a large page size
        val pagingOptions = if (q.isGlobalSearch && !q.searchString.isNullOrEmpty()) DefaultPagingOptions(10000) else DefaultPagingOptions()

        val newItem = PagingSourceImpl(
            PagingLiveEventsRequestEngine(option, liveEventRequest, mapOf("statusIdKey" to eventStatus.hashCode().toString())), pagingOptions, LiveEvent::class.java
        )
        pagingEngine.pagingObjectsStorage[key] = newItem
        pagingEngine.sendObject(newItem, scope)
    }

    internal suspend fun setupMediaEnvironment(
        channelId: Int, timeShiftPosition: Long, isWindowEnabled: Boolean, title: String, isLiveTv: Boolean,
        isFullControlEnabled: Boolean, isSplitScreenEnable: Boolean, isPIPEnable: Boolean,
    ) {

        // The Live player mode is emitted only for a stream without a rewind window that has full
        // control enabled.
        if (!isWindowEnabled && isFullControlEnabled) refreshEvent(LiveEventsEvent.RefreshPlayerMode(PlayerMode.Live))

        // isVodContent is passed as false, so sources started here always play as StreamType.Live.
        loadUrl(channelId, timeShiftPosition, isWindowEnabled, title, isSplitScreenEnable, isPIPEnable, false)
    }

    internal suspend fun loadUrl(
        channelId: Int,
        timeShiftPosition: Long,
        isWindowEnabled: Boolean,
        title: String,
        isFullControlEnabled: Boolean,
        isPIPEnable: Boolean,
        isVodContent: Boolean,
    ) {
        // With a rewind window, the URL is requested at timeShiftPosition; otherwise the plain
        // live URL is requested.
        val mediaUrlResult: DataResult<MediaUrl?> = if (isWindowEnabled) (repository as LiveEventRepositoryImpl).netSource.api.getLiveEventRewindUrl(channelId, timeShiftPosition) else
            (repository as LiveEventRepositoryImpl).netSource.api.getLiveEventUrl(channelId)

        // Only connection and session errors are forwarded. In every case the PlayerItem is still
        // built and emitted, with a null URL when the request failed.
        if (mediaUrlResult.requestStatus is RequestStatus.ERROR) noConnectionNoSessionErrorProcessing(mediaUrlResult)

        mediaInfoEngine.isRewindUrlActive = isWindowEnabled

        val internalPlayerItem = PlayerItem(
            name = title,
            mediaUrl = mediaUrlResult.data,
            id = mediaUrlResult.data?.id,
            sourceDataName = getDataSourceNameForLiveEvents(model.state.type, ""),
            mediaStatisticsType = MediaStatisticsType.LIVE_EVENT,
            isNeedRewindUrl = isWindowEnabled,
            offsetValue = mediaInfoEngine.offsetValue,
            // isFullControlEnabled = isFullControlEnabled: PlayerItem has no such field
            isPIPEnable = isPIPEnable,
            streamType = if (isVodContent) StreamType.Vod else StreamType.Live,
            loadUrl = LoadUrlCallback(isWindowEnabled, this@LiveEventsUseCase, channelId, isVodContent),
            // rewindEventId = timeShiftPosition.toString(): PlayerItem has no such field
        )

        refreshEvent(CommonEvent.VideoEvent(internalPlayerItem, false))
    }

    internal suspend fun getLiveEventUrl(channelId: Int?) {
        // Nothing is emitted when no item is selected.
        val liveEvent = model.selectedItem ?: return

        // A null channel id or a thrown exception becomes an error result, so a VideoEvent with a
        // null URL is still emitted after the error check.
        val mediaUrlResult: DataResult<MediaUrl?> = try {
            if (channelId == null) DataResult.error(null, null) else (repository as LiveEventRepositoryImpl).netSource.api.getLiveEventUrl(channelId)
        } catch (ex: Exception) {
            DataResult.error(ex.message, null, ex)
        }

        if (mediaUrlResult.requestStatus is RequestStatus.ERROR) noConnectionNoSessionErrorProcessing(mediaUrlResult)

        val internalPlayerItem = PlayerItem(
            name = liveEvent.name ?: "",
            mediaUrl = mediaUrlResult.data,
            id = mediaUrlResult.data?.id,
            sourceDataName = getDataSourceNameForLiveEvents(model.state.type, ""),
            mediaStatisticsType = MediaStatisticsType.LIVE_EVENT,
            isPIPEnable = !liveEvent.free.isContentAvailable(liveEvent.purchaseInfo),
            streamType = if (liveEvent.recorded) StreamType.Vod else StreamType.Live,
            loadUrl = LiveEventUrlCallback(this@LiveEventsUseCase, liveEvent)
        )

        refreshEvent(CommonEvent.VideoEvent(internalPlayerItem, false))
    }

    /**
     * Events are emitted on the main dispatcher. Given the buffer settings of _eventFlow, this
     * emit does not suspend waiting for collectors.
     */
    internal suspend fun refreshEvent(event: BaseEvent) {
        withContext(Dispatchers.Main) {
            _eventFlow.emit(event)
        }
    }

    internal fun doUpdateModel(eventForPlay: LiveEvent?, state: LiveEventsState, newStateItem: NavigationItems?, openNavMenu: Boolean) {
        model.state = state
        model.selectedItem = eventForPlay

        // The back stack changes only when the target item differs from previousGlobalState. A
        // non-null item is pushed, and a null item pops the last entry, or does nothing on an
        // empty stack. For example, with stack [HOME], passing null leaves [].
        if (model.previousGlobalState != newStateItem) {
            newStateItem?.also {
                model.addPreviousGlobalVodState(newStateItem)
            } ?: run {
                if (model.previousStatesStack.isNotEmpty()) model.previousStatesStack.removeAt(model.previousStatesStack.lastIndex)
            }
        }

        // When the navigation menu is opened, the media engine is cleared instead of being set up
        // with the selected item.
        rewindInit(if (openNavMenu) null else model.selectedItem)
    }

    internal fun rewindInit(liveEvent: LiveEvent?) {
        if (liveEvent == null) mediaInfoEngine.postMediaEvent(MediaInfoEvent.Clear)
        else {
            // The rewind object is built as ended only when the current state's status is ENDED.
            val rewindObject = liveEvent.transformToRewindObject(model.state.eventStatus == LiveEventStatus.ENDED)
            mediaInfoEngine.postMediaEvent(MediaInfoEvent.Setup(rewindObject, null, true))
        }
    }

    internal suspend fun navigate(selectAction: CommonAction.SelectAction?, navItems: NavigationItems?, backItemForNav: NavigationItems) {
        // Purchased live events use the MY_LIST_MAIN feature item for the indicator, whatever
        // backItemForNav is.
        val backItemForIndicatorNav: NavigationItems = if (model.state.type == SourceDataType.LiveEventsPurchasedType) NavigationItems.MY_LIST_MAIN.getFeatureGlobalItem()
        else backItemForNav.getFeatureGlobalItem()
        val brandAction = BrainAction.NavigateAction(navItems, backItemForNav, backItemForIndicatorNav, selectAction, false)
        masterBrain.onAction(brandAction)
    }

    private suspend fun noConnectionNoSessionErrorProcessing(mediaUrlResult: DataResult<*>) {
        // The caller must have checked that requestStatus is RequestStatus.ERROR; any other status
        // makes these casts throw.
        if ((mediaUrlResult.requestStatus as RequestStatus.ERROR).internalError.isConnectionError() ||
            (mediaUrlResult.requestStatus as RequestStatus.ERROR).internalError.isNoSessionError()
        ) {
            val brandAction = BrainAction.ErrorAction(mediaUrlResult)
            masterBrain.onAction(brandAction)
        }
    }

    /**
     * Restores the model to its initial values, clears every stored paging source and clears the
     * media engine. Clearing, setup and clear events all start from here.
     */
    private fun clearAll() {
        model.state = LiveEventsState.Main(q = SearchData(""))
        model.selectedItem = null

        pagingEngine.clearPaging()
        mediaInfoEngine.postMediaEvent(MediaInfoEvent.Clear)

        model.previousStatesStack.clear()
        model.previousActiveStateItem = null
        model.previousSelectedStatus = null
    }
}
