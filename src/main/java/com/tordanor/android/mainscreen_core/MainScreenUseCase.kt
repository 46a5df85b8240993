/*
 * Drives the main screen. onAction takes UI actions, each in its own coroutine on a private domain
 * scope, updates a shared selection model and forwards navigation and brain actions to
 * masterBrain. onBrainEvent reacts to pre-navigation setup, clearing and server-sent purchase
 * events by adjusting the same model. The initial load runs one request per row type in parallel
 * and gathers the lists into a map. Unless a no-connection or no-session error was reported, it
 * then repairs the selection and emits one StartEvent whose rows follow a fixed, device-specific
 * order. Results reach the UI only through eventFlow, and nearly every data call casts
 * mainScreenRepository to MainScreenRepositoryImpl.
 */
package com.tordanor.android.mainscreen_core

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.isNoConnectionNoSessionErrorProcessing
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.base_core.domain.request_model.ChannelsBundleRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSort
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_core.sse.SseContentType
import com.tordanor.android.repository.main_screen.MainScreenRepositoryImpl
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * masterBrain is both a sink for navigation and error actions and the source of the events handled
 * in onBrainEvent; systemProvider is consulted only to pick the banner platform string ("stb" or
 * "android").
 */
class MainScreenUseCase(private val mainScreenRepository: MainScreenRepository,
                        private val systemProvider: SystemProvider,
                        private val masterBrain: MasterBrain) : BaseUseCase {

    /**
     * Every onAction call and every initial load is launched here, so these calls return at once
     * and their bodies can overlap.
     */
    private val scope = DefaultDomainScope()
    /**
     * Selection state (type, data, index) is shared by onAction, onBrainEvent and the load
     * coroutine; it is read to decide navigation setup, purchase matching and which row stays
     * selected after a reload.
     */
    private val model = MainScreenModel()
    /**
     * Replay 0, extra buffer 3 and DROP_OLDEST mean emit never suspends. An event emitted with no
     * active collector is lost, and a slow collector with more than three pending events loses the
     * oldest ones.
     */
    private val _eventFlow = MutableSharedFlow<Event>(
        0,
        3,
        BufferOverflow.DROP_OLDEST
    )
    val eventFlow: SharedFlow<Event> = _eventFlow

    /**
     * Actions matching no branch below are ignored. Because each action gets its own coroutine,
     * two quick actions may run concurrently and race on model.
     */
    override fun onAction(action: Action) {
        scope.launch {
            when (action) {
                is MainScreenAction.SelectAction -> {
                    // The selection is stored before navigating, so the PreNavigationSetupEvent
                    // that follows can see model.data and decide whether to keep the item.
                    model.type = action.type
                    model.data = action.subSelected
                    // Partner products do not navigate from here; they are handled through
                    // InitPartnersProductAction and PartnerProductEvent instead.
                    if (action.type !is SourceDataType.PartnersProductType) {
                        masterBrain.onAction(
                            BrainAction.NavigateAction(
                                NavigationItems.HOME,
                                action.to,
                                NavigationItems.HOME.getFeatureGlobalItem(),
                                action.action,
                                false
                            )
                        )
                    }
                }
                is MainScreenAction.InitialAction -> {
                    getDataForMainScreen(action.orderedRows)
                }
                is CommonAction.CheckPaymentStateAction -> {
                    // The item is fetched again by id to get its current payment state. If that
                    // lookup yields no data, the event carries the item from the action unchanged.
                    if (action.partnerProductItem != null) {
                        val item = action.partnerProductItem?.let {
                            (mainScreenRepository as MainScreenRepositoryImpl).partnersContentRepository.getPartnersProductById(it.id)
                        }
                        if (item?.data == null) {
                            refreshEvent(CommonEvent.RefreshPaymentStateEvent(action.partnerProductItem, action.successAction))
                        } else {
                            refreshEvent(CommonEvent.RefreshPaymentStateEvent(item.data as BaseNameEntity, action.successAction))
                        }
                    }
                }
                is MainScreenAction.InitPartnersProductAction -> {
                    model.type = action.type
                    model.data = action.subSelected
                    // data stays null when no item was selected, and that sends control into the
                    // fallback branch below.
                    var data: DataResult<*>? = null
                    if (action.subSelected != null) {
                        data = (mainScreenRepository as MainScreenRepositoryImpl).partnersContentRepository.getPartnersProductById(action.subSelected.id)
                    }
                    // On failure, or when no lookup was made, the item from the action is emitted
                    // together with the cached partner product list.
                    if (data == null || data.requestStatus != RequestStatus.SUCCESS) {
                        val item = action.subSelected as PartnerProductItem
                        val list = (mainScreenRepository as MainScreenRepositoryImpl).partnersContentRepository.getPartnersProductList()
                        refreshEvent(MainScreenEvent.PartnerProductEvent(item, list))
                    } else {
                        // On success the model keeps the freshly fetched entity instead of the one
                        // from the action, so later purchase events compare against current data.
                        model.type = action.type
                        model.data = data.data as BaseNameEntity?
                        val item = data.data as PartnerProductItem
                        val list = (mainScreenRepository as MainScreenRepositoryImpl).partnersContentRepository.getPartnersProductList()
                        refreshEvent(MainScreenEvent.PartnerProductEvent(item, list))
                    }
                }
                is BrainAction -> {
                    // Sign-in or registration resets the selection to the banner row with no item
                    // before the action is forwarded.
                    if (action is BrainAction.SignRegAction) {
                        model.type = SourceDataType.BannerType(null)
                        model.data = null
                    }
                    masterBrain.onAction(action)
                }
            }
        }
    }

    /**
     * This runs in the caller's coroutine rather than on scope, so model changes here happen in
     * order with the caller's event handling.
     */
    override suspend fun onBrainEvent(event: Event) {
        val repository = this.mainScreenRepository
        when (event) {
            is BrainEvent.PreNavigationSetupEvent -> {
                val action = event.action
                if (action is CommonAction.SelectAction) {
                    // An incoming item replaces the selection only when one was already selected.
                    // The type is set only if none exists, so an earlier SelectAction's type wins.
                    val data = if (model.data == null) null else action.item
                    if (model.type == null) {
                        model.type = action.type
                    }
                    model.data = data
                }
            }
            is BrainEvent.ClearEvent, is BrainEvent.PreNavigationClearingEvent -> {
                // Clearing resets all three selection fields and drops the cached partner product
                // list, so the next partner lookup starts empty.
                model.type = null
                model.data = null
                model.index = 0
                (repository as MainScreenRepositoryImpl).partnersContentRepository.clearPartnersProductList()
            }
            is BrainEvent.SseEvent -> {
                // For a partner purchase, the product is fetched again. A refresh is emitted only
                // if that fetch succeeds and the id matches the currently selected item; the final
                // true is passed only on this path.
                if (event.sseDataDto.type == SseContentType.PARTNER_PRODUCT_PURCHASE_EVENT) {
                    val id = event.sseDataDto.itemId
                    val resp = (repository as MainScreenRepositoryImpl).partnersContentRepository.getPartnersProductById(id)
                    if (resp.requestStatus == RequestStatus.SUCCESS) {
                        model.data?.let {
                            if (event.sseDataDto.itemId == it.id) {
                                refreshEvent(CommonEvent.RefreshPaymentStateEvent(resp.data as BaseNameEntity?,
                                    null, true))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Emission is switched to the main dispatcher; because the flow buffers, the emit itself does
     * not wait for collectors.
     */
    private suspend fun refreshEvent(event: Event) {
        withContext(Dispatchers.Main) {
            _eventFlow.emit(event)
        }
    }

    /**
     * Results are grouped by row type. Rows whose requests fail, return null or return no list end
     * up as empty lists and are later left out of StartEvent.
     */
    private fun getDataForMainScreen(orderedRows: List<SourceDataType>?) {
        scope.launch {
            // A concurrent map is used because the async children write to it in parallel; each
            // value is non-null because of the empty-list fallback below.
            val map = ConcurrentHashMap<SourceDataType, List<*>>()
            // Any child can set this flag. Once set, the whole StartEvent is withheld, even if
            // other rows loaded.
            var noConnectionErrorActive = false

            // With no ordering given, the row set comes from the feature flags in
            // generateSourceDataTypeList.
            val rows: List<SourceDataType> = orderedRows ?: generateSourceDataTypeList()
            rows.map { sourceType ->
                async {
                    // Exceptions are turned into error results inside each child, so awaitAll
                    // still completes and one failing row does not abort the others.
                    val data: DataResult<*>? = try {
                        getRequestForRowType(sourceType)
                    } catch (e: Exception) {
                        DataResult.error(e.message, null, e)
                    }
                    // A null result, a null payload or an unmatched row type (null from
                    // getRequestForRowType) all become an empty list.
                    val result = data?.data as List<*>? ?: emptyList<Any>()
                    map[sourceType] = result
                    // Each failing row that counts as a no-connection or no-session error posts
                    // its own ErrorAction, so several rows can report at once.
                    if (data?.requestStatus is RequestStatus.ERROR && isNoConnectionNoSessionErrorProcessing(data)) {
                        noConnectionErrorActive = true
                        masterBrain.onAction(BrainAction.ErrorAction(data))
                    }
                }
            }.awaitAll()
            // When the load ends in a connection or session error, the selection is left as it was
            // and nothing is emitted.
            if (!noConnectionErrorActive) {
                val selectedType = model.type
                // Repair applies only when the selected row came back empty or missing. For
                // example, if MoviesFavoriteType is selected and returns 0 items while the banner
                // returns 3, the selection moves to the banner with no item.
                if (selectedType != null && (map[selectedType] == null || map[selectedType]!!.isEmpty())) {
                    if (map[SourceDataType.BannerType(null)] != null && !map[SourceDataType.BannerType(null)]!!.isEmpty()) {
                        model.type = SourceDataType.BannerType(null)
                        model.data = null
                    } else if (rows.any { !map[it].isNullOrEmpty() }) {
                        // another row still has content, so the selection is kept
                    } else {
                        model.type = null
                        model.data = null
                    }
                }

                val listOfRows = mutableListOf<CommonRowsDataModel>()
                // Output order comes from rowTypesAtb on TV boxes, or from rowTypes otherwise, not
                // from request order. A loaded type absent from that list is never emitted.
                val listOfRowTypes: List<SourceDataType> = if (AppConfigProvider.config.isTvBox) rowTypesAtb else rowTypes
                listOfRowTypes.forEach { sourceDataType ->
                    val type: SourceDataType? = map.keys.find { source -> source.typeId == sourceDataType.typeId }
                    if (type != null) {
                        val originalData: List<*>? = map[type]
                        // Empty rows are dropped, so StartEvent may contain fewer rows than were
                        // requested.
                        if (!originalData.isNullOrEmpty()) listOfRows.add(CommonRowsDataModel(sourceDataType, originalData))
                    }
                }

                refreshEvent(MainScreenEvent.StartEvent(listOfRows))
            }
        }
    }

    /**
     * The banner row is always first and unconditional. Every other row depends on config flags,
     * and the order of additions here is the request order, not the display order.
     */
    private fun generateSourceDataTypeList(): List<SourceDataType> {
        val list = ArrayList<SourceDataType>()
        val config = AppConfigProvider.config
        val recommendedRowsEnable = config.isRecommendedRowsEnable()
        val moviesEnable = config.isMoviesEnable()
        val tvShowEnable = config.isTvShowEnable()
        val featuredEnabled = config.isFeaturedEnabled()
        val tvEnable = config.isTvEnable()
        list.add(SourceDataType.BannerType(null))
        // Continue watching is added when either movies or TV shows are enabled; for example, TV
        // shows on and movies off still adds it.
        if (moviesEnable || tvShowEnable) {
            list.add(SourceDataType.VodContinueWatchingType)
        }
        if (recommendedRowsEnable) {
            if (config.isMoviesEnable()) {
                list.add(SourceDataType.MovieRecommendedType)
            }
            if (config.isTvEnable()) {
                list.add(SourceDataType.TvChannelRecommendedType)
            }
        }
        if (featuredEnabled) {
            if (config.isMoviesEnable()) {
                list.add(SourceDataType.FeaturedMoviesType)
            }
            if (config.isTvShowEnable()) {
                list.add(SourceDataType.FeaturedTvShowType)
            }
            if (config.isTvEnable()) {
                list.add(SourceDataType.FeaturedTvType)
            }
        }
        if (AppConfigProvider.config.isLiveEventsEnable()) {
            list.add(SourceDataType.LiveEventsBaseType)
        }
        // Bundle rows are added only when isVersionMore2 holds, with one per enabled content kind.
        if (AppConfigProvider.config.isVersionMore2()) {
            if (moviesEnable) {
                list.add(SourceDataType.MovieBundleType())
            }
            if (tvShowEnable) {
                list.add(SourceDataType.TvShowBundleType())
            }
            if (tvEnable) {
                list.add(SourceDataType.ChannelsBundleType())
            }
        }
        // When TV is enabled, both favorite channels and recently watched TV are added; the pairs
        // below follow the same pattern for TV shows and movies.
        if (config.isTvEnable()) {
            list.add(SourceDataType.TvChannelFavoriteType)
            list.add(SourceDataType.TvRecentlyWatchedType)
        }
        if (config.isTvShowEnable()) {
            list.add(SourceDataType.TvShowFavoriteType)
            list.add(SourceDataType.TvShowLastAddedType)
        }
        if (config.isMoviesEnable()) {
            list.add(SourceDataType.MoviesFavoriteType)
            list.add(SourceDataType.MoviesLastAddedType)
        }
        if (config.isCatchupEnable()) {
            list.add(SourceDataType.CatchupRecentlyWatchedType)
        }
        if (config.isPartnersProgramEnabled()) {
            list.add(SourceDataType.PartnersProductType)
        }
        return list
    }

    /**
     * Each row type is mapped to its data source. Banners are requested with the platform string
     * "stb" on TV box devices and "android" elsewhere. Types with no mapping return null and end
     * up as empty rows.
     */
    private suspend fun getRequestForRowType(sourceType: SourceDataType): DataResult<*>? {
        SPlog.d("Get_Recommended_row", " $sourceType")
        return when (sourceType) {
            SourceDataType.TvRecentlyWatchedType -> getTvRecentlyWatched()
            SourceDataType.TvMostWatchedType -> getTvMostWatched()
            SourceDataType.FeaturedTvType -> {
                (mainScreenRepository as MainScreenRepositoryImpl).getCarouselFeaturedTvList()
            }
            SourceDataType.MoviesFavoriteType -> {
                (mainScreenRepository as MainScreenRepositoryImpl).getFavoriteMovies()
            }
            SourceDataType.TvShowFavoriteType -> {
                (mainScreenRepository as MainScreenRepositoryImpl).getFavoriteTvShows()
            }
            SourceDataType.TvChannelFavoriteType -> {
                (mainScreenRepository as MainScreenRepositoryImpl).getFavoritesForTvChannels()
            }
            SourceDataType.FeaturedMoviesType -> {
                (mainScreenRepository as MainScreenRepositoryImpl).carouselsRepositoryImpl.getFeaturedCarouselsMoviesList()
            }
            SourceDataType.MoviesWatchedType -> getMoviesWatched()
            SourceDataType.TvShowLastAddedType -> {
                val vodRepository = (mainScreenRepository as MainScreenRepositoryImpl).vodRepository as VodRepositoryImpl
                // The last-added row asks for TV shows sorted by added time, newest first.
                vodRepository.getTvShowForMain(
                    TvShowRequestModel(
                        36,
                        0,
                        SearchData("", false),
                        TvShowSort(BaseSortByValues.ADDEDTIME.value, BaseSortOrderValues.DESC.value),
                        0
                    )
                )
            }
            SourceDataType.TvShowRecentlyUpdatedType -> {
                val vodRepository = (mainScreenRepository as MainScreenRepositoryImpl).vodRepository as VodRepositoryImpl
                // Same request shape as the last-added row, but with a different first argument
                // and sorted by update time, newest first.
                vodRepository.getTvShowForMain(
                    TvShowRequestModel(
                        10,
                        0,
                        SearchData("", false),
                        TvShowSort(BaseSortByValues.UPDATEDTIME.value, BaseSortOrderValues.DESC.value),
                        0
                    )
                )
            }
            SourceDataType.CatchupRecentlyWatchedType -> {
                (mainScreenRepository as MainScreenRepositoryImpl).tvRepository.getRecentlyWatchedCatchupProgramms()
            }
            SourceDataType.MoviesLastAddedType -> {
                (mainScreenRepository as MainScreenRepositoryImpl).getLastAddedMovies()
            }
            SourceDataType.FeaturedTvShowType -> {
                (mainScreenRepository as MainScreenRepositoryImpl).carouselsRepositoryImpl.getFeaturedCarouselsTVShowList()
            }
            SourceDataType.MoviesContinueWatchingType -> {
                getMoviesLastWatched()
            }
            is SourceDataType.TvShowBundleType,
            is SourceDataType.ChannelsBundleType,
            is SourceDataType.MovieBundleType -> {
                (mainScreenRepository as MainScreenRepositoryImpl).getBundles(
                    if (sourceType is SourceDataType.ChannelsBundleType) {
                        // Channel bundles use their own request model, which also carries a null
                        // search value. Both bundle branches ask for page 0, capped at
                        // MAX_ITEMS_IN_HOME_PAGE_ROW, and sorted by update time, newest first.
                        ChannelsBundleRequestModel(
                            page = 0,
                            pageSize = ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
                            sortBy = BaseSortByValues.UPDATEDTIME.value,
                            sortType = BaseSortOrderValues.DESC.value,
                            searchedValue = null
                        )
                    } else {
                        BaseRequestModel(
                            page = 0,
                            pageSize = ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
                            sortBy = BaseSortByValues.UPDATEDTIME.value,
                            sortType = BaseSortOrderValues.DESC.value,
                        )
                    },
                    sourceType
                )
            }
            // Live events come straight from the repository, so its own request status is kept as
            // is.
            SourceDataType.LiveEventsBaseType -> {
                (mainScreenRepository as MainScreenRepositoryImpl).getLiveEvents()
            }
            is SourceDataType.BannerType -> {
                (mainScreenRepository as MainScreenRepositoryImpl).getBanners(
                    if (systemProvider.isDeviceTVBox) "stb" else "android"
                )
            }
            SourceDataType.TvBaseCategoryType -> {
                getTvAllCategory()
            }
            SourceDataType.TvChannelRecommendedType -> {
                getRecommendedTvChannels()
            }
            SourceDataType.PartnersProductType -> {
                getPartnersProductContent()
            }
            SourceDataType.MovieRecommendedType -> {
                (mainScreenRepository as MainScreenRepositoryImpl).getRecommendedMovies()
            }
            SourceDataType.VodContinueWatchingType -> {
                (mainScreenRepository as MainScreenRepositoryImpl).getVodContinueWatchingV2()
            }
            // other row types have no data source on the main screen
            else -> null
        }
    }

    /**
     * A local database read is wrapped as SUCCESS, so this row can never trigger the no-connection
     * path. It is capped at MAX_ITEMS_IN_HOME_PAGE_ROW.
     */
    private suspend fun getMoviesWatched(): DataResult<*> {
        val mainScreenRepositoryImpl = mainScreenRepository as MainScreenRepositoryImpl
        val vodRepository = mainScreenRepositoryImpl.vodRepository as VodRepositoryImpl
        return DataResult(RequestStatus.SUCCESS, vodRepository.dbDataSource.getWatchedMovies(ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW))
    }

    /**
     * Same wrapping as getMoviesWatched, but reads the last-watched movies with the same cap.
     */
    private suspend fun getMoviesLastWatched(): DataResult<*> {
        val mainScreenRepositoryImpl = mainScreenRepository as MainScreenRepositoryImpl
        val vodRepository = mainScreenRepositoryImpl.vodRepository as VodRepositoryImpl
        return DataResult(RequestStatus.SUCCESS, vodRepository.dbDataSource.getLastWatchedMovies(ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW))
    }

    /**
     * The TV repository result is always wrapped as SUCCESS, whatever it contains; the same
     * applies to most-watched and recommended channels below.
     */
    private suspend fun getTvRecentlyWatched(): DataResult<*> {
        return DataResult(RequestStatus.SUCCESS, (mainScreenRepository as MainScreenRepositoryImpl).tvRepository.getRecentlyWatched())
    }

    private suspend fun getTvMostWatched(): DataResult<*> {
        return DataResult(RequestStatus.SUCCESS, (mainScreenRepository as MainScreenRepositoryImpl).tvRepository.getMostWatchedChannels())
    }

    /**
     * Unlike its neighbours, this uses the DataResult.success factory rather than the constructor.
     */
    private suspend fun getTvAllCategory(): DataResult<*> {
        return DataResult.success((mainScreenRepository as MainScreenRepositoryImpl).getTvAllCategory())
    }

    private suspend fun getRecommendedTvChannels(): DataResult<*> {
        return DataResult(RequestStatus.SUCCESS, (mainScreenRepository as MainScreenRepositoryImpl).tvRepository.getRecommendedTvChannels())
    }

    /**
     * The repository's result is returned unchanged, so its error status can reach the
     * no-connection check in getDataForMainScreen.
     */
    private suspend fun getPartnersProductContent(): DataResult<*> {
        return (mainScreenRepository as MainScreenRepositoryImpl).partnersContentRepository.getPartnersContent()
    }
}
