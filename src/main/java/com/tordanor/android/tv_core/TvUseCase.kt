/*
 * Coordinates the TV channel screens and the live player. It does this by turning UI actions and
 * navigation events from the master brain into changes on a shared TvModel: global screen state,
 * selected category, selected channel, search text, and the back stack held in channelModel.
 * Channel, category and catch-up data come from TVRepository. Results go to collectors as
 * TvModelValue events on one shared flow, emitted on the main dispatcher. Channel, bundle and
 * category-row lists are built as paging sources and stored in pagingEngine, where later calls can
 * reuse them by key. Channel and programme timing is pushed to mediaInfoEngine, and playback is
 * started only from that engine's rewind callback.
 */
package com.tordanor.android.tv_core

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.TV_GROUP
import com.tordanor.android.base_core.domain.MY_LIST_GROUP
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.getDataSourceNameForTv
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.getBundleTvCategory
import com.tordanor.android.base_core.domain.getRecommendedTvCategory
import com.tordanor.android.base_core.domain.getTvFeaturedCategory
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.paging.getBundleItemTypePaging
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.android.base_core.domain.media_info.BaseMediaObject
import com.tordanor.android.base_core.domain.media_info.MediaInfoEvent
import com.tordanor.android.base_core.domain.media_info.TimeValue
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import com.tordanor.android.base_core.domain.tv_core.live.TvEvent
import com.tordanor.android.base_core.domain.tv_core.live.TvModelValue
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.paging.PagingEngine
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.PagingSourceImpl
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingRequestEngineWithCategory
import com.tordanor.android.base_core.paging.default_environment.DefaultRequestOptionsWithCategory
import com.tordanor.android.base_core.paging.default_environment.formDefaultPagingKey
import com.tordanor.android.base_core.paging.default_environment.formRowsPagingKeyValue
import com.tordanor.android.base_core.paging.default_environment.getCategoryTypePaging
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_core.sse.SseContentType

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Handlers receive the master brain for navigation and errors, and the repository for all data.
 * The channel model given here is wrapped by model, and the same instance is passed to the channel
 * paging request.
 */
class TvUseCase(internal val masterBrain: MasterBrain, channelModel: ChannelModel, internal val tVRepository: TVRepository) : BaseUseCase {

    /**
     * Mutable state shared by every handler below. Its globalTvState, selectedCategory,
     * selectedChannelItem, searchString and channelModel back stack are read and written from many
     * methods, so the order of those writes matters.
     */
    internal val model = TvModel(channelModel)
    internal val defaultScope = DefaultDomainScope()
    /**
     * Preloading is enabled. Its pagingObjectsStorage map, keyed by paging key strings, is where
     * requestData caches channel sources and where the bundle purchase handler patches items.
     */
    internal val pagingEngine: PagingEngine<Any> = PagingEngine(DefaultPagingOptions(isPreloadEnabled = true))

    private val categoryContentRequest = CategoryContentRequest(this)
    private val channelsRequest = channelsRequest(this, channelModel)
    private val bundlesRequest = BundlesRequest(this)

    /**
     * With no replay, a collector that subscribes late sees no earlier events. The three-slot
     * buffer with DROP_OLDEST means emit never suspends: once three events are waiting for a slow
     * collector, the oldest is discarded.
     */
    private val _eventFlow: MutableSharedFlow<TvModelValue> = MutableSharedFlow(0, 3, BufferOverflow.DROP_OLDEST)
    /**
     * Exposes the mutable flow itself, so code outside this class can emit into the same stream
     * the screens collect.
     */
    val eventFlow: MutableSharedFlow<TvModelValue> = _eventFlow

    /** The model with each event, as the TV screens and the guide collect them. */
    val tvModelValue: SharedFlow<TvModelValue> get() = _eventFlow
    /**
     * Another name for the same flow as tvModelValue; both see identical events.
     */
    val tvResponseObservable: SharedFlow<TvModelValue> get() = _eventFlow

    /** The paging sources (channels, bundles, category rows) the screens show. */
    val pagingSourceWrapper: SharedFlow<PagingSource<*>> get() = pagingEngine.linkPagingSystem()

    /**
     * No replay and no buffer. Emit suspends until every current subscriber has taken the value,
     * and when there are no subscribers the value is simply lost.
     */
    internal val _tvServiceRefreshFlow: MutableSharedFlow<Any> = MutableSharedFlow(0)
    val tvServiceRefreshFlow: MutableSharedFlow<Any> = _tvServiceRefreshFlow

    /**
     * The listener gets this use case, so media-info callbacks can reach the model and repository.
     */
    internal val mediaInfoEngine: BaseMediaInfoEngine = BaseMediaInfoEngine(true, TvMediaInfoEngineListener(this))

