package com.tordanor.android.vod_core.movies

import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseUseCase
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
import com.tordanor.android.base_core.paging.PagingSourceImpl
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingRequestEngine
import com.tordanor.android.base_core.paging.default_environment.DefaultRequestOptions
import com.tordanor.android.base_core.paging.default_environment.formDefaultPagingKey
import com.tordanor.android.base_core.paging.default_environment.formRowsPagingKeyValue
import com.tordanor.android.base_core.paging.default_environment.getCategoryTypePaging
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_core.sse.SseContentType
import com.tordanor.android.vod_core.VodRepository
import com.tordanor.android.vod_core.movies.entity.MovieEvent
import com.tordanor.android.vod_core.movies.entity.MovieUrl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MoviesUseCase(
    private val repository: VodRepository,
    private val masterBrain: MasterBrain,
) : BaseUseCase {
    private val defaultScope = DefaultDomainScope()

    private val model = MoviesModel()
    private val pagingEngine = PagingEngine(DefaultPagingOptions(isRowsPaging = true), 4)
    /**
     * The repository call is picked by source type. Bundle requests take the bundle id from params
     * under BUNDLE_ID_KEY. Connection and no-session errors are escalated, and the result is still
     * returned to the paging engine.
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
    /**
     * The request params are ignored, and category rows always come from getMovies.
     */
    private val categoryContentRequest: suspend (DefaultRequestOptions, Map<String, String>) -> DataResult<List<Movie>> =
        { options, _ ->
            repository.getMovies(options).also {
                if (it.requestStatus is RequestStatus.ERROR) noConnectionNoSessionErrorProcessing(it)
            }
        }

    /**
     * Replay is 0 and extra buffer is 3 with DROP_OLDEST, so emit never suspends. Events sent with
     * no collector are lost, and a slow collector loses the oldest of more than 3 pending events.
     */
    private val _eventFlow = MutableSharedFlow<BaseEvent>(0, 3, BufferOverflow.DROP_OLDEST)
    val eventFlow: Flow<BaseEvent> = _eventFlow

    /**
     * With no buffer, emit suspends until every current subscriber has taken the event. With no
     * subscribers it returns at once and the event is lost.
     */
    private val _moviesServiceRefreshFlow = MutableSharedFlow<BaseEvent>()
    val moviesServiceRefreshFlow: Flow<BaseEvent> = _moviesServiceRefreshFlow

    private val restoreSelectedItemLambda: (Class<BaseIdEntity>, MutableSet<BaseIdEntity>) -> MutableSet<BaseIdEntity> =
        restoreSelectedItemLambda()

    private val strategy = defaultStrategy()

    override fun onAction(action: Action) {
        // Every action runs in a coroutine launched on defaultScope, so onAction returns before
        // the work is done.
        defaultScope.launch {
            when (action) {
                is MovieAction.UpdateModelState -> {
                    doUpdateModel(
                        action.getMainCategory(),
                        action.getMovie(),
                        action.getNewGlobalMovieStackItem(),
                        action.getState(),
                        action.getSubCategory(),
                        action.isTrailerActive(),
                        action.getSearchString(),
                    )
                    // The model is updated first, because formStartEvent and getMovieUrl both read
                    // the new state.
                    formStartEvent()
                    // A URL is requested only when the new state is Player and a movie is
                    // selected.
                    getMovieUrl()
                }

                is MovieAction.RequestUrlAction -> {
                    requestUrl(action.movie, action.isTrailer)
                }

                is MovieAction.UpdateFavoriteStateAction -> {
                    updateFavoriteStateAction(action.movie, action.isFavorite, action.position, action.isWatched)
                }

                is MovieAction.SaveProgressAction -> {
                    updateMovieProgressData(
                        false,
                        action.position,
                        action.duration,
                        action.isFinished,
                        false,
                        action.movie,
                    )
                }

                is CommonAction.BackAction -> {
                    updateMovieProgressData(
                        true,
                        action.position,
                        action.duration,
                        action.isFinished,
                        action.isFromPlayer,
                        null,
                    )
                }

                is CommonAction.SearchAction -> {
                    // All cached paging is dropped so that results for an earlier search string
                    // are never reused.
                    pagingEngine.clearPaging()
                    requestData(model.getMovieGlobalState().getDataType(), true)
                }

                is CommonAction.SelectAction -> {
                    val selectedItem = action.getItem()
                    // Only BundleItem selections are handled; any other selected item is ignored.
                    if (selectedItem is BundleItem) {
                        requestData(SourceDataType.MovieBundleType(selectedItem), true)
                    }
                }

                else -> {
                    // nothing
                }
            }
        }
    }

    override suspend fun onBrainEvent(event: Event) {
        when (event) {
            is BrainEvent.ClearEvent -> {
                model.clearMovieStateStack()
                pagingEngine.clearPaging()
                setDefaultValues(false)
            }

            is BrainEvent.PreNavigationSetupEvent -> {
                setDefaultValues(false)
                model.clearMovieStateStack()
                model.setPreviousCategoryValues(null)
                model.setIsNeedRestorePosition(true)

                when (val action: Action? = event.getAction()) {
                    is CommonAction.SearchAction -> {
                        model.setSearchStr(action.getSearchString())
                        // The current categories are stored so that a later back from search can
                        // restore them.
                        model.setPreviousCategoryValues(
                            Pair(
                                model.getSelectedMainCategory(),
                                model.getSelectedSubCategory(),
                            ),
                        )
                        val currentState = model.getMovieGlobalState()
                        // currentState is captured before the switch, so navigation starts from
                        // the pre-search screen. GLOBAL_SEARCH is pushed only once, even across
                        // repeated searches.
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
                        val searchStr = action.getSearchString()
                        // Only non-empty search phrases are reported to analytics.
                        if (!searchStr.isNullOrEmpty()) {
                            AnalyticsEngineProvider.analyticsEngine?.onEvent(
                                AnalyticsEvent.Search(
                                    contentType = AnalyticsContentType.MOVIE,
                                    searchPhrase = searchStr,
                                ),
                            )
                        }
                        if (action.isNeedNavigate()) {
                            navigate(
                                action = null,
                                from = currentState.getNavItem(),
                                to = model.getMovieGlobalState().getNavItem(),
                            )
                        } else {
                            requestData(SourceDataType.SearchType, true)
                        }
                    }

                    is CommonAction.ExternalAction -> {
                        // The external item becomes a placeholder Movie with id -1 when the UDP
                        // data has no channel id. It opens in the player with HOME pushed, so back
                        // goes home.
                        val udp = action.getUdpDirection()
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
                        doUpdateModel(
                            action.getMainCategory(),
                            action.getMovie(),
                            action.getNewGlobalMovieStackItem(),
                            action.getState(),
                            action.getSubCategory(),
                            action.isTrailerActive(),
                            action.getSearchString(),
                        )
                    }
                }
            }

            is BrainEvent.PreNavigationClearingEvent -> {
                // The model is reset to Main. The start event is sent only for forced navigation.
                model.setIsNeedRestorePosition(false)
                model.setPreviousCategoryValues(null)
                model.clearMovieStateStack()
                setDefaultValues(false)
                model.setGlobalMovieState(GlobalMoviesModelState.Main(false, false, null))

                if (event.isForceNavigation()) formStartEvent()
            }

            is BrainEvent.SseEvent -> {
                // A single-movie purchase leads to a refresh only when the reloaded movie has
                // purchaseInfo and that same movie is selected in Player or Preview. Every other
                // case returns early.
                val sseDataDto = event.sseDataDto
                if (sseDataDto.type == SseContentType.VOD_PURCHASE_EVENT) {
                    val result = repository.updateSingleMovieById(sseDataDto.itemId)
                    val purchasedMovie = result.data ?: return
                    if (purchasedMovie.purchaseInfo == null) return
                    val currentState = model.getMovieGlobalState()
                    if (currentState !is GlobalMoviesModelState.Player && currentState !is GlobalMoviesModelState.Preview) return
                    if (model.getSelectedMovie()?.id != purchasedMovie.id) return
                    refreshEvent(CommonEvent.RefreshPaymentStateEvent(purchasedMovie, null, true))
                } else if (sseDataDto.type == SseContentType.VOD_SET_PURCHASE_EVENT) {
                    val bundleResult = repository.updateSingleBundleById(
                        sseDataDto.itemId,
                        SourceDataType.MovieBundleType(null),
                    )
                    val purchasedBundle = bundleResult.data ?: return
                    val purchaseInfo = purchasedBundle.purchaseInfo ?: return

                    // Bundle purchases patch the cached paging data in place, so open rows show
                    // the new purchaseInfo without a new request. The bundle-movies source is
                    // found by comparing the stored BUNDLE_ID_KEY string with the bundle id as a
                    // string.
                    val storage = pagingEngine.getPagingObjectsStorage().values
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
                    // Only Movie entries are patched, and entries whose id is -1 are left as they
                    // are.
                    bundleMoviesSource?.getDataList()?.forEach { entity ->
                        if (entity is Movie && entity.id != -1) {
                            entity.purchaseInfo = purchaseInfo
                        }
                    }

                    val currentState = model.getMovieGlobalState()
                    val bundleItem = (currentState.getDataType() as? SourceDataType.MovieBundleType)?.bundleItem
                    val isSameBundle = bundleItem?.id == purchasedBundle.id
                    if (isSameBundle && bundleItem != null) {
                        bundleItem.purchaseInfo = purchaseInfo
                    }
                    // A refresh is sent when the list of this same bundle is open. Main and
                    // CategoryContent states get no refresh. Any other state is refreshed only
                    // when the selected movie is listed in the bundle's vodIds, or the state's
                    // data type is this bundle. For example, a Preview of movie 7 in a bundle with
                    // vodIds [5, 7] is refreshed.
                    if (currentState !is GlobalMoviesModelState.List || !isSameBundle) {
                        if (currentState is GlobalMoviesModelState.Main || currentState is GlobalMoviesModelState.CategoryContent) return
                        val selectedMovie = model.getSelectedMovie()
                        val isSelectedInBundle =
                            selectedMovie != null && purchasedBundle.vodIds?.contains(selectedMovie.id) == true
                        if (!isSelectedInBundle && !isSameBundle) return
                    }
                    refreshEvent(CommonEvent.RefreshPaymentStateEvent(purchasedBundle, null, true))
                }
            }
        }
    }

    internal suspend fun refreshEvent(event: BaseEvent) = withContext(Dispatchers.Main) {
        _eventFlow.emit(event)
    }

    private suspend fun refreshServiceEvent(event: BaseEvent) = withContext(Dispatchers.Main) {
        _moviesServiceRefreshFlow.emit(event)
    }

    suspend fun getCategories(): DataResult<*> {
        val result: DataResult<*> = try {
            val isFeatures = repository.isFeaturesAvailableForModulePageMovie()
            val isEmptyFeatured = if (isFeatures) repository.isFeaturedCarouselEmpty() else true
            val listOfSelectedCategories: MutableList<BaseCategory> = mutableListOf()
            // The row order is recommended if enabled, featured if the module allows it and the
            // carousel is not empty, bundles when isVersionMore2, and last-added always last.
            if (AppConfigProvider.getConfig().isRecommendedRowsEnable) listOfSelectedCategories.add(getRecommendedMovieCategory())
            if (isEmptyFeatured.not()) {
                listOfSelectedCategories.add(model.getFeaturedCarouselsMoviesCategory())
            }
            if (AppConfigProvider.getConfig().isVersionMore2()) listOfSelectedCategories.add(getBundleMovieCategory())
            listOfSelectedCategories.add(model.getLastAddedCategory())

            repository.getMovieCategoryList(listOfSelectedCategories)
        } catch (ex: Exception) {
            // On an exception, the error result still carries the last-added category, so the
            // caller has one row to show.
            DataResult.error(
                ex.message,
                listOf(model.getLastAddedCategory()),
                ex,
            )
        }
        if (result.requestStatus is RequestStatus.ERROR) {
            noConnectionNoSessionErrorProcessing(result)
        }
        return result
    }

    private suspend fun getMovieUrl() {
        val currentItem = model.getMovieGlobalState()
        val selectedMovie = model.getSelectedMovie()
        if (currentItem !is GlobalMoviesModelState.Player || selectedMovie == null) return

        val data: DataResult<MovieUrl> = try {
            // ACL-blocked movies are not requested. They get a success result carrying the
            // geo-block error.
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
            name = movie.name,
            sourceName = getDataSourceNameForMovie(
                model.getMovieGlobalState().getDataType(),
                model.getSelectedSubCategory().getName(),
            ),
            url = urlResult.data,
            id = movie.id,
            mediaType = MediaStatisticsType.VOD,
            isLive = false,
            isTrailer = isTrailer,
            startPosition = if (isTrailer) model.getTrailerPosition() else movie.latestPosition,
            isBlocked = movie.isBlockedByAcl,
            isNeedPayment = !model.getIsTrailerActive() && !isContentAvailable(movie.free, movie.purchaseInfo),
            streamType = StreamType.Vod,
            logoUrl = movie.img,
            description = movie.description,
            ageRating = "",
            genres = "",
            stars = movie.stars ?: "",
            directors = movie.directors ?: "",
            year = "",
            country = "",
            onUrlExpired = { requestUrl(movie, false) },
        )
        refreshEvent(CommonEvent.VideoEvent(playerItem))
    }

    private suspend fun updateFavoriteStateAction(
        movie: Movie,
        isFavorite: Boolean?,
        position: Int?,
        isWatched: Boolean,
    ) {
        updateFavoriteWatchedState(movie, isFavorite, position, isWatched)
        AnalyticsEngineProvider.analyticsEngine?.onEvent(
            formAddRemoveFavoriteEvent(
                movie.isFavorite,
                movie.id,
                AnalyticsContentType.MOVIE,
                "",
                movie.name,
            ),
        )
        // A null favorite flag is reported as false.
        refreshServiceEvent(CommonEvent.FavoriteChangedEvent(isFavorite ?: false))
    }

    private suspend fun updateFavoriteWatchedState(
        movie: Movie,
        isFavorite: Boolean?,
        position: Int?,
        isWatched: Boolean,
    ) {
        // The repository write is started on IO and not awaited, so a failure is never reported to
        // this caller.
        defaultScope.launch(Dispatchers.IO) {
            repository.updateFavoriteWatchedState(movie, isFavorite, position, isWatched)
        }
    }

    /**
     * Positions are in milliseconds. A finished video is recorded at the movie's own length, not
     * at the reported position. Progress counts as grown when the saved position is below the
     * reported duration. For example, saved 30000 and duration 5400000 count as grown.
     */
    private suspend fun updateMovieProgressData(
        isBackNeeded: Boolean,
        position: Long?,
        duration: Long?,
        isFinished: Boolean,
        isFromPlayer: Boolean,
        movie: Movie?,
    ) {
        val selectedMovie = movie ?: model.getSelectedMovie()
        val length = selectedMovie?.length
        val savedPosition = selectedMovie?.latestPosition ?: 0L
        val lengthMillis = if (!length.isNullOrEmpty()) DateFormatUtils.getMillisFromVideoTimeString(length) else 0L
        val videoDuration = duration ?: 0L
        val currentPosition = if (isFinished) lengthMillis else position ?: 0L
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

    private fun videoFinished(
        movie: Movie?,
        isProgressGrown: Boolean,
        lengthMillis: Long,
        isBackNeeded: Boolean,
        isFromPlayer: Boolean,
    ) {
        defaultScope.launch {
            // Position and duration are both set to the full length. The save is skipped when the
            // stored position already reaches the reported duration.
            if (movie != null && isProgressGrown) doSaveMoviePlayingPosition(lengthMillis, lengthMillis, movie)
            // The save finishes before onBack in the same coroutine, so onBack sees the updated
            // movie.
            if (isBackNeeded) onBack(movie, isFromPlayer)
        }
    }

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
     * The movie is changed in place before the write, so every holder of this instance sees the
     * new position and watched date.
     */
    private suspend fun doSaveMoviePlayingPosition(position: Long?, duration: Long?, movie: Movie) {
        movie.latestPosition = position
        movie.videoDuration = duration
        movie.watched_date = System.currentTimeMillis()
        withContext(Dispatchers.IO) {
            repository.updateMovieWatchedData(movie)
        }
    }

    fun doUpdateModel(
        mainCategory: MovieCategory?,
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
        model.setSelectedMainCategory(mainCategory)
        // The list position returns to the top when no subcategory is given or the subcategory id
        // changes.
        if (subCategory == null || model.getSelectedSubCategory().getId() != subCategory.getId()) {
            model.setListPosition(0)
        }
        model.setSelectedSubCategory(
            subCategory ?: mainCategory,
        )
        // The search string survives only in SearchType and GlobalSearchMovieType states. A
        // non-empty searchStr argument then replaces it.
        if (state.getDataType() != SourceDataType.SearchType && state.getDataType() != SourceDataType.GlobalSearchMovieType) {
            model.setSearchStr(null)
        }
        if (!searchStr.isNullOrEmpty()) model.setSearchStr(searchStr)
        if (movie != null) {
            model.setSelectedMovie(repository.refreshMovieFromDB(movie))
        }
        model.setSelectedMovie(movie)

        // A non-null nav item is pushed onto the back stack. Otherwise the top is popped, except
        // coming from the player, where it is popped only if the top equals the new state's nav
        // item.
        if (newGlobalViewMovieStackItem != null) {
            model.addPreviousGlobalVodState(newGlobalViewMovieStackItem)
        } else {
            if (isFromPlayer.not()) {
                model.removeStateLastFromStack()
            } else {
                if (model.getPreviousGlobalVodState() == model.getMovieGlobalState().getNavItem()) {
                    model.removeStateLastFromStack()
                }
            }
        }
    }

    private suspend fun formStartEvent() {
        // Without a valid session, only a NO_SESSION error goes to masterBrain and nothing is
        // requested.
        if (!AppConfigProvider.getConfig().isSessionValid) {
            val internalErrorResult = DataResult.error<Any>(
                null,
                null,
                null,
                null,
                null,
                InternalErrorResult.NO_SESSION,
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
                data = getCategories()
                keyName = formRowsPagingKeyValue(
                    currentState.getNavItem().name,
                    null,
                )
                afterStartAction = {
                    requestDataCategory(false, (data.data as List<BaseCategory>?).orEmpty(), null)
                }
                keyId = null
            }
            is GlobalMoviesModelState.CategoryContent -> {
                val categoryContent = model.getSelectedMainCategory().getSubCategories() as? List<BaseCategory>
                data = DataResult.success(categoryContent)
                keyName = formRowsPagingKeyValue(
                    currentState.getNavItem().name,
                    model.getSelectedMainCategory().getName(),
                )
                keyId = null
                afterStartAction = {
                    requestDataCategory(false, (data.data as List<BaseCategory>?).orEmpty(), model.getSelectedMainCategory())
                }
            }
            else -> {
                val categoryId = model.getSelectedSubCategory().getId().toString()
                val pagingRequestType = PagingRequestType.Movie.toString()
                val searchStr = model.getSearchStr().orEmpty()
                keyId = formDefaultPagingKey(
                    categoryId,
                    pagingRequestType,
                    searchStr,
                    currentState.getDataType(),
                )
                // In list-type states, categories are loaded only while the PiP activity is
                // running. Otherwise parentList is empty.
                data = if (AppConfigProvider.getConfig().isPipActivityRunning()) getCategories() else null
                keyName = null
                // This lambda reads the global state when it is invoked, after the delay, not when
                // formStartEvent began.
                afterStartAction = { requestData(model.getMovieGlobalState().getDataType(), false) }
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
        // The start event is always emitted before afterStartAction runs, with a 150 ms pause
        // between them. The paging requests therefore begin only after the StartEvent has been
        // emitted.
        delay(150)
        afterStartAction.invoke()
    }

    private fun requestDataCategory(isRefresh: Boolean, list: List<BaseCategory>, category: MovieCategory?) {
        SPlog.d("MOVIE_CORE_usecase", " request for category rows ")
        getCategoryTypePaging(
            pagingEngine,
            list,
            defaultScope,
            categoryContentRequest,
            true,
            isRefresh,
            null,
            restoreSelectedItemLambda,
            model.getMovieGlobalState().getNavItem().name,
            category?.getName(),
        )
    }

    private suspend fun onBack(movie: Movie?, isFromPlayer: Boolean) {
        movie?.let { model.setSelectedMovie(it) }
        // When the back stack is empty, the target is MOVIE_MAIN.
        val backState: NavigationItems = when (val vodBackItem = model.getPreviousGlobalVodState()) {
            is NavigationItems -> vodBackItem
            else -> NavigationItems.MOVIE_MAIN
        }
        val currentState = model.getMovieGlobalState()
        if (backState in MOVIE_GROUP) {
            var newState: GlobalMoviesModelState =
                model.getStateByNavAndDataType(backState, currentState.getDataType(), currentState.getNavItem())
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
            // Leaving Search does not restore the list position. Every other back step does.
            if (currentState is GlobalMoviesModelState.Search) {
                model.setIsNeedRestorePosition(false)
            } else {
                model.setIsNeedRestorePosition(true)
            }
            if (isStateChanged) {
                // The model still holds currentState here, because doUpdateModel has not run yet.
                if (model.getMovieGlobalState().getDataType() != SourceDataType.GlobalSearchMovieType) {
                    model.setSearchStr(null)
                }
                // Leaving a local search puts back the categories saved before it. The target is
                // then worked out again for DefaultType, so the search results list is not
                // reopened.
                if (currentState.getDataType() == SourceDataType.SearchType) {
                    model.restorePreviousCategoryValues()
                    newState =
                        model.getStateByNavAndDataType(
                            backState,
                            SourceDataType.DefaultType,
                            currentState.getNavItem(),
                        )
                            ?: GlobalMoviesModelState.Main(false, false, null)
                }
            }
            // A null stack item makes doUpdateModel pop the entry being returned from.
            doUpdateModel(
                mainCategory = model.getSelectedMainCategory(),
                movie = if (movie == null) model.getSelectedMovie() else movie,
                newGlobalViewMovieStackItem = null,
                state = newState,
                subCategory = model.getSelectedSubCategory(),
                isTrailerActive = model.getIsTrailerActive(),
            )
            // From the player on devices that are not TV boxes, the screen is changed by
            // navigation. Otherwise the movie screens are rebuilt in place.
            if (isFromPlayer && !AppConfigProvider.getConfig().isTvBox()) {
                navigate(null, currentState.getNavItem(), newState.getNavItem())
            } else {
                formStartEvent()
            }
        } else if (backState in MY_LIST_GROUP) {
            navigate(
                action = CommonAction.SelectAction(currentState.getDataType(), model.getSelectedMovie()),
                from = currentState.getNavItem(),
                to = backState,
            )
        } else if (backState == NavigationItems.HOME) {
            // Returning home inside a bundle selects the bundle item, not the movie.
            val backSelected: BaseNameEntity? = if (currentState.getDataType() is SourceDataType.MovieBundleType) {
                (currentState.getDataType() as SourceDataType.MovieBundleType).bundleItem
            } else {
                model.getSelectedMovie()
            }
            navigate(
                action = CommonAction.SelectAction(currentState.getDataType(), backSelected),
                from = currentState.getNavItem(),
                to = backState,
            )
        } else {
            navigate(null, currentState.getNavItem(), backState)
        }
    }

    private suspend fun navigate(
        action: CommonAction.SelectAction?,
        from: NavigationItems,
        to: NavigationItems,
    ) {
        var navGlobal: NavigationItems? = null
        // Purchased and rented lists always resolve the global item of MY_LIST_MAIN, whatever `to`
        // is.
        when (model.getMovieGlobalState().getDataType()) {
            SourceDataType.MoviePurchasedType, SourceDataType.MovieRentedType -> {
                navGlobal = getFeatureGlobalItem(NavigationItems.MY_LIST_MAIN)
            }

            else -> {
                navGlobal = getFeatureGlobalItem(to)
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

    private fun defaultStrategy() = object {
        suspend fun manageMovieUrl(result: DataResult<MovieUrl>, movie: Movie, isTrailer: Boolean) {
            refreshEvent(MovieEvent.UrlAvailable(result.data, movie, isTrailer))
        }
    }

    private suspend fun noConnectionNoSessionErrorProcessing(data: DataResult<*>) {
        // Only connection and no-session errors are escalated; other errors stay with the caller.
        // The cast relies on callers checking for ERROR first.
        if (((data.requestStatus as RequestStatus.ERROR).internalError.isConnectionError()) || (data.requestStatus as RequestStatus.ERROR).internalError.isNoSessionError()) {
            masterBrain.onAction(BrainAction.ErrorAction(dataResult = data))
        }
    }

    private fun restoreSelectedItemLambda(): (clazz: Class<BaseIdEntity>, listOfObjects: MutableSet<BaseIdEntity>) -> MutableSet<BaseIdEntity> =
        l@{ clazz: Class<BaseIdEntity>, listOfObjects: MutableSet<BaseIdEntity> ->
            if (!clazz.isAssignableFrom(Movie::class.java)) return@l listOfObjects
            repository.refreshMoviesFromDB(listOfObjects)
        }

    private fun setDefaultValues(resetValues: Boolean) {
        model.setIsTrailerActive(false)
        if (resetValues) {
            model.setSelectedSubCategory(model.getAllCategory())
            model.setSelectedMainCategory(model.getAllCategory())
        } else {
            // Without a reset, the default category goes to recommended first, then featured, then
            // all.
            when {
                AppConfigProvider.getConfig().isRecommendedRowsEnable -> {
                    model.setSelectedSubCategory(getRecommendedMovieCategory())
                    model.setSelectedMainCategory(getRecommendedMovieCategory())
                }
                AppConfigProvider.getConfig().isFeaturedEnabled -> {
                    model.setSelectedSubCategory(model.getFeaturedCarouselsMoviesCategory())
                    model.setSelectedMainCategory(model.getFeaturedCarouselsMoviesCategory())
                }
                else -> {
                    model.setSelectedSubCategory(model.getAllCategory())
                    model.setSelectedMainCategory(model.getAllCategory())
                }
            }
        }
        model.setSelectedMovie(null)
        model.setTrailerPosirion(0)
        model.setSearchStr(null)
        model.setTotalItemsInCategory(null)
        model.setListPosition(0)
    }

    private fun requestData(
        dataType: SourceDataType,
        isRefresh: Boolean,
    ) {
        // When the type is not a bundle, or the bundle item is null, the buffer value becomes the
        // string "null".
        val bundleKey = if (dataType is SourceDataType.MovieBundleType) dataType.bundleItem?.getId().toString() else null

        val subCategory = model.getSelectedSubCategory()
        val searchData = SearchData(
            searchString = model.getSearchStr() ?: "",
            isGlobalSearch = AppConfigProvider.getConfig().getIsGlobalSearchEnabled(),
        )

        val pagingType = PagingRequestType.Movie
        val restoreItemLambda = restoreSelectedItemLambda
        val buffer: Map<String, String> = mapOf(BUNDLE_ID_KEY to bundleKey.toString())
        val keyContentPaging: String =
            formDefaultPagingKey(
                subCategory.getId().toString(),
                pagingType.toString(),
                searchData.searchString ?: "",
                dataType,
            )

        val pagingSource = pagingEngine.getPagingObjectsStorage()[keyContentPaging]
        // A cached source is sent again unless a refresh is asked for.
        if (pagingSource != null && !isRefresh) {
            pagingEngine.sendObject(pagingSource, defaultScope)
        } else {
            // Invalid paging for this type is removed before the new source is built.
            pagingEngine.removeNotValidPaging(dataType)
            val options = DefaultRequestOptions(
                threads = pagingEngine.getThreads(),
                categoryId = subCategory.getId(),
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

            // Global search with a non-empty query uses different paging options from every other
            // list.
            val optionsPaging: DefaultPagingOptions = if (searchData.isGlobalSearch && searchData.searchString?.isNotEmpty() == true) {
                DefaultPagingOptions(10000)
            } else {
                DefaultPagingOptions()
            }
            val pagingSourceImpl = PagingSourceImpl(
                pagingRequestEngine = pagingRequestEngine,
                options = optionsPaging,
                clazz = Movie::class.java,
                model = null,
                autoRestore = restoreItemLambda,
            )
            // The source is stored before sending, so the next non-refresh request with the same
            // key reuses it.
            pagingEngine.getPagingObjectsStorage()[keyContentPaging] = pagingSourceImpl
            pagingEngine.sendObject(pagingSourceImpl, defaultScope)
        }
    }

    companion object {
        internal const val PAGING_ITEMS_KEY = 1
        internal const val CATEGORY_ITEMS_KEY = 2
        /**
         * This key is shared by the bundle request params and the purchase-event lookup, so both
         * must use the same string.
         */
        internal const val BUNDLE_ID_KEY = "bundleIdKey"
    }
}
