/*
 * Runs the movie section: it turns screen actions into changes to a shared MoviesModel, pages of
 * movies and category rows, and events for the screens. onAction starts each action in its own
 * coroutine on defaultScope, while onBrainEvent handles clearing, pre-navigation setup and SSE
 * purchase events in the caller's coroutine. Most paths update the model first (global state,
 * categories, selected movie, search string, back stack) and then call formStartEvent.
 * formStartEvent emits a StartEvent with paging keys, waits 150 ms and then asks requestData or
 * requestDataCategory to send a paging source. Navigation and connection or session errors go to
 * masterBrain, and screen events go out through eventFlow on the Main dispatcher.
 */
package com.tordanor.android.vod_core.movies

import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.CategoryRowPagingItem
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.MOVIE_GROUP
import com.tordanor.android.base_core.domain.MY_LIST_GROUP
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.analytics.AnalyticsContentType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.formAddRemoveFavoriteEvent
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.getBundleMovieCategory
import com.tordanor.android.base_core.domain.getDataSourceNameForMovie
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.getRecommendedMovieCategory
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.isConnectionError
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.isNoSessionError
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.domain.movie.MoviesModel.GlobalMoviesModelState
import com.tordanor.android.base_core.paging.PagingEngine
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.paging.PagingSourceImpl
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingRequestEngine
import com.tordanor.android.base_core.paging.default_environment.DefaultRequestOptions
import com.tordanor.android.base_core.paging.default_environment.formDefaultPagingKey
import com.tordanor.android.base_core.paging.default_environment.formRowsPagingKeyValue
import com.tordanor.android.base_core.paging.default_environment.getCategoryTypePaging
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_core.sse.SseAwaitItemData
import com.tordanor.android.base_core.sse.SseContentType
import com.tordanor.android.base_core.sse.SseEngineProvider
import com.tordanor.android.vod_core.VodRepository
import com.tordanor.android.vod_core.movies.entity.MovieEvent
import com.tordanor.android.vod_core.movies.entity.MovieUrl
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements BaseUseCase over two collaborators: repository does every data read and write, and
 * masterBrain receives navigation, sign-in, interaction and error actions.
 */