    /**
     * Every action is handled inside a coroutine launched on defaultScope, so onAction returns
     * before the handling starts and does not report its outcome to the caller.
     */
    override fun onAction(action: Action) {
        SPlog.d("TV_CORE_usecase", "$this Tv action $action")
        defaultScope.launch {
            when (action) {
                is TvAction.OnPlayerStateAction -> {
                    selectChannel(action.channelItem)
                }
                is TvAction.ChannelLongClickAction -> {

                }
                is CommonAction.SetupModelAction -> {
                    SPlog.d("StbTvViewMode", "action: $action")
                    doUpdateModel(action.state, action.categoryTV, action.channelItem, action.backStateForStack)
                }
                is CommonAction.ExternalAction -> {
                    val udpDirection = action.udpDirection
                    // A UDP direction takes precedence over a push direction even when its
                    // channelId is null. For example, a UDP direction without an id leaves
                    // channelIdValue null, and the push id is ignored.
                    val channelIdValue: Int? = if (udpDirection != null) udpDirection.channelId else action.pushDirection?.channelId

                    // An absent id, or an id the repository cannot resolve, falls back to the
                    // channel at position 0 of the all-channels category.
                    val item: ChannelItem? = channelIdValue?.let { tVRepository.getChannelItemById(it) }
                            ?: tVRepository.getChannelItemByPosition(0, model.allCategory, null, SourceDataType.DefaultType)

                    // When neither lookup finds a channel, the model is left untouched.
                    item?.let {
                        val localState = TvModel.PlayerModState.LIVE
                        // Opens the player in LIVE mode on the all-channels category with HOME
                        // pushed as the back state, so leaving the player returns home.
                        doUpdateModel(TvModel.GlobalTvModelState.PLAYER(localState, SourceDataType.DefaultType), model.allCategory, item, NavigationItems.HOME)
                    }
                }
                is CommonAction.SearchAction -> {
                    setupSearchState(action.searchString, action.isNeedNavigate)
                }
                is CommonAction.SelectPlayerByIdAction -> {
                    // Switches to the configured start channel, then runs the action's completion
                    // callback after that work has finished.
                    selectSpecialChannelAction(model.globalTvState.navValue)
                    action.doItAfterActionFinished()
                }
                is CommonAction.UpdateScreenState -> {
                    // Rebuilds the start event for the current state, then refreshes media info
                    // for the channel already selected.
                    formStartEvent()
                    setupMediaInfo(model.selectedChannelItem)
                }
                else -> runOnAction(action)
            }
        }
    }

