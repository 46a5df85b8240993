/*
 * Runs the TV guide screen. It turns UI actions into changes on the channel model, loads channel
 * lists from the TV repository and reports each change as an event on a shared flow. Each channel
 * list becomes a paging source that is prefilled with the channels, and each page request then
 * fetches guide entries only for the channels on that page. Every load follows the same order:
 * update the model, emit an event carrying the paging key, wait 150 ms, then store and send the
 * paging source. Failed page loads go to the master brain as error actions.
 */
package com.tordanor.android.epg_core

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_core.domain.tv_core.live.TvEvent
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.vod.getTypeByCategoryId
import com.tordanor.android.base_core.paging.ErrorPagingWrapper
import com.tordanor.android.base_core.paging.PagingEngine
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.paging.PagingSourceImpl
import com.tordanor.android.base_core.paging.SuccessPagingWrapper
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingRequestEngineWithCategory
import com.tordanor.android.base_core.paging.default_environment.DefaultRequestOptionsWithCategory
import com.tordanor.android.base_core.paging.default_environment.formDefaultPagingKey
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_core.entity.EpgEvent
import com.tordanor.android.epg_core.entity.EpgModelValue
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The master brain receives navigation, sign-reg and error actions from here. The channel model is
 * reached only through model.
 */
class EpgUseCase(val masterBrain: MasterBrain, channelModel: ChannelModel, val tvRepository: TVRepository) : BaseUseCase {

    /**
     * Holds the search string, the selected category, the selected channel and the screen state
     * that every action below reads or overwrites.
     */
    val model = EpgModel(channelModel)
    /**
     * Every coroutine started by onAction runs in this scope, and paging sources are sent through
     * it.
     */
    val defaultScope = DefaultDomainScope()