class MoviesUseCase(
    internal val repository: VodRepository,
    internal val masterBrain: MasterBrain,
) : BaseUseCase {
    /**
     * Every onAction body runs in this scope, along with the fire-and-forget saves and each paging
     * send.
     */
    private val defaultScope = DefaultDomainScope()

    /**
     * Mutable screen state that nearly every method reads and writes, with no locking. It is
     * internal, and the use case itself is passed to MovieUrlStrategy, CategoryContentRequest and
     * ChangedSelectedMovieBasicPlayerItem.
     */
    internal val model = MoviesModel()
    /**
     * Keeps every paging source in pagingObjectsStorage under the keys from formDefaultPagingKey.
     * requestData reuses or replaces these entries, and both purchase handlers scan their lists to
     * copy new purchase info into cached items.
     */
    private val pagingEngine = PagingEngine<Movie>(DefaultPagingOptions(isPreloadEnabled = true), 4)
    /**
     * Request function for DefaultPagingRequestEngine. A bundle type reads its bundle id from
     * params under BUNDLE_ID_KEY, which requestData fills. Rented and purchased types share one
     * repository call, and every other type uses getMovies. An error result still goes back to
     * paging; noConnectionNoSessionErrorProcessing only escalates it as well.
     */
    private val movieRequest: suspend (DefaultRequestOptions, Map<String, String>) -> DataResult<List<Movie>> =
        { options, params ->
            val data = when (options.sourceDataType) {
                is SourceDataType.MovieBundleType -> repository.getBundleMovies(options, params[BUNDLE_ID_KEY])
                SourceDataType.MovieRentedType, SourceDataType.MoviePurchasedType -> repository.getPurchasedRentedMovies(options)
                else -> repository.getMovies(options)
            }
            if (data.requestStatus is RequestStatus.ERROR) noConnectionNoSessionErrorProcessing(data)
            data
        }
    /** Loads one page of the main screen's category rows (CategoryContentRequest). */
    private val categoryContentRequest: suspend (CoroutineScope, List<CategoryRowPagingItem>, Boolean, Boolean, Int, Int, Boolean) -> Any =
        { scope, categories, isFirst, isLast, page, totalCount, isNeedSeeAllButton ->
            CategoryContentRequest(categories, isFirst, isLast, page, totalCount, this, isNeedSeeAllButton)(scope)
        }

    /**
     * No replay, plus three buffered slots that drop the oldest event. emit therefore never
     * suspends, and a slow collector loses older events instead of blocking. As with any
     * SharedFlow without replay, an event emitted while nobody collects is lost.
     */
    private val _eventFlow = MutableSharedFlow<BaseEvent>(0, 3, BufferOverflow.DROP_OLDEST)
    val eventFlow: Flow<BaseEvent> = _eventFlow

    /**
     * Default SharedFlow with no buffer, so refreshServiceEvent suspends until every current
     * collector has taken the event. Only the favorite change from updateFavoriteStateAction goes
     * through it.
     */
    private val _moviesServiceRefreshFlow = MutableSharedFlow<BaseEvent>()
    val moviesServiceRefreshFlow: Flow<BaseEvent> = _moviesServiceRefreshFlow

    /** The paging sources the screens show, as the use case sends them. */
    fun getPagingSourceFlow(): Flow<PagingSource<*>> = pagingEngine.linkPagingSystem()

    /**
     * Built once and given to each PagingSourceImpl that requestData creates, as its autoRestore.
     */
    private val restoreSelectedItemLambda: (Class<BaseIdEntity>, MutableSet<BaseIdEntity>) -> MutableSet<BaseIdEntity> =
        restoreSelectedItemLambda()

    /**
     * getMovieUrl and the RequestUrlByMovieId branch hand their URL results to this strategy.
     */
    private val strategy = MovieUrlStrategy(this)

    /**
     * Returns at once. Each action runs in a new coroutine, so the order in which two quick
     * actions finish depends on the scope's dispatcher, not on the order of the calls.
     */
    override fun onAction(action: Action) {
        defaultScope.launch {
            when (action) {
                is BrainAction.SignRegAction -> {
                    // Sign-in and registration are left entirely to masterBrain.
                    masterBrain.onAction(action)
                }
                is MovieAction.InitialAction -> {
                    formStartEvent()
                }
                is MovieAction.UpdateModelState -> {
                    // Scroll position is restored on the next StartEvent unless the screen being
                    // left is Search.
                    model.setIsNeedRestorePosition(model.getMovieGlobalState() !is MoviesModel.GlobalMoviesModelState.Search)
                    // isNeedSavePrevItem becomes isFromPlayer, which controls how doUpdateModel
                    // trims the back stack when no new stack item is given.
                    doUpdateModel(action.mainCategory, action.movie, action.newGlobalMovieStackItem, action.state, action.subCategory, action.isTrailerActive, isFromPlayer = action.isNeedSavePrevItem)
                    formStartEvent()
                }
                is MovieAction.SelectMovieAction -> {
                    // The old movie is read before the inner launch, because model.selectedMovie
                    // may change before that coroutine starts.
                    val oldMovie = model.selectedMovie
                    defaultScope.launch {
                        changedSelectedMovie(action.movie, action.isRequestUrlEnable, oldMovie)
                    }
                }
                is MovieAction.RequestUrlAction -> {
                    // Does nothing unless the global state is Player and a movie is selected.
                    getMovieUrl()
                }
                is CommonAction.RequestUrlAction -> {
                    val movie = action.item
                    // Items that are not a Movie are ignored.
                    if (movie is Movie) requestUrl(movie, action.isTrailer)
                }
                is MovieAction.OnBackAction -> {
                    // Guests and exits without progress data go straight to onBack, and nothing is
                    // saved.
                    if (action.progressData != null && !AppConfigProvider.config.isGuestMode()) {
                        val pointer = action.progressData?.latestPosition
                        val duration = action.progressData?.duration
                        // A missing position counts as 1 and a missing duration as 0, so when both
                        // are missing the video counts as finished. With position 5000 and
                        // duration 5000 it is finished; with 4999 it is not.
                        val isVideoFinished = (action.progressData?.latestPosition ?: 1L) >= (action.progressData?.duration ?: 0L)
                        // Passes null for the movie, so updateMovieProgressData falls back to
                        // model.selectedMovie. isWithNavigate goes in as isFromPlayer, which
                        // decides in onBack between navigating and re-sending the start event.
                        updateMovieProgressData(true, pointer, duration, isVideoFinished, action.isWithNavigate, null)
                    } else {
                        onBack(action.movie, action.isWithNavigate)
                    }
                }
                is CommonAction.UpdatePlayingPositionAction -> {
                    if (!AppConfigProvider.config.isGuestMode()) {
                        // Periodic position save without going back. A non-Movie item becomes
                        // null, and the selected movie is used instead.
                        updateMovieProgressData(false, action.currentPosition, action.duration, action.isVideoFinished, false, action.item as? Movie)
                    }
                }
                is MovieAction.UpdateMovieFavoriteStateAction -> {
                    // isRefreshEnable is passed on as the isWatched argument of the repository
                    // write.
                    updateFavoriteStateAction(action.movie, action.newValue, action.position, action.isRefreshEnable)
                }
                is CommonAction.UpdateFavoriteStateAction -> {
                    val item = action.item
                    if (item is Movie) {
                        // No list position, and isWatched is false.
                        updateFavoriteStateAction(item, action.newValue, null, false)
                    }
                }
                is CommonAction.SearchAction -> {
                    // Saved so that onBack can bring these categories back with
                    // restorePreviousCategoryValues when the user leaves search.
                    model.setPreviousCategoryValues(Pair(model.selectedMainCategory, model.selectedSubCategory))
                    val previousState = model.getMovieGlobalState()
                    val searchData = SearchData(action.searchString ?: "", action.isGlobalSearch)
                    val currentState = model.getMovieGlobalState()
                    // Resets the categories to All and clears the selected movie, trailer state,
                    // search string and list position. The search string is therefore set again
                    // below.
                    setDefaultValues(true)
                    // Pushes a back entry only when entering search, so a second search from the
                    // search screen adds no extra stack entry.
                    if (currentState !is MoviesModel.GlobalMoviesModelState.Search) {
                        model.addPreviousGlobalVodState(currentState.navItem)
                        model.setGlobalMovieState(MoviesModel.GlobalMoviesModelState.Search)
                    }
                    model.searchStr = searchData.searchString
                    val searchString = action.searchString
                    if (!searchString.isNullOrEmpty()) {
                        AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.Search(AnalyticsContentType.MOVIE, searchString))
                    }
                    // On phones with isNeedNavigate, masterBrain moves the screen to the search
                    // state. Otherwise the results are paged in place, and isRefresh true replaces
                    // any cached source for the same key.
                    if (action.isNeedNavigate && !AppConfigProvider.config.isTvBox) {
                        navigate(null, previousState.navItem, model.getMovieGlobalState().navItem)
                    } else {
                        requestData(SourceDataType.SearchType, true)
                    }
                }
                is MovieAction.UpdateScreenState -> {
                    // Looks up the state for the requested screen; when none exists the action
                    // does nothing.
                    model.getStateByNavAndDataType(action.newScreenState, model.getMovieGlobalState().dataType, model.getMovieGlobalState().navItem)?.let {
                        val previous = model.getMovieGlobalState()
                        model.setGlobalMovieState(it)
                        // The state being left is pushed after the new state is set, so onBack
                        // returns to it.
                        model.addPreviousGlobalVodState(previous.navItem)
                        formStartEvent()
                    }
                }
                is MovieAction.RequestUrlByMovieId -> {
                    // Actions without an id are ignored.
                    action.id?.let {
                        // An exception from the repository becomes an error DataResult, so the
                        // strategy gets a result in every case.
                        val result: DataResult<MovieUrl> = try {
                            // The model's trailer flag, not the action, decides between the
                            // trailer URL and the full URL.
                            if (model.getIsTrailerActive()) repository.getMovieTrailerUrl(it) else repository.getMovieUrl(it)
                        } catch (e: Exception) {
                            DataResult.error(e.message, null, e)
                        }
                        strategy.manageMovieUrl(result, action.movie!!, true)
                    }
                }
                is MovieAction.InitialPipAction -> {
                    formStartEvent()
                }
                // The bundle page's "How to watch": a guest signs in, anyone else has the bundle
                // checked with the server, as a title's is.
                is MovieAction.BundleBackClickListener -> {
                    // Null unless the current screen's data type is a bundle.
                    val bundle = (model.getMovieGlobalState().dataType as? SourceDataType.MovieBundleType)?.bundleItem
                    if (AppConfigProvider.config.isGuestMode()) masterBrain.onAction(BrainAction.SignRegAction)
                    else onAction(CommonAction.CheckPaymentStateAction(bundleItem = bundle))
                }
                is MovieAction.ForceSaveMoviePositionForPip -> {
                    action.vod?.let {
                        // Stores the given position and duration on the movie and waits for the
                        // database write.
                        doSaveMoviePlayingPosition(action.position, action.duration, it)
                    }
                }
                is CommonAction.DirectNavigateAction -> {
                    // No from item is given, only the target navigation items.
                    navigate(null, null, action.navigateItems)
                }
                is CommonAction.SaveTrailerPosition -> {
                    // Read back by requestUrl as the starting position of a trailer.
                    model.setTrailerPosirion(action.position)
                }
                is CommonAction.CheckPaymentStateAction -> {
                    // Flags user interaction to masterBrain while the server check runs; the flag
                    // is cleared after both branches.
                    masterBrain.onAction(BrainAction.UpdateUserInteractionAction(true))
                    var entity: BaseNameEntity? = null
                    var result: DataResult<*>? = null
                    val movie = action.movie
                    // A movie takes precedence; the bundle is checked only when no movie is given.
                    if (movie != null) {
                        entity = movie
                        result = repository.updateSingleMovie(movie)
                        // A null or failed refresh also counts as not purchased. The SSE engine
                        // then waits for VOD_PURCHASE_EVENT for this movie id, which the SseEvent
                        // branch of onBrainEvent handles.
                        if ((result?.data as? Movie)?.purchaseInfo == null) {
                            // Not purchased yet: wait for the purchase event over SSE
                            SseEngineProvider.sseEngine?.runSseProcessWithDefaultLifecycleTimeForItem(
                                SseAwaitItemData(movie.id, SseContentType.VOD_PURCHASE_EVENT, null)
                            )
                        }
                    } else {
                        val bundleItem = action.bundleItem
                        if (bundleItem != null) {
                            entity = bundleItem
                            // Refreshes the bundle from the server, passing the current screen's
                            // data type.
                            result = repository.updateSingleBundleById(bundleItem.id, model.getMovieGlobalState().dataType)
                            val data = result?.data as BundleItem?
                            if (data?.purchaseInfo != null) {
                                // Propagate the purchase info to every cached copy of the bundle and its movies
                                val bundleSource = pagingEngine.pagingObjectsStorage.values.firstOrNull {
                                    it.getAdditionalKeys()["bundleIdKey"] == data.id.toString()
                                }
                                val bundlesListSource = pagingEngine.pagingObjectsStorage.values.firstOrNull {
                                    it.retrieveClass() == BundleItem::class.java
                                }
                                if (bundlesListSource != null) {
                                    // Copies the new purchase info into the cached list's copy of
                                    // this bundle, so the list shows it without a reload.
                                    val cachedBundle = bundlesListSource.getDataList()?.firstOrNull { it != null && data.id == it.id } as? BundleItem
                                    cachedBundle?.purchaseInfo = data.purchaseInfo
                                }
                                bundleSource?.getDataList()?.forEach { item ->
                                    if (item is Movie && item.id != -1) {
                                        item.purchaseInfo = data.purchaseInfo
                                    }
                                }
                                // The current screen's bundle object and the action's own object
                                // may be separate instances, so each is updated.
                                val currentBundle = (model.getMovieGlobalState().dataType as? SourceDataType.MovieBundleType)?.bundleItem
                                if (currentBundle != null && currentBundle.id == data.id) {
                                    currentBundle.purchaseInfo = data.purchaseInfo
                                }
                                action.bundleItem?.purchaseInfo = data.purchaseInfo
                            }
                            // Still not purchased: the SSE engine waits for VOD_SET_PURCHASE_EVENT
                            // for this bundle, which onBrainEvent handles.
                            if (data != null && data.purchaseInfo == null) {
                                // Not purchased yet: wait for the purchase event over SSE
                                SseEngineProvider.sseEngine?.runSseProcessWithDefaultLifecycleTimeForItem(
                                    SseAwaitItemData(data.id, SseContentType.VOD_SET_PURCHASE_EVENT, null)
                                )
                            }
                        }
                    }
                    masterBrain.onAction(BrainAction.UpdateUserInteractionAction(false))
                    // The refreshed entity is sent when there is one; otherwise the entity from
                    // the action is sent. That is null when the action carried neither a movie nor
                    // a bundle.
                    val updatedEntity = result?.data as BaseNameEntity?
                    if (updatedEntity == null) {
                        refreshEvent(CommonEvent.RefreshPaymentStateEvent(entity, action.successAction))
                    } else {
                        refreshEvent(CommonEvent.RefreshPaymentStateEvent(updatedEntity, action.successAction))
                    }
                }
            }
        }
    }

    /**
     * Runs in the caller's coroutine rather than defaultScope, so the caller waits for each branch
     * to finish.
     */
    override suspend fun onBrainEvent(event: Event) {
        when (event) {
            is BrainEvent.ClearEvent -> {
                // Full reset: the back stack and every paging source are dropped, and the
                // categories return to the start defaults (recommended, then featured, then All).
                model.clearMovieStateStack()
                pagingEngine.clearPaging()
                setDefaultValues(false)
            }

            is BrainEvent.PreNavigationSetupEvent -> {
                // Prepares the model before masterBrain navigates into movies: it starts from the
                // defaults with an empty stack and position restore on, then applies what the
                // action brings.
                setDefaultValues(false)
                model.clearMovieStateStack()
                model.setPreviousCategoryValues(null)
                model.setIsNeedRestorePosition(true)

                when (val action: Action? = event.action) {
                    is CommonAction.SearchAction -> {
                        // The search string is kept here, because setDefaultValues(false) above
                        // has already cleared it.
                        model.searchStr = action.searchString
                        model.setPreviousCategoryValues(
                            Pair(
                                model.selectedMainCategory,
                                model.selectedSubCategory,
                            ),
                        )
                        val currentState = model.getMovieGlobalState()
                        // Entering from global search sets a List state with GlobalSearchMovieType
                        // and pushes GLOBAL_SEARCH, so back leads to the global search screen.
                        if (currentState !is GlobalMoviesModelState.Search) {
                            model.addPreviousGlobalVodState(NavigationItems.GLOBAL_SEARCH)
                            model.setGlobalMovieState(
                                GlobalMoviesModelState.List(
                                    SourceDataType.GlobalSearchMovieType,
                                    "",
                                    "",
                                    null,
                                ),
                            )
                        }
                        val searchStr = action.searchString
                        if (!searchStr.isNullOrEmpty()) {
                            AnalyticsEngineProvider.analyticsEngine?.onEvent(
                                AnalyticsEvent.Search(
                                    contentType = AnalyticsContentType.MOVIE,
                                    q = searchStr,
                                ),
                            )
                        }
                        if (action.isNeedNavigate) {
                            // from is the state read before the change, so the navigation goes
                            // from the old screen to the new list.
                            navigate(
                                action = null,
                                from = currentState.navItem,
                                to = model.getMovieGlobalState().navItem,
                            )
                        } else {
                            requestData(SourceDataType.SearchType, true)
                        }
                    }

                    is CommonAction.ExternalAction -> {
                        // Builds a Movie from the external direction. Missing values become id -1,
                        // an empty name and an empty image. The movie opens in Player state with
                        // the continue-watching type, and HOME is pushed as the back target.
                        // doUpdateModel replaces the movie with the database copy from
                        // refreshMovieFromDB.
                        val udp = action.udpDirection
                        doUpdateModel(
                            mainCategory = model.getAllCategory(),
                            movie = Movie(
                                id = udp?.channelId ?: -1,
                                name = udp?.itemName ?: "",
                                img = udp?.logoUrl ?: "",
                                latestPosition = udp?.videoProgress,
                                isExternal = true,
                                externalId = null,
                                trailerUrl = null,
                            ),
                            newGlobalViewMovieStackItem = NavigationItems.HOME,
                            state = GlobalMoviesModelState.Player(SourceDataType.MoviesContinueWatchingType, "", ""),
                            subCategory = null,
                            isTrailerActive = false,
                        )
                    }

                    is MovieAction.UpdateModelState -> {
                        // The search string is passed on, since doUpdateModel clears it for data
                        // types other than search unless one is given.
                        doUpdateModel(
                            action.mainCategory,
                            action.movie,
                            action.newGlobalMovieStackItem,
                            action.state,
                            action.subCategory,
                            action.isTrailerActive,
                            action.searchString,
                        )
                    }
                }
            }

            is BrainEvent.PreNavigationClearingEvent -> {
                // Leaves the section at the Main state with no stack, no previous categories and
                // no position restore. A start event is sent only for forced navigation.
                model.setIsNeedRestorePosition(false)
                model.setPreviousCategoryValues(null)
                model.clearMovieStateStack()
                setDefaultValues(false)
                model.setGlobalMovieState(GlobalMoviesModelState.Main(false, false, null))

                if (event.isForceNavigation) formStartEvent()
            }

            is BrainEvent.SseEvent -> {
                val sseDataDto = event.sseDataDto
                if (sseDataDto.type == SseContentType.VOD_PURCHASE_EVENT) {
                    // The refreshed movie causes a refresh only if it now has purchase info, the
                    // screen is Player or Preview, and it is the selected movie; otherwise the
                    // handler returns quietly.
                    val result = repository.updateSingleMovieById(sseDataDto.itemId)
                    val purchasedMovie = result.data ?: return
                    if (purchasedMovie.purchaseInfo == null) return
                    val currentState = model.getMovieGlobalState()
                    if (currentState !is GlobalMoviesModelState.Player && currentState !is GlobalMoviesModelState.Preview) return
                    if (model.selectedMovie?.id != purchasedMovie.id) return
                    refreshEvent(CommonEvent.RefreshPaymentStateEvent(purchasedMovie, null, true))
                } else if (sseDataDto.type == SseContentType.VOD_SET_PURCHASE_EVENT) {
                    // The bundle is refreshed with a bundle type that carries no item. The handler
                    // stops if the bundle is missing or still has no purchase info.
                    val bundleResult = repository.updateSingleBundleById(
                        sseDataDto.itemId,
                        SourceDataType.MovieBundleType(null),
                    )
                    val purchasedBundle = bundleResult.data ?: return
                    val purchaseInfo = purchasedBundle.purchaseInfo ?: return

                    // Patches the cached bundle list and this bundle's movie page in the same way
                    // as CheckPaymentStateAction does.
                    val storage = pagingEngine.pagingObjectsStorage.values
                    val bundleMoviesSource = storage.firstOrNull {
                        it.getAdditionalKeys()[BUNDLE_ID_KEY] == purchasedBundle.id.toString()
                    }
                    val bundlesSource = storage.firstOrNull { it.retrieveClass() == BundleItem::class.java }
                    if (bundlesSource != null) {
                        val storedBundle = bundlesSource.getDataList()?.firstOrNull {
                            purchasedBundle.id == (it as BaseIdEntity?)?.id
                        }
                        (storedBundle as? BundleItem)?.purchaseInfo = purchaseInfo
                    }
                    bundleMoviesSource?.getDataList()?.forEach { entity ->
                        if (entity is Movie && entity.id != -1) {
                            entity.purchaseInfo = purchaseInfo
                        }
                    }

                    val currentState = model.getMovieGlobalState()
                    val bundleItem = (currentState.dataType as? SourceDataType.MovieBundleType)?.bundleItem
                    val isSameBundle = bundleItem?.id == purchasedBundle.id
                    if (isSameBundle && bundleItem != null) {
                        bundleItem.purchaseInfo = purchaseInfo
                    }
                    // A bundle list showing this same bundle always refreshes, and Main and
                    // CategoryContent never do. Every other screen refreshes when the selected
                    // movie's id is in vodIds or the screen's bundle is this one. Example: Player
                    // with selected movie 7 and vodIds [3, 7] refreshes.
                    if (currentState !is GlobalMoviesModelState.List || !isSameBundle) {
                        if (currentState is GlobalMoviesModelState.Main || currentState is GlobalMoviesModelState.CategoryContent) return
                        val selectedMovie = model.selectedMovie
                        val isSelectedInBundle =
                            selectedMovie != null && purchasedBundle.vodIds?.contains(selectedMovie.id) == true
                        if (!isSelectedInBundle && !isSameBundle) return
                    }
                    refreshEvent(CommonEvent.RefreshPaymentStateEvent(purchasedBundle, null, true))
                }
            }
        }
    }

    /**
     * Emits on the Main dispatcher. With the drop-oldest buffer this returns without waiting for
     * collectors.
     */
    internal suspend fun refreshEvent(event: BaseEvent) = withContext(Dispatchers.Main) {
        _eventFlow.emit(event)
    }

    /**
     * Suspends until every subscriber of the service flow has received the event.
     */
    private suspend fun refreshServiceEvent(event: BaseEvent) = withContext(Dispatchers.Main) {
        _moviesServiceRefreshFlow.emit(event)
    }

    /**
     * Builds the category request list in this order: recommended if enabled, the featured
     * carousel if present, bundles under isVersionMore2, and last added always at the end. On an
     * exception the error result still carries the last-added category, so the main screen has one
     * row.
     */
    suspend fun getCategories(): DataResult<*> {
        val result: DataResult<*> = try {
            val isFeatures = repository.isFeaturesAvailableForModulePageMovie()
            // The carousel is checked only when features are available for this module page;
            // otherwise it counts as empty and the featured row is left out.
            val isEmptyFeatured = if (isFeatures) repository.isFeaturedCarouselEmpty() else true
            val listOfSelectedCategories: ArrayList<MovieCategory> = ArrayList()
            if (AppConfigProvider.config.isRecommendedRowsEnable()) listOfSelectedCategories.add(getRecommendedMovieCategory())
            if (isEmptyFeatured.not()) {
                listOfSelectedCategories.add(model.getFeaturedCarouselsMoviesCategory())
            }
            if (AppConfigProvider.config.isVersionMore2()) listOfSelectedCategories.add(getBundleMovieCategory())
            listOfSelectedCategories.add(model.getLastAddedCategory())

            repository.getMovieCategoryList(listOfSelectedCategories)
        } catch (ex: Exception) {
            DataResult.error(
                ex.message,
                listOf(model.getLastAddedCategory()),
                ex,
            )
        }
        // Only connection and no-session errors go to masterBrain; the result is returned either
        // way.
        if (result.requestStatus is RequestStatus.ERROR) {
            noConnectionNoSessionErrorProcessing(result)
        }
        return result
    }

    /**
     * Fetches the URL for the selected movie, and only in Player state. An ACL-blocked movie gets
     * a successful result that carries GEO_BLOCK_CONTENT_ERROR, with no repository call.
     * Exceptions become an error result, and the result goes to the strategy.
     */
    internal suspend fun getMovieUrl() {
        val currentItem = model.getMovieGlobalState()
        val selectedMovie = model.selectedMovie
        if (currentItem !is GlobalMoviesModelState.Player || selectedMovie == null) return

        val data: DataResult<MovieUrl> = try {
            if (selectedMovie.isBlockedByAcl) {
                DataResult.success(
                    MovieUrl(
                        id = selectedMovie.id,
                        errorResult = InternalErrorResult.GEO_BLOCK_CONTENT_ERROR,
                    ),
                )
            } else {
                val isTrailerActive = model.getIsTrailerActive()
                if (isTrailerActive.not()) repository.getMovieUrl(selectedMovie.id) else repository.getMovieTrailerUrl(selectedMovie.id)
            }
        } catch (ex: Exception) {
            DataResult.error(ex.message, null, ex)
        }
        strategy.manageMovieUrl(data, selectedMovie, false)
    }

    /**
     * Fetches a URL for any movie, not only the selected one, and the action decides between
     * trailer and full video. It wraps the result in a PlayerItem and emits a VideoEvent; a failed
     * request leaves mediaUrl null.
     */
    private suspend fun requestUrl(movie: Movie, isTrailer: Boolean) {
        val urlResult: DataResult<MovieUrl> = try {
            if (movie.isBlockedByAcl) {
                DataResult.success(
                    MovieUrl(
                        id = movie.id,
                        errorResult = InternalErrorResult.GEO_BLOCK_CONTENT_ERROR,
                    ),
                )
            } else if (isTrailer) {
                repository.getMovieTrailerUrl(movie.id)
            } else {
                repository.getMovieUrl(movie.id)
            }
        } catch (ex: Exception) {
            DataResult.error(ex.message, null, ex)
        }

        val playerItem = PlayerItem(
            name = movie.name ?: "",
            sourceDataName = getDataSourceNameForMovie(
                model.getMovieGlobalState().dataType,
                model.selectedSubCategory.name,
            ),
            mediaUrl = urlResult.data,
            id = movie.id,
            mediaStatisticsType = MediaStatisticsType.VOD,
            isLocked = false,
            isTrailer = isTrailer,
            latestPosition = if (isTrailer) model.getTrailerPosition() else movie.latestPosition,
            isBlocked = movie.isBlockedByAcl,
            isPaidItem = !model.getIsTrailerActive() && !movie.free.isContentAvailable(movie.purchaseInfo),
            streamType = StreamType.Vod,
            logoUrl = movie.img,
            description = movie.description,
            programName = "",
            programStartTime = "",
            programEndTime = movie.stars ?: "",
            seasonNumber = movie.directors ?: "",
            episodeNumber = "",
            tvShowName = "",
            loadUrl = { ChangedSelectedMovieBasicPlayerItem(this, movie)() },
        )
        refreshEvent(CommonEvent.VideoEvent(playerItem))
    }

    /**
     * Starts the repository write without waiting for it, then reports analytics and the service
     * event. A null isFavorite becomes false in the FavoriteChangedEvent.
     */
    private suspend fun updateFavoriteStateAction(
        movie: Movie,
        isFavorite: Boolean?,
        position: Int?,
        isWatched: Boolean,
    ) {
        updateFavoriteWatchedState(movie, isFavorite, position, isWatched)
        AnalyticsEngineProvider.analyticsEngine?.onEvent(
            formAddRemoveFavoriteEvent(
                // The write above sets the movie's flag later, on IO: the event reports the new value.
                isFavorite ?: movie.isFavorite,
                movie.id,
                AnalyticsContentType.MOVIE,
                "",
                movie.name,
            ),
        )
        refreshServiceEvent(CommonEvent.FavoriteChangedEvent(isFavorite ?: false))
    }

    /**
     * Fire-and-forget: this returns before the IO write finishes, and a failure surfaces in
     * defaultScope, not to the caller.
     */
    private suspend fun updateFavoriteWatchedState(
        movie: Movie,
        isFavorite: Boolean?,
        position: Int?,
        isWatched: Boolean,
    ) {
        defaultScope.launch(Dispatchers.IO) {
            repository.updateFavoriteWatchedState(movie, isFavorite, position, isWatched)
        }
    }

    /**
     * Picks the given movie or the selected one. lengthMillis comes from the movie's length string
     * and is 0 when that string is missing. A finished video saves its full length as the
     * position. Trailer progress is never saved; only back navigation is carried out.
     */
    private suspend fun updateMovieProgressData(
        isBackNeeded: Boolean,
        position: Long?,
        duration: Long?,
        isFinished: Boolean,
        isFromPlayer: Boolean,
        movie: Movie?,
    ) {
        val selectedMovie = movie ?: model.selectedMovie
        val length = selectedMovie?.length
        val savedPosition = selectedMovie?.latestPosition ?: 0L
        val lengthMillis = if (!length.isNullOrEmpty()) DateFormatUtils.getMillisFromVideoTimeString(length) else 0L
        val videoDuration = duration ?: 0L
        val currentPosition = if (isFinished) lengthMillis else position ?: 0L
        // Example: a saved position of 120000 and a player duration of 5400000 make
        // isProgressGrown true, so a finished video is saved once more at full length.
        val isProgressGrown = savedPosition < videoDuration

        if (isFinished) {
            if (!model.getIsTrailerActive()) {
                videoFinished(selectedMovie, isProgressGrown, lengthMillis, isBackNeeded, isFromPlayer)
            } else if (isBackNeeded) {
                onBack(null, isFromPlayer)
            }
        } else {
            // positions within the first minute are not saved
            if (currentPosition > 60000 && !model.getIsTrailerActive()) {
                saveMoviePlayingPosition(currentPosition, videoDuration, selectedMovie, isBackNeeded, isFromPlayer)
            } else if (isBackNeeded) {
                onBack(selectedMovie, isFromPlayer)
            }
        }
    }

    /**
     * Runs in a separate coroutine, so the caller returns first. In that coroutine the back step
     * waits for the save to finish.
     */
    private fun videoFinished(
        movie: Movie?,
        isProgressGrown: Boolean,
        lengthMillis: Long,
        isBackNeeded: Boolean,
        isFromPlayer: Boolean,
    ) {
        defaultScope.launch {
            // Full length goes in as both position and duration.
            if (movie != null && isProgressGrown) doSaveMoviePlayingPosition(lengthMillis, lengthMillis, movie)
            if (isBackNeeded) onBack(movie, isFromPlayer)
        }
    }

    /**
     * Same as videoFinished: the save and then the optional back step run in one new coroutine.
     */
    private fun saveMoviePlayingPosition(
        position: Long,
        duration: Long,
        movie: Movie?,
        isBackNeeded: Boolean,
        isFromPlayer: Boolean,
    ) {
        defaultScope.launch {
            if (movie != null) doSaveMoviePlayingPosition(position, duration, movie)
            if (isBackNeeded) onBack(movie, isFromPlayer)
        }
    }

    /**
     * Changes the movie object in memory, including a watched date of now, then waits for the
     * database write on IO.
     */
    private suspend fun doSaveMoviePlayingPosition(position: Long?, duration: Long?, movie: Movie) {
        movie.latestPosition = position
        movie.videoDuration = duration
        movie.watched_date = System.currentTimeMillis()
        withContext(Dispatchers.IO) {
            repository.updateMovieWatchedData(movie)
        }
    }

    /**
     * Order matters. The state is set first, because the stack trimming at the end reads its
     * navItem. The list position resets to 0 unless the sub-category keeps the same id. A null
     * sub-category falls back to the main category. The movie is replaced by its database copy.
     */
    fun doUpdateModel(
        mainCategory: MovieCategory,
        movie: Movie?,
        newGlobalViewMovieStackItem: NavigationItems?,
        state: GlobalMoviesModelState,
        subCategory: MovieCategory?,
        isTrailerActive: Boolean,
        searchStr: String? = null,
        isFromPlayer: Boolean = false,
    ) {
        model.setIsTrailerActive(isTrailerActive)
        model.setGlobalMovieState(state)
        model.selectedMainCategory = mainCategory
        if (subCategory == null || model.selectedSubCategory.id != subCategory.id) {
            model.listPosition = 0
        }
        model.selectedSubCategory = (
            subCategory ?: mainCategory
        )
        // Only search data types keep the search string; an explicit searchStr argument then wins.
        if (state.dataType != SourceDataType.SearchType && state.dataType != SourceDataType.GlobalSearchMovieType) {
            model.searchStr = null
        }
        if (!searchStr.isNullOrEmpty()) model.searchStr = searchStr
        if (movie != null) {
            model.selectedMovie = repository.refreshMovieFromDB(movie)
        } else {
            model.selectedMovie = movie
        }
        // A given stack item is pushed. Otherwise the top entry is popped, but coming from the
        // player pops only when the top equals the new state's navItem.
        if (newGlobalViewMovieStackItem != null) {
            model.addPreviousGlobalVodState(newGlobalViewMovieStackItem)
        } else {
            if (isFromPlayer.not()) {
                model.removeStateLastFromStack()
            } else {
                if (model.getPreviousGlobalVodState() == model.getMovieGlobalState().navItem) {
                    model.removeStateLastFromStack()
                }
            }
        }
    }

    /**
     * Without a valid session it sends NO_SESSION to masterBrain and stops. Otherwise it picks the
     * data and paging keys for the current state, emits StartEvent, waits 150 ms and only then
     * starts the paging request.
     */
    private suspend fun formStartEvent() {
        if (!AppConfigProvider.config.isSessionValid()) {
            val internalErrorResult = DataResult.error<Any>(
                internalErrorResult = InternalErrorResult.NO_SESSION,
            )
            masterBrain.onAction(action = BrainAction.ErrorAction(internalErrorResult))
            return
        }

        val currentState = model.getMovieGlobalState()
        val keyName: String?
        val keyId: String?
        val data: DataResult<out Any?>?
        val afterStartAction: () -> Unit

        when (currentState) {
            is GlobalMoviesModelState.Main -> {
                // Main: the parent list is the fetched categories, and their rows are paged after
                // the event.
                data = getCategories()
                keyName = formRowsPagingKeyValue(
                    currentState.navItem.name,
                    null,
                )
                afterStartAction = {
                    requestDataCategory(false, (data.data as List<BaseCategory>?).orEmpty(), null)
                }
                keyId = null
            }
            is GlobalMoviesModelState.CategoryContent -> {
                // CategoryContent: the parent list is the selected main category's sub-categories.
                // A failed cast gives an empty list.
                val categoryContent = model.selectedMainCategory.subCategories as? List<BaseCategory>
                data = DataResult.success(categoryContent)
                keyName = formRowsPagingKeyValue(
                    currentState.navItem.name,
                    model.selectedMainCategory.name,
                )
                keyId = null
                afterStartAction = {
                    requestDataCategory(false, (data.data as List<BaseCategory>?).orEmpty(), model.selectedMainCategory)
                }
            }
            else -> {
                val categoryId = model.selectedSubCategory.id.toString()
                val pagingRequestType = PagingRequestType.Movie.toString()
                val searchStr = model.searchStr.orEmpty()
                // Built from the same sub-category id, Movie type, search string and data type
                // that requestData uses, so this key matches the storage key of the source that
                // follows.
                keyId = formDefaultPagingKey(
                    categoryId,
                    pagingRequestType,
                    searchStr,
                    currentState.dataType,
                )
                // Categories are fetched here only while the picture-in-picture activity runs;
                // otherwise the parent list is empty.
                data = if (AppConfigProvider.config.isPipActivityRunning()) getCategories() else null
                keyName = null
                afterStartAction = { requestData(model.getMovieGlobalState().dataType, false) }
            }
        }

        val list: List<BaseCategory> = (data?.data as List<BaseCategory>?) ?: emptyList()
        val refreshEventInfo = MovieEvent.StartEvent(
            paging = mapOf(
                "$CATEGORY_ITEMS_KEY" to keyName,
                "$PAGING_ITEMS_KEY" to keyId,
            ),
            goToLastPosition = model.getIsNeedRestorePosition(),
            parentList = list,
        )
        refreshEvent(refreshEventInfo)
        // Collectors get StartEvent 150 ms before any paging source is sent.
        delay(150)
        afterStartAction.invoke()
    }

    /**
     * Pages category rows through categoryContentRequest: for Main with no category, or for
     * CategoryContent with the selected main category. The navItem name and category name are
     * passed as the same values that formStartEvent uses for keyName.
     */
    private fun requestDataCategory(isRefresh: Boolean, list: List<BaseCategory>, category: MovieCategory?) {
        SPlog.d("MOVIE_CORE_usecase", " request for category rows ")
        pagingEngine.getCategoryTypePaging(
            list,
            defaultScope,
            categoryContentRequest,
            true,
            isRefresh,
            null,
            // The rows hold RowGlobalItem, which the movie restore leaves as it is, and take a
            // paging callback here.
            null,
            model.getMovieGlobalState().navItem.name,
            category?.name,
        )
    }

    /**
     * The back target is the top of the model's stack, or MOVIE_MAIN when none is found. A target
     * inside the movie group updates the model and either navigates or re-sends StartEvent.
     * My-list and HOME targets navigate with a SelectAction, and any other target navigates
     * plainly.
     */
    private suspend fun onBack(movie: Movie?, isFromPlayer: Boolean) {
        movie?.let { model.selectedMovie = it }
        val backState: NavigationItems = when (val vodBackItem = model.getPreviousGlobalVodState()) {
            is NavigationItems -> vodBackItem
            else -> NavigationItems.MOVIE_MAIN
        }
        val currentState = model.getMovieGlobalState()
        if (backState in MOVIE_GROUP) {
            var newState: GlobalMoviesModelState =
                model.getStateByNavAndDataType(backState, currentState.dataType, currentState.navItem)
                    ?: GlobalMoviesModelState.Main(false, false, null)
            val isStateChanged = when (newState) {
                is GlobalMoviesModelState.Main,
                is GlobalMoviesModelState.List,
                is GlobalMoviesModelState.CategoryContent,
                -> {
                    true
                }
                else -> false
            }
            // Leaving search does not restore the scroll position; every other back does.
            if (currentState is GlobalMoviesModelState.Search) {
                model.setIsNeedRestorePosition(false)
            } else {
                model.setIsNeedRestorePosition(true)
            }
            if (isStateChanged) {
                // doUpdateModel has not run yet, so this still reads the state being left.
                if (model.getMovieGlobalState().dataType != SourceDataType.GlobalSearchMovieType) {
                    model.searchStr = null
                }
                // Leaving search brings back the categories saved when the search started and
                // resolves the target again with the default data type.
                if (currentState.dataType == SourceDataType.SearchType) {
                    model.restorePreviousCategoryValues()
                    newState =
                        model.getStateByNavAndDataType(
                            backState,
                            SourceDataType.DefaultType,
                            currentState.navItem,
                        )
                            ?: GlobalMoviesModelState.Main(false, false, null)
                }
            }
            // A null stack item makes doUpdateModel pop the entry that was just used as the back
            // target.
            doUpdateModel(
                mainCategory = model.selectedMainCategory,
                movie = if (movie == null) model.selectedMovie else movie,
                newGlobalViewMovieStackItem = null,
                state = newState,
                subCategory = model.selectedSubCategory,
                isTrailerActive = model.getIsTrailerActive(),
            )
            // Only phones coming from the player navigate; otherwise the current screen gets a new
            // StartEvent.
            if (isFromPlayer && !AppConfigProvider.config.isTvBox) {
                navigate(null, currentState.navItem, newState.navItem)
            } else {
                formStartEvent()
            }
        } else if (backState in MY_LIST_GROUP) {
            navigate(
                action = CommonAction.SelectAction(currentState.dataType, model.selectedMovie),
                from = currentState.navItem,
                to = backState,
            )
        } else if (backState == NavigationItems.HOME) {
            // HOME gets the screen's bundle when a bundle is shown, and otherwise the selected
            // movie.
            val backSelected: BaseNameEntity? = if (currentState.dataType is SourceDataType.MovieBundleType) {
                (currentState.dataType as SourceDataType.MovieBundleType).bundleItem
            } else {
                model.selectedMovie
            }
            navigate(
                action = CommonAction.SelectAction(currentState.dataType, backSelected),
                from = currentState.navItem,
                to = backState,
            )
        } else {
            navigate(null, currentState.navItem, backState)
        }
    }

    /**
     * The feature-level global item comes from the target, except that purchased and rented lists
     * belong to MY_LIST_MAIN's item.
     */
    private suspend fun navigate(
        action: CommonAction.SelectAction?,
        from: NavigationItems?,
        to: NavigationItems,
    ) {
        var navGlobal: NavigationItems? = null
        when (model.getMovieGlobalState().dataType) {
            SourceDataType.MoviePurchasedType, SourceDataType.MovieRentedType -> {
                navGlobal = NavigationItems.MY_LIST_MAIN.getFeatureGlobalItem()
            }

            else -> {
                navGlobal = to.getFeatureGlobalItem()
            }
        }
        masterBrain.onAction(
            BrainAction.NavigateAction(
                from,
                to,
                navGlobal,
                action,
                false,
            ),
        )
    }

    /**
     * Emits UrlAvailable with the result's data as it stands, which is null for an error result.
     */
    private fun defaultStrategy() = object {
        suspend fun manageMovieUrl(result: DataResult<MovieUrl>, movie: Movie, isTrailer: Boolean) {
            refreshEvent(MovieEvent.UrlAvailable(result.data, movie, isTrailer))
        }
    }

    /**
     * Precondition: the status must already be ERROR, because both casts throw otherwise;
     * movieRequest and getCategories check it first. Errors other than connection and no-session
     * are not escalated.
     */
    internal suspend fun noConnectionNoSessionErrorProcessing(data: DataResult<*>) {
        if (((data.requestStatus as RequestStatus.ERROR).internalError.isConnectionError()) || (data.requestStatus as RequestStatus.ERROR).internalError.isNoSessionError()) {
            masterBrain.onAction(BrainAction.ErrorAction(dataResult = data))
        }
    }

    /**
     * Used as autoRestore. A class that Movie can be assigned to, meaning Movie or one of its
     * supertypes, gets the set refreshed from the database; any other class gets the set back
     * unchanged.
     */
    private fun restoreSelectedItemLambda(): (clazz: Class<BaseIdEntity>, listOfObjects: MutableSet<BaseIdEntity>) -> MutableSet<BaseIdEntity> =
        l@{ clazz: Class<BaseIdEntity>, listOfObjects: MutableSet<BaseIdEntity> ->
            if (!clazz.isAssignableFrom(Movie::class.java)) return@l listOfObjects
            repository.refreshMoviesFromDB(listOfObjects)
        }

    /**
     * true resets both categories to All, as search does. false picks recommended, then featured,
     * then All, in that order of precedence. Both clear the trailer state and position, the
     * selected movie, search string, total count and list position.
     */
    private fun setDefaultValues(resetValues: Boolean) {
        model.setIsTrailerActive(false)
        if (resetValues) {
            model.selectedSubCategory = model.getAllCategory()
            model.selectedMainCategory = model.getAllCategory()
        } else {
            when {
                AppConfigProvider.config.isRecommendedRowsEnable() -> {
                    model.selectedSubCategory = getRecommendedMovieCategory()
                    model.selectedMainCategory = getRecommendedMovieCategory()
                }
                AppConfigProvider.config.isFeaturedEnabled() -> {
                    model.selectedSubCategory = model.getFeaturedCarouselsMoviesCategory()
                    model.selectedMainCategory = model.getFeaturedCarouselsMoviesCategory()
                }
                else -> {
                    model.selectedSubCategory = model.getAllCategory()
                    model.selectedMainCategory = model.getAllCategory()
                }
            }
        }
        model.selectedMovie = null
        model.setTrailerPosirion(0)
        model.searchStr = null
        model.setTotalItemsInCategory(null)
        model.listPosition = 0
    }

    private fun requestData(
        dataType: SourceDataType,
        isRefresh: Boolean,
    ) {
        // For a bundle type with a null bundle item this yields the string "null", and for other
        // types it yields null.
        val bundleKey = if (dataType is SourceDataType.MovieBundleType) dataType.bundleItem?.id.toString() else null

        val subCategory = model.selectedSubCategory
        val searchData = SearchData(
            searchString = model.searchStr ?: "",
            isGlobalSearch = AppConfigProvider.config.getIsGlobalSearchEnabled(),
        )

        val pagingType = PagingRequestType.Movie
        val restoreItemLambda = restoreSelectedItemLambda
        // The bundle key is always present. For types other than bundle its value is the string
        // "null", which movieRequest ignores because only bundle types read it.
        val buffer: Map<String, String> = mapOf(BUNDLE_ID_KEY to bundleKey.toString())
        val keyContentPaging: String =
            formDefaultPagingKey(
                subCategory.id.toString(),
                pagingType.toString(),
                searchData.searchString ?: "",
                dataType,
            )

        val pagingSource = pagingEngine.pagingObjectsStorage[keyContentPaging]
        // A cached source is sent again unless a refresh is requested. A refresh, or a missing
        // entry, builds a new source after removeNotValidPaging runs for this data type.
        if (pagingSource != null && !isRefresh) {
            pagingEngine.sendObject(pagingSource, defaultScope)
        } else {
            pagingEngine.removeNotValidPaging(dataType)
            val options = DefaultRequestOptions(
                threads = pagingEngine.threads,
                categoryId = subCategory.id,
                searchData = searchData,
                sourceDataType = dataType,
                pagingType = pagingType,
                key = keyContentPaging,
            )
            val pagingRequestEngine =
                DefaultPagingRequestEngine(
                    options = options,
                    request = movieRequest,
                    requestParams = buffer,
                )

            // Global search with a non-empty string gets options built with 10000 instead of the
            // defaults.
            val optionsPaging: DefaultPagingOptions = if (searchData.isGlobalSearch && searchData.searchString?.isNotEmpty() == true) {
                DefaultPagingOptions(10000)
            } else {
                DefaultPagingOptions()
            }
            val pagingSourceImpl = PagingSourceImpl(
                pagingRequestEngine = pagingRequestEngine,
                pagingDataOptions = optionsPaging,
                clazz = Movie::class.java,
                specialObjectFormId = null,
                autoRestore = restoreItemLambda,
            )
            // Overwrites any older source under the same key before sending the new one.
            pagingEngine.pagingObjectsStorage[keyContentPaging] = pagingSourceImpl
            pagingEngine.sendObject(pagingSourceImpl, defaultScope)
        }
    }

    companion object {
        /**
         * The two Int keys become the string keys of StartEvent's paging map. BUNDLE_ID_KEY links
         * the bundle id in requestData's params, movieRequest's lookup and the storage scan in the
         * SSE handler.
         */
        internal const val PAGING_ITEMS_KEY = 1
        internal const val CATEGORY_ITEMS_KEY = 2
        internal const val BUNDLE_ID_KEY = "bundleIdKey"
    }
}