    /**
     * Unlike onAction, this runs in the caller's coroutine, so the caller waits until the model
     * has been prepared for the coming navigation.
     */
    override suspend fun onBrainEvent(event: Event) {
        SPlog.d("TV_CORE_usecase", "brain event $event")
        when (event) {
            is BrainEvent.PreNavigationSetupEvent -> {
                SPlog.d("StbTvViewMode", "presetup")
                // Stale programme info is cleared before the next screen is set up. Restoring the
                // list position is the default here, and some branches below turn it off again.
                mediaInfoEngine.postMediaEvent(MediaInfoEvent.Clear)
                model.setIsNeedRestorePosition(true)
                val action = event.action
                when (action) {
                    is TvAction.UpdateModelAction -> doUpdateModel(action.state, action.category, action.channelItem, action.backStateForStack)
                    is CommonAction.ExternalAction -> {
                        // An external entry discards the back stack and resets to the main screen
                        // first. The doUpdateModel call below then pushes only HOME onto the empty
                        // stack.
                        model.setIsNeedRestorePosition(false)
                        model.channelModel.clear()
                        model.globalTvState = TvModel.GlobalTvModelState.MainScreen(null, null)

                        val udpDirection = action.udpDirection
                        val channelIdValue: Int? = if (udpDirection != null) udpDirection.channelId else action.pushDirection?.channelId

                        val item: ChannelItem? = channelIdValue?.let { tVRepository.getChannelItemById(it) }
                                ?: tVRepository.getChannelItemByPosition(0, model.allCategory, null, SourceDataType.DefaultType)

                        item?.let {
                            val localState = TvModel.PlayerModState.LIVE
                            doUpdateModel(TvModel.GlobalTvModelState.PLAYER(localState, SourceDataType.DefaultType), model.allCategory, item, NavigationItems.HOME)
                        }
                    }
                    is CommonAction.SearchAction -> {
                        // Here a search enters LIST with GlobalSearchTvChannelsType and records
                        // GLOBAL_SEARCH as the previous state. setupSearchState instead enters
                        // SEARCH and records the old screen.
                        val previousState = model.globalTvState
                        model.clearSelectedChannel()
                        model.selectedCategory = getAllTvCategory()
                        model.channelModel.addPreviousGlobalLiveState(NavigationItems.GLOBAL_SEARCH)
                        val currentState = SourceDataType.GlobalSearchTvChannelsType
                        model.globalTvState = TvModel.GlobalTvModelState.LIST(currentState)
                        model.searchString = action.searchString

                        // Either hands navigation to the master brain, or stays on the current
                        // screen and refreshes its list in place.
                        if (action.isNeedNavigate) {
                            val prevScreen = previousState.navValue
                            val nextScreen = model.globalTvState.navValue
                            val feature = model.globalTvState.navValue.getFeatureGlobalItem()
                            masterBrain.onAction(BrainAction.NavigateAction(prevScreen, nextScreen, feature, null, false))
                            setupMediaInfo(model.selectedChannelItem)
                        } else {
                            // The repository is queried with the type of the state before the
                            // search. A failed or empty result is sent as an empty list.
                            val listData = tVRepository.getTvChannels(model.selectedCategory, model.searchString, previousState.type)
                            refreshEvent(TvEvent.RefreshScreenDataEvent(listData?.data ?: emptyList(), model.selectedCategory))
                            setupMediaInfo(model.selectedChannelItem)
                        }
                    }

                    is CommonAction.SelectPlayerByIdAction -> {
                        selectSpecialChannelAction(model.globalTvState.navValue)
                        action.doItAfterActionFinished()
                    }
                    is CommonAction.UpdateScreenState -> {
                        // Resets to the main screen with no restore and no media info, then builds
                        // a fresh start event.
                        model.setIsNeedRestorePosition(false)
                        setupMediaInfo(null)
                        model.channelModel.clear()
                        model.globalTvState = TvModel.GlobalTvModelState.MainScreen(null, null)
                        // The default category depends on the new-TV-main flag: the all-channels
                        // category when it is on, the recommended category when it is off.
                        model.selectedCategory = if (AppConfigProvider.config.isEnableNewTvMain()) getAllTvCategory() else getRecommendedTvCategory()
                        formStartEvent()
                    }
                }
            }
            is BrainEvent.PreNavigationClearingEvent -> {
                SPlog.d("StbTvViewMode", "prenav")
                mediaInfoEngine.postMediaEvent(MediaInfoEvent.Clear)

                // Navigating to the TV player opens the recently watched channel with HOME as its
                // back state. Any other target resets the TV state to the main screen.
                if (event.item == NavigationItems.TV_PLAYER) {
                    selectRecentlyChannelAction(NavigationItems.HOME)
                } else {
                    model.setIsNeedRestorePosition(false)
                    setupMediaInfo(null)
                    model.channelModel.clear()
                    model.globalTvState = TvModel.GlobalTvModelState.MainScreen(null, null)
                    model.selectedCategory = if (AppConfigProvider.config.isEnableNewTvMain()) getAllTvCategory() else getRecommendedTvCategory()

                    // The start event is rebuilt only when the navigation is forced. Otherwise the
                    // screen keeps what it already shows.
                    if (event.isForceNavigation) formStartEvent()
                }
            }
            is BrainEvent.SseEvent -> {

                // The payment state is refreshed only when the reloaded channel exists, carries
                // purchase info, the player is open, and that channel is the one playing. Each
                // early return leaves onBrainEvent without emitting.
                if (event.sseDataDto.type == SseContentType.CHANNEL_PURCHASE_EVENT) {
                    val data: ChannelItem = tVRepository.updateChannelItemById(event.sseDataDto.itemId).data ?: return
                    data.channel.purchaseInfo ?: return
                    if (model.globalTvState !is TvModel.GlobalTvModelState.PLAYER) return

                    if (model.channelModel.selectedChannelItem?.id == data.id) {
                        refreshEvent(CommonEvent.RefreshPaymentStateEvent(data, null, true))
                    }
                } else if (event.sseDataDto.type == SseContentType.CHANNEL_SET_PURCHASE_EVENT) {
                    val bundleItem: BundleItem = tVRepository.updateSingleBundleById(event.sseDataDto.itemId, SourceDataType.ChannelsBundleType(null)).data ?: return
                    val purchaseInfo = bundleItem.purchaseInfo ?: return

                    // Finds the cached bundle paging source by its item class and writes the new
                    // purchase info into the matching bundle in place, so the already loaded list
                    // reflects the purchase.
                    pagingEngine.pagingObjectsStorage.values.find { it.retrieveClass() == BundleItem::class.java }?.let {
                        (it.getDataList().find { item -> (item as? BundleItem)?.id == bundleItem.id } as? BundleItem)?.let { item ->
                            item.purchaseInfo = purchaseInfo
                        }
                    }
                    // If the current state was opened for this same bundle, its bundle object gets
                    // the purchase info too.
                    val requestedType = (model.globalTvState.type as? SourceDataType.ChannelsBundleType)?.bundleItem
                    val isSameBundle = requestedType?.id == bundleItem.id
                    if (isSameBundle) {
                        requestedType?.purchaseInfo = purchaseInfo
                    }
                    // A refresh happens in LIST only for the same bundle. In PLAYER it happens for
                    // the same bundle or when the bundle contains the playing channel. For
                    // example, with channel 5 playing and channelIds [3, 5], the payment state is
                    // refreshed. Other states never refresh here.
                    var shouldReturn = true
                    when (model.globalTvState) {
                        is TvModel.GlobalTvModelState.LIST -> {
                            if (isSameBundle) {
                                shouldReturn = false
                            }
                        }
                        is TvModel.GlobalTvModelState.PLAYER -> {
                            if (isSameBundle || bundleItem.channelIds?.contains(model.channelModel.selectedChannelItem?.id) == true) {
                                shouldReturn = false
                            }
                        }
                        else -> {}
                    }
                    if (shouldReturn) return
                    refreshEvent(CommonEvent.RefreshPaymentStateEvent(bundleItem, null, true))
                }
            }
            is BrainEvent.ClearEvent -> {
                SPlog.d("StbTvViewMode", "clear")
                mediaInfoEngine.postMediaEvent(MediaInfoEvent.Clear)
                model.globalTvState = TvModel.GlobalTvModelState.MainScreen(null, null)
                model.setIsNeedRestorePosition(false)
                pagingEngine.clearPaging()
                model.channelModel.clear()
                model.selectedCategory = if (AppConfigProvider.config.isEnableNewTvMain()) getAllTvCategory() else getRecommendedTvCategory()
                tVRepository.clearAll()
            }
        }
    }