    /**
     * Replay is 0, so a new collector gets no earlier events. The extra buffer of 3 with
     * DROP_OLDEST means emit never suspends. If collectors fall more than three values behind, the
     * oldest values are lost.
     */
    val _eventFlow = MutableSharedFlow<EpgModelValue>(0, 3, BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<EpgModelValue> = _eventFlow
    val epgResponseObservable: SharedFlow<EpgModelValue> get() = _eventFlow

    /**
     * Pages hold ConfigValues.EPG_PAGE_SIZE items, with preloading turned on for the engine.
     */
    val pagingEngine = PagingEngine<EpgItem>(DefaultPagingOptions(pageSize = ConfigValues.EPG_PAGE_SIZE, isPreloadEnabled = true), 4)

    /** The guide's channel pagings as the engine sends them. */
    val startPagingObservable: SharedFlow<PagingSource<*>> get() = pagingEngine.linkPagingSystem()

    /**
     * The paging engine calls this once per page. Guide data is fetched only from channelsOnPage,
     * so size, category and searchData do not affect the fetch. The page numbers and totals only
     * fill in the page metadata.
     */
    val channelsRequest: suspend (page: Int, size: Int, category: BaseCategory, searchData: SearchData, dataType: SourceDataType, channelsOnPage: List<EpgItem>, totalElements: Int, totalPages: Int) -> Any =
        { page, size, category, searchData, dataType, channelsOnPage, totalElements, totalPages ->
            withContext(Dispatchers.IO) {
                val dataResult: DataResult<Content<EpgItem>> = try {
                    // If the list cannot be cast, the load goes ahead with no channels instead of
                    // failing.
                    val loadInRow = (channelsOnPage as? List<EpgItem>)?.map { it.tvChannel.channel } ?: emptyList()
                    val epgList = tvRepository.getEpgItemsByBaseChannels(loadInRow)
                    // first and last come from the page number. For example, with totalPages 2,
                    // page 0 gives first true and last false, and only page 2 gives last true.
                    // Size and numberOfElements are both the count of entries the repository
                    // returned.
                    val content = Content(
                        number = page,
                        size = epgList.data?.size,
                        last = page == totalPages,
                        totalPages = totalPages,
                        first = page == 0,
                        content = epgList.data,
                        totalElements = totalElements,
                        numberOfElements = epgList.data?.size
                    )
                    // The repository's request status is carried over, so a repository error takes
                    // the error branch below even though no exception was thrown.
                    DataResult<Content<EpgItem>>(requestStatus = epgList.requestStatus, data = content)

                } catch (ex: Exception) {
                    // Cancellations are passed on and never end up as an error result.
                    if (ex is CancellationException) throw ex
                    if (ex !is CancellationException) {
                        // A failed load is logged to Crashlytics and printed, then becomes an
                        // error result with no data.
                        FirebaseCrashlytics.getInstance().recordException(ex)
                    }
                    ex.printStackTrace()
                    DataResult.error(message = ex.message, data = null, throwable = ex)
                }

                // Recommended and recently watched channels come as a single page
                val arePagesInversed = dataType == SourceDataType.TvChannelRecommendedType || dataType == SourceDataType.TvRecentlyWatchedType

                // For the single-page types, isStart and isEnd are forced to true and totalCount
                // is the size of this page rather than totalElements. For example, 7 recommended
                // entries give a totalCount of 7.
                if (dataResult.requestStatus == RequestStatus.SUCCESS) {
                    SuccessPagingWrapper(
                        isStart = if (arePagesInversed) true else dataResult.data?.first ?: false,
                        isEnd = if (arePagesInversed) true else dataResult.data?.last ?: false,
                        content = dataResult.data?.content ?: emptyList(),
                        page = dataResult.data?.number ?: 0,
                        totalCount = if (arePagesInversed) dataResult.data?.content?.size ?: 0 else dataResult.data?.totalElements ?: 0
                    )
                } else {
                    // The error wrapper keeps the failed page number, and the whole failed result
                    // is passed to the master brain.
                    val wrapper = ErrorPagingWrapper<EpgItem>(page = page)
                    masterBrain.onAction(BrainAction.ErrorAction(dataResult))
                    wrapper
                }
            }
        }

    /**
     * Both clearing events reset the channel model. Setup and all other events are ignored.
     */
    override suspend fun onBrainEvent(event: Event) {
        when (event) {
            is BrainEvent.PreNavigationClearingEvent -> {
                model.channelModel.clear()
            }
            is BrainEvent.ClearEvent -> {
                model.channelModel.clear()
            }
            is BrainEvent.PreNavigationSetupEvent -> {
            }
            else -> {
            }
        }
    }

    /**
     * Each action runs in its own coroutine in defaultScope, so this returns before the work
     * finishes. Action types not listed here are ignored.
     */
    override fun onAction(action: Action) {
        defaultScope.launch {
            when (action) {
                is CommonAction.SearchAction -> {
                    // A search clears the selected channel, widens the category to all TV channels
                    // and switches the data type to global search before the list reloads.
                    model.channelModel.searchString = action.searchString
                    model.channelModel.selectedChannelItem = null
                    model.channelModel.selectedCategory = getAllTvCategory()
                    model.state = EpgState.Main(SourceDataType.GlobalSearchTvChannelsType)
                    updateContent()
                }
                is TvAction.RequestChannelByNumber -> {
                    // This needs model.state to be EpgState.Main, because the lookup casts it.
                    getChannelByNumberFromStorage(action.number, action.isNeedDoOnlyInSelectedCategory)
                }
                is EpgAction.InitialAction -> {
                    // The state must already be EpgState.Main here, or the cast inside
                    // formStartEvent throws.
                    formStartEvent()
                }
                is EpgAction.SelectCategory -> {
                    // The data type is derived from the chosen category. Clearing the search
                    // string means a later reload or number lookup uses the category and not the
                    // old search.
                    val dataType = action.category.getTypeByCategoryId()
                    model.channelModel.searchString = null
                    model.channelModel.selectedChannelItem = null
                    model.channelModel.selectedCategory = action.category
                    model.state = EpgState.Main(dataType)
                    updateContent()
                }
                is EpgAction.SelectChannel -> {
                    // The selection is stored first, so the emitted event and any later catch-up
                    // navigation see the same channel.
                    model.channelModel.selectedChannelItem = action.value
                    refreshEvent(EpgEvent.RefreshSelectedChannel(model.channelModel.selectedChannelItem))
                }
                is BrainAction.SignRegAction -> {
                    masterBrain.onAction(action)
                }
                is EpgAction.MoveToCatchupPlayerAction -> {
                    // The channel is remembered in the model before leaving for catch-up. The
                    // drawer item stays the guide's own.
                    model.channelModel.selectedChannelItem = action.channelItem
                    masterBrain.onAction(
                        BrainAction.NavigateAction(
                            currentScreen = NavigationItems.EPG,
                            nextScreen = NavigationItems.CATCH_UP,
                            drawerItem = NavigationItems.EPG.getFeatureGlobalItem(),
                            data = action.value,
                            mainScopedEvent = false
                        )
                    )
                }
                is EpgAction.MoveToPlayerAction -> {
                    // Unlike catch-up, this leaves the selected channel unchanged and uses the
                    // player's drawer item.
                    masterBrain.onAction(
                        BrainAction.NavigateAction(
                            currentScreen = NavigationItems.EPG,
                            nextScreen = NavigationItems.TV_PLAYER,
                            drawerItem = NavigationItems.TV_PLAYER.getFeatureGlobalItem(),
                            data = action.value,
                            mainScopedEvent = false
                        )
                    )
                }
            }
        }
    }

    /**
     * Each emission pairs the model object with the event and is made on the main dispatcher.
     */
    suspend fun refreshEvent(event: BaseEvent) {
        withContext(Dispatchers.Main) {
            _eventFlow.emit(EpgModelValue(model, event))
        }
    }

    /**
     * Builds a paging source for the given data type, prefilled with the already loaded channels.
     * It then registers the source under its block key and sends it to startPagingObservable
     * collectors.
     */
    fun requestData(dataType: SourceDataType, filledChannelsItems: ArrayList<EpgItem>?) {
        SPlog.d("TV_CORE_usecase", " request for dataType ${dataType} ${filledChannelsItems?.size}}")

        val request = channelsRequest
        val category: BaseCategory = model.channelModel.selectedCategory
        val searchData = SearchData("")

        val pagingRequestType = PagingRequestType.Default
        val pageSize = ConfigValues.EPG_PAGE_SIZE
        val requestParams = emptyMap<String, String>()
        // The key is built from the category id, the paging type, the local SearchData string and
        // the data type.
        val blockKey = formDefaultPagingKey(categoryId = category.id.toString(), pagingType = pagingRequestType.toString(), searchString = searchData.searchString ?: "", dataType = dataType)

        val pagingEngine = pagingEngine
        val existingPagingSource = pagingEngine.pagingObjectsStorage[blockKey] as PagingSource<*>?

        val markedSourceData = filledChannelsItems?.chunked(pageSize)?.mapIndexed { index, list -> Pair(index, list) }?.toMap()
        pagingEngine.removeNotValidPaging(dataType)

        val requestOptionsWithCategory = DefaultRequestOptionsWithCategory(
            threadPool = pagingEngine.threads,
            category = category,
            searchData = searchData,
            dataType = dataType,
            type = pagingRequestType,
            blockKey = blockKey
        )

        // The prefilled items are split into pages keyed by index. For example, 45 channels with a
        // page size of 20 become {0: 20, 1: 20, 2: 5}, so markedSizeData is 3 and totalElements is
        // 45. A null list gives no pages and zero totals.
        val requestEngine = DefaultPagingRequestEngineWithCategory(
            requestOptionsWithCategory = requestOptionsWithCategory,
            request = request,
            markedSourceData = markedSourceData,
            markedSizeData = markedSourceData?.size ?: 0,
            totalElements = filledChannelsItems?.size ?: 0
        )

        // initialList seeds the source with the channel items before any guide data arrives. The
        // callback does nothing.
        val pagingSourceImpl = PagingSourceImpl(
            pagingRequestEngine = requestEngine,
            pagingDataOptions = DefaultPagingOptions(pageSize = pageSize),
            clazz = EpgItem::class.java,
            specialObjectFormId = null,
            pagingCallBack = {},
            initialList = filledChannelsItems
        )

        // Storing under the same key as an earlier load overwrites that entry before the new
        // source is sent.
        pagingEngine.pagingObjectsStorage[blockKey] = pagingSourceImpl
        pagingEngine.sendObject(pagingObject = pagingSourceImpl, scope = defaultScope)
    }

    /**
     * A non-empty search string overrides the selected category with the all-channels category.
     * The resulting item is emitted as a single-channel refresh event.
     */
    private suspend fun getChannelByNumberFromStorage(number: Int, needDoOnlyInSelectedCategory: Boolean) {
        val searchString = model.channelModel.searchString
        var category = model.channelModel.selectedCategory
        if (searchString != null && searchString.isNotEmpty()) category = getAllTvCategory()

        val item = tvRepository.getChannelItemByNumber(searchString, category, number, needDoOnlyInSelectedCategory, (model.state as EpgState.Main).type)
        refreshEvent(event = TvEvent.RefreshSingleChannelEvent(item))
    }

    /**
     * Reloads channels for the current category, search and type. Listeners get the
     * RefreshCategory key 150 ms before the matching paging source is sent.
     */
    private suspend fun updateContent() {
        val state = model.state
        val channelsList = tvRepository.getTvChannels(
            category = model.channelModel.selectedCategory,
            searchRequest = model.channelModel.searchString,
            dataType = (state as EpgState.Main).type
        )
        val event = EpgEvent.RefreshCategory(
            category = model.channelModel.selectedCategory,
            pagingKey = formDefaultPagingKey(
                categoryId = model.channelModel.selectedCategory.id.toString(),
                pagingType = PagingRequestType.Default.toString(),
                searchString = model.channelModel.searchString ?: "",
                dataType = (state as EpgState.Main).type
            )
        )
        refreshEvent(event)
        delay(150)
        // A null channel result skips paging entirely. A result with null data still calls
        // requestData, which then gets an empty setup.
        channelsList?.let {
            val filledChannelsItems = channelsList.data?.map { item -> EpgItem(id = item.id, name = item.name, tvChannel = item, null) } as ArrayList<EpgItem>?
            requestData((state as EpgState.Main).type, filledChannelsItems)
        }
    }

    /**
     * Builds the initial screen. A successful category load uses the returned list, an error falls
     * back to a single all-channels category, and any other status sends an empty list. Channels
     * for the current selection then follow the same event, wait and paging order as
     * updateContent.
     */
    private suspend fun formStartEvent() {
        val state = model.state
        val categoriesList: ArrayList<BaseCategory> = arrayListOf()
        val categoryList = tvRepository.getTvCategoryList(false, false, false)
        when (categoryList.requestStatus) {
            is RequestStatus.SUCCESS -> {
                categoryList.data?.let { categoriesList.addAll(it) }
            }
            is RequestStatus.ERROR -> {
                categoriesList.add(getAllTvCategory())
            }
            else -> {
            }
        }
        val channelsList = tvRepository.getTvChannels(
            category = model.channelModel.selectedCategory,
            searchRequest = model.channelModel.searchString,
            dataType = (state as EpgState.Main).type
        )
        val event = EpgEvent.StartEvent(
            categoriesList,
            pagingKey = formDefaultPagingKey(
                categoryId = model.channelModel.selectedCategory.id.toString(),
                pagingType = PagingRequestType.Default.toString(),
                searchString = model.channelModel.searchString ?: "",
                dataType = (state as EpgState.Main).type
            )
        )
        refreshEvent(event)
        delay(150)
        channelsList?.let {
            val filledChannelsItems = channelsList.data?.map { item -> EpgItem(id = item.id, name = item.name, tvChannel = item, null) } as ArrayList<EpgItem>?
            requestData((state as EpgState.Main).type, filledChannelsItems)
        }
    }
}