    /**
     * With a non-empty search string the number is looked up across the all-channels category;
     * otherwise only within the selected category. The state type narrows the lookup, and isExact
     * is passed through unchanged.
     */
    internal suspend fun getChannelByNumberFromStorage(number: Int, isExact: Boolean) {
        val searchString = model.searchString
        val result = tVRepository.getChannelItemByNumber(model.searchString,
                if (!searchString.isNullOrEmpty()) model.allCategory else model.selectedCategory,
                number, isExact, model.globalTvState.type)
        refreshEvent(TvEvent.RefreshSingleChannelEvent(result))
    }

    /**
     * Does nothing without a selected channel. Otherwise the smart catch-ups for that channel are
     * loaded and emitted.
     */
    internal suspend fun getSmartCatchUpProgrammesList() {
        val selectedChannelItem = model.selectedChannelItem ?: return
        val isTvBox = AppConfigProvider.config.isTvBox
        val programmes = tVRepository.getSmartCatchupsForChannel(selectedChannelItem, true, isTvBox)
        refreshEvent(TvEvent.RefreshCatchUpProgrammesEvent(programmes))
    }

    /**
     * The previous screen comes from the channel model's back stack and defaults to the TV main
     * screen. Targets inside the TV group are rebuilt here with no navigation. My-list, home,
     * global search and EPG get a SelectAction and navigate through the master brain. Any other
     * target does nothing.
     */
    internal suspend fun onBack() {
        val previousNavItem = model.channelModel.previousGlobalTvState ?: NavigationItems.TV_MAIN_SCREEN
        SPlog.d("TV_CORE_usecase", "on back previous navItem $previousNavItem")
        val state = model.globalTvState
        val selectAction: CommonAction.SelectAction? = if (TV_GROUP.contains(previousNavItem)) {
            mediaInfoEngine.postMediaEvent(MediaInfoEvent.Clear)
            val newState = model.getStateByNavAndDataType(previousNavItem, state.type, state.navValue)
                    ?: TvModel.GlobalTvModelState.MainScreen(null, null)
            // The search text survives when going back into SEARCH, the player or the main screen,
            // on a TV box, and when leaving global search results. It is cleared in all other
            // cases.
            if (newState != TvModel.GlobalTvModelState.SEARCH
                    && newState !is TvModel.GlobalTvModelState.PLAYER
                    && newState !is TvModel.GlobalTvModelState.MainScreen
                    && !AppConfigProvider.config.isTvBox
                    && state.type != SourceDataType.GlobalSearchTvChannelsType) {
                model.clearSearchString()
            }
            // The list position is restored unless the screen being left is SEARCH.
            model.setIsNeedRestorePosition(state !is TvModel.GlobalTvModelState.SEARCH)
            // A null back state makes doUpdateModel pop the last entry from the back stack, which
            // consumes the entry read above.
            doUpdateModel(newState, model.selectedCategory, model.selectedChannelItem, null)
            formStartEvent()
            null
        } else if (MY_LIST_GROUP.contains(previousNavItem)) {
            CommonAction.SelectAction(state.type, model.selectedChannelItem)
        } else if (previousNavItem == NavigationItems.HOME) {
            // Returning home from a bundle's channel list reports the bundle as the selected item;
            // otherwise the selected channel is reported.
            val item: BaseNameEntity? = if (state.type is SourceDataType.ChannelsBundleType) {
                (state.type as SourceDataType.ChannelsBundleType).bundleItem
            } else {
                model.selectedChannelItem
            }
            CommonAction.SelectAction(state.type, item)
        } else if (previousNavItem == NavigationItems.GLOBAL_SEARCH) {
            CommonAction.SelectAction(state.type, model.selectedChannelItem)
        } else if (previousNavItem == NavigationItems.EPG) {
            CommonAction.SelectAction(state.type, model.selectedChannelItem)
        } else null

        selectAction?.let {
            // rented and purchased channels return to the "my list" feature
            val feature = if (state.type != SourceDataType.TvRentedType && state.type != SourceDataType.TvPurchasedType) {
                previousNavItem.getFeatureGlobalItem()
            } else {
                NavigationItems.MY_LIST_MAIN.getFeatureGlobalItem()
            }
            masterBrain.onAction(BrainAction.NavigateAction(state.navValue, previousNavItem, feature, it, false))
        }
    }

    /**
     * The previous screen is pushed only when entering SEARCH, so repeated searches do not stack
     * SEARCH on itself. For example, typing "a" then "ab" from LIST pushes LIST once.
     */
    internal suspend fun setupSearchState(searchString: String?, isNeedNavigate: Boolean) {
        val previousState = model.globalTvState
        model.clearSelectedChannel()
        model.selectedCategory = getAllTvCategory()
        if (previousState !is TvModel.GlobalTvModelState.SEARCH) {
            model.channelModel.addPreviousGlobalLiveState(previousState.navValue)
            model.globalTvState = TvModel.GlobalTvModelState.SEARCH
        }
        model.searchString = searchString

        if (isNeedNavigate) {
            val prevScreen = previousState.navValue
            val nextScreen = model.globalTvState.navValue
            val feature = model.globalTvState.navValue.getFeatureGlobalItem()
            masterBrain.onAction(BrainAction.NavigateAction(prevScreen, nextScreen, feature, null, false))
        } else {
            // Like the brain-event search, this queries with the type of the state before the
            // search.
            val listData = tVRepository.getTvChannels(model.selectedCategory, model.searchString, previousState.type)
            refreshEvent(TvEvent.RefreshScreenDataEvent(listData?.data ?: emptyList(), model.selectedCategory))
        }
        setupMediaInfo(model.selectedChannelItem)
    }

    /**
     * Builds the StartEvent holding category rows, channel rows, the restore flag and paging keys,
     * then starts paging. An invalid session reports NO_SESSION to the master brain and emits
     * nothing.
     */
    internal suspend fun formStartEvent() {
        SPlog.d("StbTvViewMode", "form start")
        if (!AppConfigProvider.config.isSessionValid()) {
            masterBrain.onAction(BrainAction.ErrorAction(DataResult.error<Any>(internalErrorResult = InternalErrorResult.NO_SESSION)))
            return
        }

        val currentTvState = model.globalTvState
        val categoryRows: MutableList<TvCategory> = mutableListOf()

        // Rows view means the main screen under the new TV main. Categories are loaded for a
        // category-type state or in rows view.
        val rowsViewMode = currentTvState is TvModel.GlobalTvModelState.MainScreen && AppConfigProvider.config.isEnableNewTvMain()
        val needCategoryLoading = currentTvState.type == SourceDataType.CategoryType || rowsViewMode

        val categoriesData: DataResult<MutableList<TvCategory>>? = if (needCategoryLoading) {
            tVRepository.getTvCategoryList(addAllCategory = !AppConfigProvider.config.isEnableNewTvMain() || AppConfigProvider.config.isEnableNewTvMain())
        } else null

        // On success the repository list is used. On error a fallback is assembled from config
        // flags: recommended enabled, version above 2 and new main off gives recommended, bundles,
        // carousels, all.
        categoriesData?.let {
            when (it.requestStatus) {
                is RequestStatus.SUCCESS -> it.data?.let { data -> categoryRows.addAll(data) }
                is RequestStatus.ERROR -> {
                    if (AppConfigProvider.config.isRecommendedRowsEnable()) categoryRows.add(getRecommendedTvCategory())
                    if (AppConfigProvider.config.isVersionMore2()) categoryRows.add(getBundleTvCategory())
                    if (!AppConfigProvider.config.isEnableNewTvMain()) {
                        categoryRows.add(model.carouselsCategory)
                    }
                    categoryRows.add(model.allCategory)
                }
                else -> {}
            }

            if (AppConfigProvider.config.isEnableNewTvMain()) {
                // Moves the all-channels category to the front. For example, [featured, all,
                // bundles] becomes [all, featured, bundles] before the bundles row is placed.
                categoryRows.indexOfFirst { it.id == getAllTvCategory().id }.takeIf { index -> index >= 0 }?.let { index ->
                    categoryRows.removeAt(index)
                    categoryRows.add(0, getAllTvCategory())
                }
                // the bundles row goes right after the featured row
                if (categoryRows.contains(getBundleTvCategory()) && categoryRows.contains(getTvFeaturedCategory())) {
                    categoryRows.removeAt(categoryRows.indexOfFirst { bc -> bc.id == getBundleTvCategory().id })
                    // After removing bundles, [all, featured, news] has featured at index 1, so
                    // bundles is inserted at 2, giving [all, featured, bundles, news].
                    val insertedPosition = categoryRows.indexOfFirst { bc -> bc.id == getTvFeaturedCategory().id } + 1
                    val expectedIndex = if (insertedPosition < 0) 0 else insertedPosition
                    if (expectedIndex <= categoryRows.size) {
                        categoryRows.add(expectedIndex, getBundleTvCategory())
                    } else {
                        categoryRows.add(getBundleTvCategory())
                    }
                }
            }
        }

        // Bundle mode is rows view with the bundles category selected. In that mode, bundles are
        // paged instead of channels.
        val rowsBundleMode = rowsViewMode && model.channelModel.selectedCategory.id == getBundleTvCategory().id
        // Channels are loaded for any state that is not category type, and in rows view unless
        // bundle mode is on. This leaves dataRows null for the old category screen and for bundle
        // mode.
        val dataRows: DataResult<MutableList<ChannelItem>>? = if (currentTvState.type != SourceDataType.CategoryType || (rowsViewMode && !rowsBundleMode)) {
            tVRepository.getTvChannels(model.selectedCategory, model.searchString, currentTvState.type)
        } else null

        val headerPagingKey = formRowsPagingKeyValue(currentTvState.navValue.name, null)
        // In bundle mode the list key is a concatenation of request type, sort field, sort order
        // and bundle type id. Otherwise it is built the same way requestData builds its channel
        // key, with the search text empty when null.
        val listPagingKey = when {
            rowsBundleMode -> "null" + PagingRequestType.BundleItem + BaseSortByValues.UPDATEDTIME.value +
                BaseSortOrderValues.DESC.value + SourceDataType.ChannelsBundleType().typeId

            else -> formDefaultPagingKey(model.channelModel.selectedCategory.id.toString(),
                PagingRequestType.Default.toString(), model.searchString ?: "", currentTvState.type)
        }

        // The header key is sent under "2" and the list key under "1".
        refreshEvent(TvEvent.StartEvent(categoryRows, dataRows?.data,
            model.getIsNeedRestorePosition(), mapOf("2" to headerPagingKey, "1" to listPagingKey)))

        // The start event goes out first. Paging requests follow after a 150 ms pause.
        delay(150)
        // Channels are refreshed when arriving from outside the TV group, or for a non-default
        // type reached from the TV main screen without a return-from screen. Otherwise requestData
        // may resend a cached source.
        val needRequestChannels = !TV_GROUP.contains(model.channelModel.previousGlobalTvState)
                || (currentTvState.type != SourceDataType.DefaultType
                && model.channelModel.previousGlobalTvState == NavigationItems.TV_MAIN_SCREEN
                && currentTvState.backFromScreen == null)
        // Channel rows use the loaded list as preloaded pages. Bundle mode pages bundles under the
        // bundles category.
        if (dataRows != null) {
            requestData(currentTvState.type, needRequestChannels, dataRows.data, false, model.selectedCategory)
        } else if (rowsBundleMode) {
            requestData(SourceDataType.ChannelsBundleType(), needRequestChannels, emptyList(), true, getBundleTvCategory())
        }

        // The old main screen pages each category row's content. Content is refreshed only on the
        // main screen when not returning from another screen.
        if (categoriesData?.data != null && !AppConfigProvider.config.isEnableNewTvMain()) {
            val needRefreshContent = (currentTvState is TvModel.GlobalTvModelState.MainScreen) && currentTvState.backFromScreen == null
            SPlog.d("Tv_CORE_usecase", " request for category rows ")
            pagingEngine.getCategoryTypePaging(categoryRows, defaultScope, categoryContentRequest, true, needRefreshContent, null, {}, model.globalTvState.navValue.name, null)
        }
    }

    /**
     * Updates the model synchronously and emits nothing. A null back state pops the stack. A given
     * back state is pushed unless it equals the new state's own screen; for example, passing
     * TV_PLAYER while entering the player adds nothing.
     */
    internal fun doUpdateModel(state: TvModel.GlobalTvModelState, categoryTV: TvCategory?, channelItem: ChannelItem?, backStateForStack: NavigationItems? = null) {
        model.globalTvState = state
        if (backStateForStack == null) {
            model.channelModel.removeStateLastFromStack()
        } else {
            if (backStateForStack != model.globalTvState.navValue) model.channelModel.addPreviousGlobalLiveState(backStateForStack)
        }

        // A null category keeps the current selection.
        categoryTV?.let { model.selectedCategory = categoryTV }

        // The search text is kept only for search and global-search channel types.
        if (state.type != SourceDataType.SearchType && state.type != SourceDataType.GlobalSearchTvChannelsType) {
            model.searchString = null
        }

        // Media info is set from the argument before it is stored as the selected channel.
        setupMediaInfo(channelItem)
        model.selectedChannelItem = channelItem
    }

    /**
     * Bundles are requested as one page of up to 10000, newest updated first. Channels go through
     * a paging source keyed by category, request type, search text and type. The cached source is
     * resent unless a refresh is asked for.
     */
    internal fun requestData(type: SourceDataType, isNeedRefresh: Boolean, list: List<ChannelItem>?, isBundles: Boolean, selectedCategory: TvCategory) {
        SPlog.d("TV_CORE_usecase", " request for dataType $type ${list?.size}}")
        if (isBundles) {
            @Suppress("UNCHECKED_CAST")
            (pagingEngine as PagingEngine<BundleItem>).getBundleItemTypePaging(null, defaultScope, type,
                    BaseSortByValues.UPDATEDTIME, BaseSortOrderValues.DESC, 10000, bundlesRequest, isNeedRefresh, null, null)
        } else {
            val bundleId = (type as? SourceDataType.ChannelsBundleType)?.bundleItem?.id
            val searchData = SearchData(model.searchString ?: "")
            val requestType = PagingRequestType.Default
            val tvPageSize = ConfigValues.TV_PAGE_SIZE
            mapOf("bundleIdKey" to bundleId.toString())
            val pagingKey = formDefaultPagingKey(selectedCategory.id.toString(), requestType.toString(),
                    searchData.searchString ?: "", type)
            val source = pagingEngine.pagingObjectsStorage[pagingKey]
            // preloaded channels split into pages by their index
            val preloadedPages = list?.chunked(tvPageSize)?.mapIndexed { index, page -> index to page }?.toMap()
            if (source != null && !isNeedRefresh) {
                pagingEngine.sendObject(source, defaultScope)
            } else {
                // Paging that is no longer valid for this type is dropped before the new source is
                // built and stored.
                pagingEngine.removeNotValidPaging(type)
                val requestOptions = DefaultRequestOptionsWithCategory(pagingEngine.threads, selectedCategory, searchData,
                        type, requestType, pagingKey)
                // Takes the preloaded pages, their count and the total channel count, so those
                // pages are not requested again.
                val requestEngine = DefaultPagingRequestEngineWithCategory(requestOptions, channelsRequest, preloadedPages,
                        preloadedPages?.size ?: 0, list?.size ?: 0)
                val pagingSource = PagingSourceImpl(requestEngine, DefaultPagingOptions(tvPageSize), ChannelItem::class.java,
                        null, {}, list)
                // Stored under its key so the next call with the same key and no refresh reuses
                // it.
                pagingEngine.pagingObjectsStorage[pagingKey] = pagingSource
                pagingEngine.sendObject(pagingSource, defaultScope)
            }
        }
    }

    /**
     * Does nothing without a channel id. For my-list and favorites the repository is skipped, and
     * a TVUrl carrying only the channel id and TV statistics type is used.
     */
    internal suspend fun loadTvUrl(channelId: Int?, liveRewindTime: Long, isLiveRewind: Boolean, tag: String, isVOD: Boolean, isFavorites: Boolean, isMyList: Boolean) {
        channelId ?: return

        var manifest =
                if (isMyList || isFavorites) DataResult.success(TVUrl(null, channelId, null, MediaStatisticsType.TV))
                else tVRepository.loadTvUrl(channelId, liveRewindTime, isLiveRewind, true)

        // Under the old rewind logic, a live-rewind request whose manifest is not an EVENT
        // playlist is loaded again with the final flag false.
        if (AppConfigProvider.config.isUseOldRewindLogic() && (manifest.data?.baseManifest?.mediaPlaylist?.playlistType != "EVENT" && isLiveRewind)) {
            manifest = tVRepository.loadTvUrl(channelId, liveRewindTime, true, false)
        }

        // Rewind is true whenever the playlist type is not "EVENT", which includes a missing
        // manifest. The player is loaded only from inside the media engine's rewind callback.
        val isRewind = manifest.data?.baseManifest?.mediaPlaylist?.playlistType != "EVENT"
        val continueUrl = manifest.data?.oldTvRewindData?.continueUrl
        mediaInfoEngine.postMediaEvent(MediaInfoEvent.UpdateRewindEnvironments(isRewind, continueUrl, isLiveRewind) {
            loadTvUrlPlayer(manifest, this@TvUseCase, isVOD, tag, channelId, isLiveRewind, isFavorites, isMyList)
        })
    }

    /**
     * Stores the channel, and builds a PlayerItem only in the player state with a non-null
     * channel. Locked means locked and not unlocked by PIN. Unavailable means the content is not
     * available for its free flag and purchase info.
     */
    internal suspend fun selectChannel(channelItem: ChannelItem?) {
        model.selectedChannelItem = channelItem

        var currentPlayerItem: PlayerItem? = null
        if (model.globalTvState is TvModel.GlobalTvModelState.PLAYER && channelItem != null) {
            // The PIN lock values are reset to their defaults before the lock check below reads
            // them.
            PinCodeLockedUtils.setDefaultLockedValues()
            currentPlayerItem = PlayerItem(channelItem.name ?: "", null, getDataSourceNameForTv(model.globalTvState.type, model.selectedCategory.name),
                    null, channelItem.id, MediaStatisticsType.TV,
                    channelItem.channel.locked && !PinCodeLockedUtils.isLockedChannelEnable(channelItem.channel.id),
                    false, null, false, mediaInfoEngine.getOffsetValue(), mediaInfoEngine.isOldRewindType(), channelItem.channel.isBlockedByAcl,
                    !channelItem.channel.free.isContentAvailable(channelItem.channel.purchaseInfo),
                    StreamType.Live, true, channelItem.channel.logoUrl, null, "", "", "", "", "", "", null)
        }

        setupMediaInfo(channelItem)
        refreshEvent(TvEvent.RefreshSelectChannel(model.selectedChannelItem, currentPlayerItem))
    }

    /**
     * Only a player in LiveRewind mode is switched back to LIVE. The state type is kept and the
     * new mode is emitted; any other state is left alone.
     */
    internal suspend fun setupLiveMod() {
        (model.globalTvState as? TvModel.GlobalTvModelState.PLAYER)?.let {
            if (it.playerModState is TvModel.PlayerModState.LiveRewind) {
                val state = TvModel.PlayerModState.LIVE
                model.globalTvState = TvModel.GlobalTvModelState.PLAYER(state, model.globalTvState.type)
                refreshEvent(TvEvent.RefreshPlayerModEvent(state))
            }
        }
    }


    /**
     * Nothing happens without a configured start channel id or when the repository cannot find
     * that channel. Outside the player, the player state is prepared with no event emitted, ready
     * for the navigation that follows.
     */
    internal suspend fun selectSpecialChannelAction(backState: NavigationItems) {
        AppConfigProvider.config.getStartChannelId()?.let {
            val item = tVRepository.getChannelItemById(it)
            item?.let {
                if (model.globalTvState is TvModel.GlobalTvModelState.PLAYER) {
                    selectChannel(item)
                } else {
                    model.setIsNeedRestorePosition(false)
                    model.channelModel.clear()
                    model.channelModel.addPreviousGlobalLiveState(backState)
                    model.selectedChannelItem = item
                    setupMediaInfo(item)
                    model.globalTvState = TvModel.GlobalTvModelState.PLAYER(TvModel.PlayerModState.LIVE, SourceDataType.DefaultType)
                }
            }
        }
    }

    /**
     * Has no effect while the player is already open. Otherwise the recently watched channel is
     * chosen, falling back to the first most-watched channel. It stays null when both are empty.
     */
    internal suspend fun selectRecentlyChannelAction(backState: NavigationItems) {
        if (model.globalTvState !is TvModel.GlobalTvModelState.PLAYER) {
            model.setIsNeedRestorePosition(false)
            model.channelModel.clear()

            val recentlyChanel: ChannelItem? = getRecentlyChannel() ?: tVRepository.getMostWatchedChannels().let { list ->
                if (list.isNotEmpty()) list.first() else null
            }
            model.channelModel.addPreviousGlobalLiveState(backState)
            model.selectedChannelItem = recentlyChanel
            setupMediaInfo(recentlyChanel)
            model.globalTvState = TvModel.GlobalTvModelState.PLAYER(TvModel.PlayerModState.LIVE, SourceDataType.DefaultType)
        }
    }

    /**
     * The first recently watched entry is looked up again by its channel id, so the returned item
     * comes from the repository's own channel lookup.
     */
    internal suspend fun getRecentlyChannel(): ChannelItem? {
        val listRecently: List<ChannelItem> = tVRepository.getRecentlyWatched()
        return if (listRecently.isEmpty()) {
            null
        } else {
            tVRepository.getChannelItemById(listRecently.first().channel.id)
        }
    }

    /**
     * Every event reaches the screens through here, paired with the model. It is emitted on the
     * main dispatcher, and the drop-oldest buffer keeps the emit from suspending.
     */
    internal suspend fun refreshEvent(event: BaseEvent) {
        withContext(Dispatchers.Main) { _eventFlow.emit(TvModelValue(model, event)) }
    }

    /** The channels of one page with their guide loaded. */
    internal suspend fun getChannelsContentRequest(channelsOnPage: List<ChannelItem>): DataResult<List<ChannelItem>> {
        // The request status is kept, and each returned guide entry is mapped back to its channel.
        val result = tVRepository.getEpgItemsByBaseChannels(channelsOnPage.map { it.channel })
        return DataResult(result.requestStatus, result.data?.map { it.tvChannel })
    }

    /** Loads the channels' catch-up archives, which the channel items read theirs from. */
    internal suspend fun getAllCatchUpChannels(): DataResult<List<Catchup>> = tVRepository.getAllCatchUpChannels()

    /**
     * A null channel clears media info. Otherwise an object spanning the channel is set up, and
     * its programme list becomes child objects. The final flag is true when the programmes are
     * missing or empty.
     */
    internal fun setupMediaInfo(channelItem: ChannelItem?) {
        mediaInfoEngine.postMediaEvent(if (channelItem == null) MediaInfoEvent.Clear
        else {
            val currentTime = TimeValue.Unconfined(abs(-7199000L))
            val maxEndTime = TimeValue.Unconfined(0L)
            val list = if (channelItem.programmeList != null) {
                // Each programme's id is its hashCode. Programmes get a different minimum rewind
                // value than the channel object below.
                channelItem.programmeList!!.map {
                    BaseMediaObject(TimeValue.Normal(it.startMillis), TimeValue.Normal(it.stopMillis), it.hashCode(),
                            it.title, channelItem.channel.locked, it.description, channelItem.id,
                            !channelItem.channel.free.isContentAvailable(channelItem.channel.purchaseInfo),
                            MediaStatisticsType.TV, minRewindValue = -10799000L,
                            channelItem.channel.liveRewind == true, channelItem.channel.isBlockedByAcl)
                }
            } else null
            MediaInfoEvent.Setup(BaseMediaObject(currentTime, maxEndTime, channelItem.id, channelItem.name,
                    channelItem.channel.locked, "", channelItem.id,
                    !channelItem.channel.free.isContentAvailable(channelItem.channel.purchaseInfo),
                    MediaStatisticsType.TV, minRewindValue = -7199000L, channelItem.channel.liveRewind == true, channelItem.channel.isBlockedByAcl),
                    list, list == null || list.isEmpty())
        })
    }
}
