/*
 * Drives the TV show screens: it takes user actions and events from the app's central brain, keeps
 * selection and navigation state in a TvShowModel, starts paged loads of shows, seasons, episodes
 * and category rows through a PagingEngine, and sends UI events on two shared flows. Actions come
 * in through onAction, which launches them on the use case's scope and either handles back, resume
 * and start itself or hands them to TvShowActionProcessor. Navigation state changes go through
 * doUpdateModel, which may call requestData. Opening a screen goes through formStartEvent, which
 * emits a start event and then runs the matching paging request. Playback runs from selectEpisode
 * to getTvShowUrl to DefaultStrategy.manageUrlResult, and purchase SSE events re-fetch the bought
 * item and emit a payment refresh only when that item is on screen.
 */
package com.tordanor.android.vod_core.tv_show

import com.tordanor.android.base_core.domain.ALL_TV_SHOW_CATEGORY
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.BundleTvShowCategory
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.MY_LIST_GROUP
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.NotificationEngine
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.TV_SHOW_GROUP
import com.tordanor.android.base_core.domain.analytics.AnalyticsContentType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.formAddRemoveFavoriteEvent
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.getDataSourceNameForTvShow
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.domain.tv_show.TvShowSort
import com.tordanor.android.base_core.domain.vod.VodProgressDto
import com.tordanor.android.base_core.paging.PagingEngine
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.paging.PagingSourceImpl
import com.tordanor.android.base_core.paging.default_environment.CategoryRowsRequest
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import com.tordanor.android.base_core.paging.default_environment.formDefaultPagingKey
import com.tordanor.android.base_core.paging.default_environment.formRowsPagingKeyValue
import com.tordanor.android.base_core.paging.default_environment.getCategoryTypePaging
import com.tordanor.android.base_core.qa.QAUtils
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_core.sse.SseContentType
import com.tordanor.android.live_events_core.paging.PagingLiveEventsRequestEngine
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl
import com.tordanor.android.vod_core.VodRepository
import com.tordanor.android.vod_core.tv_show.entity.TvShowEvent
import com.tordanor.android.vod_core.tv_show.entity.TvShowUrl
import com.tordanor.android.vod_core.tv_show.paging.PagingTvShowSeasonRequestOptions
import com.tordanor.android.vod_core.tv_show.paging.getTvShowEpisodeTypePaging
import com.tordanor.android.vod_core.tv_show.paging.getTvShowTypePaging

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Several methods cast repository to VodRepositoryImpl to reach its network API or its featured
 * carousel settings, so those paths need that concrete class to be passed in.
 */
class TvShowUseCase(
    internal val repository: VodRepository,
    internal val masterBrain: MasterBrain
) :
    BaseUseCase {

    /**
     * Every coroutine launched here and every paging request started here runs on this scope.
     */
    internal val scope = DefaultDomainScope()
    /**
     * Mutable state shared by almost every method: the current global state, the stack of previous
     * navigation items, the selected show, season and episode, the categories, the search string
     * and the trailer flag. It is public, so screens can read the same object.
     */
    val model = TvShowModel()
    /**
     * Equals 60,000, compared against the raw playback position. For example, position 45,000 is
     * never sent to the repository, while 120,000 is sent if the URL is not a trailer.
     */
    internal val minLengthForSaveLastPlayPosition = 1000 * 60
    /**
     * Stores each paging source it creates in pagingObjectsStorage under a string key. It also
     * sends sources to the screens through linkPagingSystem.
     */
    internal val pagingEngine = PagingEngine<TvShow>(DefaultPagingOptions(), 4)
    /**
     * Each of these three request objects gets this use case and is passed as the request argument
     * of the show, season and episode paging calls below.
     */
    internal val tvShowRequest = TvShowRequest(this)
    internal val tvShowSeasonRequest = TvShowSeasonRequest(this)
    internal val tvShowEpisodeRequest = TvShowEpisodeRequest(this)
    /**
     * Adapts the CategoryRowsRequest function type to the categoryContentRequest extension on the
     * given coroutine scope. It adds this use case as an argument and keeps the order of the other
     * arguments. It is handed to getCategoryTypePaging in requestDataCategory.
     */
    internal val categoryContentRequest: CategoryRowsRequest = { coroutineScope, categories, isFirst, isLast, page, totalCount, isNeedSeeAllButton ->
        coroutineScope.categoryContentRequest(categories, isFirst, isLast, page, totalCount, this, isNeedSeeAllButton)
    }

    /**
     * There is no replay, so a collector that subscribes late misses earlier events. Up to 3
     * events wait in the buffer; on overflow the oldest buffered one is dropped, so emit never
     * suspends on this flow.
     */
    internal val _eventFlow = MutableSharedFlow<BaseEvent>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Read-only view of _eventFlow for the screens; only this class emits into it.
     */
    val eventFlow: SharedFlow<BaseEvent> = _eventFlow
    /**
     * No replay and no extra buffer: emit suspends until every current subscriber has taken the
     * event, and with no subscriber the event is simply lost.
     */
    internal val _tvShowServiceRefreshFlow = MutableSharedFlow<BaseEvent>(replay = 0)
    val tvShowServiceRefreshFlow: SharedFlow<BaseEvent> = _tvShowServiceRefreshFlow

    /** The paging sources the screens show, as the use case sends them. */
    fun getPagingSourceFlow(): SharedFlow<PagingSource<*>> = pagingEngine.linkPagingSystem()

    /**
     * A single instance is passed as the callback of every show paging request, so each new show
     * list re-announces the selected show's index.
     */
    internal val restoreSelectedTvShowItemLambda = RestoreSelectedTvShowItemLambda()

    /**
     * Turns a URL result into either a play event or an error event; getTvShowUrl always ends by
     * calling it.
     */
    internal val strategy = DefaultStrategy()

    /**
     * Starts the category rows paging. The current nav item's name and the optional parent
     * category's name go along with the restore callback. The rows request lambda loads each row's
     * content.
     */
    internal fun requestDataCategory(
        needWarmStart: Boolean,
        categories: List<TvShowCategory>?,
        category: TvShowCategory?
    ) {
        SPlog.d("MOVIE_CORE_usecase", " request for category rows ")
        pagingEngine.getCategoryTypePaging(
            categories,
            scope,
            categoryContentRequest,
            true,
            needWarmStart,
            null,
            restoreSelectedTvShowItemLambda,
            model.tvShowGlobalState.navItem.name,
            category?.name
        )
    }

    /**
     * The season is stored before anything else, so the episode selection and the episode paging
     * request both see it.
     */
    internal suspend fun selectSeason(tvShowSeason: TvShowSeason?, isNeedRefresh: Boolean, tvShowEpisode: TvShowEpisode?) {
        model.selectedSeasonItem = tvShowSeason
        // If an episode is given, it is selected before its season's episodes load; in Player
        // state that selection already asks for the episode URL.
        if (tvShowEpisode != null) {
            selectEpisode(tvShowEpisode)
        }

        // Episode paging needs both a season and a selected show; if either is null, nothing is
        // loaded.
        if (tvShowSeason != null) {
            model.selectedTvShowItem?.also { tvShow ->
                pagingEngine.getTvShowEpisodeTypePaging(
                    tvShowId = tvShow.id,
                    q = SearchData(model.tvShowSearchString, false),
                    scope = scope,
                    sort = TvShowSort(BaseSortByValues.SORT_ORDER.value, BaseSortOrderValues.ASC.value),
                    seasonId = tvShowSeason.id,
                    request = tvShowEpisodeRequest
                )
            }
        }

        // The refresh event is launched instead of awaited, so this method does not wait for the
        // switch to the main dispatcher.
        if (isNeedRefresh) {
            scope.launch {
                refreshEvent(TvShowEvent.RefreshSelectedSeasonEvent(tvShowSeason))
            }
        }
    }

    /**
     * The source update runs first because it may flip tvShow.isFavorite back when the server call
     * fails. The analytics event and the service event then report the value that actually stands.
     */
    internal suspend fun updateFavoriteStateAction(tvShow: TvShow, selectedTvShowPosition: Int?, shouldChangePager: Boolean) {
        updateFavoriteStateInSourceUsingItem(tvShow, selectedTvShowPosition, shouldChangePager)

        AnalyticsEngineProvider.analyticsEngine?.onEvent(
            formAddRemoveFavoriteEvent(
                tvShow.isFavorite,
                tvShow.id,
                AnalyticsContentType.TvShow,
                "",
                tvShow.name
            )
        )

        refreshServiceEvent(CommonEvent.FavoriteChangedEvent(tvShow.isFavorite))
    }

    internal suspend fun updateWatchedProgressData(
        position: Long?,
        duration: Long?,
        tvShowEpisode: TvShowEpisode?,
        tvShowSeason: TvShowSeason?,
        tvShow: TvShow?,
        isWatched: Boolean,
        isNeedBack: Boolean,
        isNeedToCloseApp: Boolean
    ) {
        // Null inputs become 0, so a missing duration makes videoDuration 0 and no position can be
        // below it.
        val latestPosition = tvShowEpisode?.latestPosition ?: 0L
        val videoDuration = duration ?: 0L
        val currentPosition = position ?: 0L
        // Read before the line below may set watched, so it holds the episode's state from before
        // this call.
        val wasWatched = tvShowEpisode?.watched

        // The watched flag is set in memory whenever the caller says watched, even when none of
        // the progress branches below runs.
        if (isWatched && tvShowEpisode != null) {
            tvShowEpisode.watched = true
        }

        // Progress is recorded when the episode is not marked watched and the position is before
        // the end, or when it is marked watched and holds a non-zero saved position before the
        // end. For example, isWatched false with position 120,000 and duration 2,400,000 passes;
        // isWatched true with latestPosition 0 does not.
        if (tvShowEpisode != null &&
            (!isWatched && currentPosition < videoDuration || isWatched && latestPosition < videoDuration && latestPosition != 0L)
        ) {
            // These in-memory updates happen for any position, including ones too short to be
            // saved to the repository below.
            tvShowEpisode.watchedTime = System.currentTimeMillis()
            tvShowEpisode.videoDuration = duration
            tvShowEpisode.latestPosition = currentPosition

            // Saving to the repository needs a known position above the 60,000 threshold, and the
            // last URL must not be a trailer. Trailer progress is never stored against the
            // episode.
            if (position != null && position > minLengthForSaveLastPlayPosition && !model.isLastRequestetUrlTrailer) {
                if (tvShow != null) {
                    // The watched argument is true or null, never false, so a partial watch does
                    // not send a watched value.
                    repository.updateWatchedProgressData(
                        tvShowEpisode,
                        tvShowSeason,
                        tvShow,
                        if (isWatched) true else null,
                        VodProgressDto(duration, position, System.currentTimeMillis())
                    )
                }
                // Here the back step runs even when tvShow is null and nothing was saved.
                if (isNeedBack) {
                    onBack(isNeedToCloseApp)
                }
            } else if (isWatched && !model.isLastRequestetUrlTrailer && wasWatched != true) {
                if (tvShow != null) {
                    // Updates the local cached episode first and then tells the server through the
                    // network API. The season flag defaults to false when the show does not say.
                    val repositoryImpl = repository as VodRepositoryImpl
                    val isWithSeason = tvShow.isWithSeason
                    repositoryImpl.updateTvShowEpisodeItem(tvShow.id, tvShowEpisode, null, true)
                    repositoryImpl.netDataSource.api.setTvShowWatchedState(
                        tvShow.id,
                        tvShowSeason?.id,
                        tvShowEpisode.id,
                        isWithSeason ?: false
                    )
                    // In this branch the back step sits inside the show check, so with a null
                    // tvShow no back navigation happens.
                    if (isNeedBack) {
                        onBack(isNeedToCloseApp)
                    }
                }
            } else if (isNeedBack) {
                onBack(isNeedToCloseApp)
            }
        } else if (isNeedBack) {
            onBack(isNeedToCloseApp)
        }
    }

    /**
     * Nothing happens without a selected show. Each case below produces a DataResult, and that
     * result always goes to the strategy, errors included.
     */
    internal suspend fun getTvShowUrl() {
        val selectedTvShowItem = model.selectedTvShowItem ?: return
        var selectedEpisodeItem: TvShowEpisode? = null
        var result: DataResult<*>
        try {
            when {
                // A show blocked by ACL gets no network call; a successful result carries a
                // TvShowUrl with the geo-block error code and the show id.
                selectedTvShowItem.isBlockedByAcl -> {
                    result = DataResult.success(
                        TvShowUrl(
                            errorCode = InternalErrorResult.GEO_BLOCK_CONTENT_ERROR,
                            id = selectedTvShowItem.id
                        )
                    )
                }
                // The episode branch uses !! on the selected episode. With no episode selected,
                // the NullPointerException is caught below and becomes an ERROR result.
                !model.isLastRequestetUrlTrailer -> {
                    SPlog.d(
                        "NewURL",
                        " getTvShowEpisodeUrl id " + model.selectedTvShowItem!!.id
                                + " seasonId " + model.selectedSeasonItem?.id
                                + " episodeId " + model.selectedEpisodeItem!!.id + " "
                    )
                    // Recorded only on this branch, so trailer and blocked results reach the
                    // strategy without an episode.
                    selectedEpisodeItem = model.selectedEpisodeItem
                    result = repository.getTvShowEpisodeUrl(
                        model.selectedTvShowItem!!.id,
                        model.selectedEpisodeItem!!.id,
                        model.selectedSeasonItem?.id
                    )
                }
                else -> {
                    // The trailer URL comes straight from the network API of the concrete
                    // repository; there is no repository-level method for it here.
                    result = (repository as VodRepositoryImpl).netDataSource.api
                        .getTvShowTrailerUrl(model.selectedTvShowItem!!.id)
                }
            }
        } catch (e: Exception) {
            QAUtils.CrashLoggerUtils.log(e)
            e.printStackTrace()
            // Cleared so the strategy builds no episode details from a request that failed part
            // way.
            selectedEpisodeItem = null
            // A missing exception message becomes an empty message string. The data is null, so
            // the strategy emits its error event.
            result = DataResult(RequestStatus.ERROR(e.message ?: "", e), null)
        }

        strategy.manageUrlResult(
            result = result,
            selectedTvShowItem = selectedTvShowItem,
            selectedEpisodeItem = selectedEpisodeItem,
            isRepeatRequest = false,
            seasonId = model.selectedSeasonItem?.id
        )
    }

    /**
     * For the rented and purchased lists, the feature item of MY_LIST_MAIN is sent as the analysed
     * previous item. For every other type, the previous category's own feature item is sent.
     */
    internal suspend fun navigate(selectAction: CommonAction.SelectAction?, newCategory: NavigationItems, previousCategory: NavigationItems) {
        val analizePrevious = if (model.tvShowGlobalState.type == SourceDataType.TvShowRentedType || model.tvShowGlobalState.type == SourceDataType.TvShowPurchasedType) {
            NavigationItems.MY_LIST_MAIN.getFeatureGlobalItem()
        } else previousCategory.getFeatureGlobalItem()

        masterBrain.onAction(BrainAction.NavigateAction(newCategory, previousCategory, analizePrevious, selectAction, false))
    }

    /**
     * Every action is launched on the scope, so onAction returns at once and two actions can run
     * at the same time. Resume re-requests the current state's data with warm start on.
     */
    override fun onAction(action: Action) {
        scope.launch {
            when (action) {
                is CommonAction.BackAction -> {
                    onBack(false)
                }
                is CommonAction.OnResumeAction -> {
                    requestData(model.tvShowGlobalState.type, true, false)
                }
                is TvShowAction.StartAction -> {
                    formStartEvent(false)
                }
                is TvShowAction.StartPipAction -> {
                    formStartEvent(true)
                }
                // The other actions run in TvShowActionProcessor.
                else -> TvShowActionProcessor(action, this@TvShowUseCase).process()
            }
        }
    }

    /**
     * With no previous navigation item, back goes to TV_SHOW. The branch taken depends on which
     * group that target belongs to.
     */
    internal suspend fun onBack(isNeedToCloseApp: Boolean) {
        val nextBackNavItem = model.previousGlobalState ?: NavigationItems.TV_SHOW

        val keyForValues = model.tvShowGlobalState
        if (TV_SHOW_GROUP.contains(nextBackNavItem)) {
            // The stored state for the target nav item is looked up from the current type and nav
            // item. With none stored, it falls back to Main with no selection.
            val modelItem = model.getStateByNavAndDataType(nextBackNavItem, keyForValues.type, keyForValues.navItem)
                ?: TvShowModel.GlobalTvShowModelState.Main(false, false, null)

            // This flag is true only when the target state is none of Main, List and
            // CategoryContent. The search clean-up below therefore runs only when going back to
            // one of those three list screens.
            val isTvShowMain = modelItem !is TvShowModel.GlobalTvShowModelState.Main &&
                modelItem !is TvShowModel.GlobalTvShowModelState.List && modelItem !is TvShowModel.GlobalTvShowModelState.CategoryContent

            // Position restoring is turned on for every back step except one that leaves a Search
            // state.
            model.setIsNeedRestorePosition(keyForValues !is TvShowModel.GlobalTvShowModelState.Search)

            if (!isTvShowMain) {
                // Leaving a search back to a list clears the selection and the search string,
                // except for global search results. It also restores the categories saved before a
                // local search.
                if (model.tvShowSearchString.isNotEmpty()) {
                    if (model.tvShowGlobalState.type != SourceDataType.GlobalSearchTvShowType) {
                        clearModelValues()
                    }

                    if (keyForValues.type == SourceDataType.SearchType) {
                        model.restorePreviousCategoryValues()
                    }
                }
            }

            // Read after any clearing above, so these hold either the current selection or the
            // values clearModelValues just reset.
            val selectedEpisode = model.selectedEpisodeItem
            val selectedSeason = model.selectedSeasonItem
            val selectedTvShow = model.selectedTvShowItem

            val mainCategory = model.selectedMainCategory
            val subCategory = model.selectedSubCategory
            val searchString = model.tvShowSearchString

            // Here lastNav is null and isNeedSavePrevNavItem is false. doUpdateModel therefore
            // pops the last navigation item from the stack instead of pushing one, which is what
            // makes this a back step.
            doUpdateModel(selectedEpisode, selectedSeason, selectedTvShow, modelItem, null, false, mainCategory, subCategory, searchString, false)

            // When the app is to close, control goes to the brain with a navigation to the
            // restored state's nav item. Otherwise the restored screen is redrawn through a start
            // event.
            if (isNeedToCloseApp) {
                navigate(null, keyForValues.navItem, modelItem.navItem)
            } else {
                formStartEvent(false)
            }
        } else if (MY_LIST_GROUP.contains(nextBackNavItem)) {
            // Going back into the My List group passes the current type and selected show. The
            // target screen gets the item that was selected.
            val selectAction = CommonAction.SelectAction(keyForValues.type, model.selectedTvShowItem)
            navigate(selectAction, keyForValues.navItem, nextBackNavItem)
        } else if (nextBackNavItem == NavigationItems.HOME) {
            // For bundle lists the bundle itself is handed back home; for other types the selected
            // show is.
            val bundleItem = if (keyForValues.type is SourceDataType.TvShowBundleType) {
                (keyForValues.type as SourceDataType.TvShowBundleType).bundleItem
            } else model.selectedTvShowItem

            val selectAction = CommonAction.SelectAction(keyForValues.type, bundleItem)
            navigate(selectAction, keyForValues.navItem, nextBackNavItem)
        } else {
            navigate(null, keyForValues.navItem, nextBackNavItem)
        }
    }

    /**
     * Handles four brain events; others are ignored.
     */
    override suspend fun onBrainEvent(event: Event) {
        when (event) {
            is BrainEvent.ClearEvent -> {
                // Drops every paging source, then clears the selected show, season and episode.
                // Categories and the global state are kept.
                pagingEngine.clearPaging()

                model.also {
                    it.selectedEpisodeItem = null
                    it.selectedSeasonItem = null
                    it.selectedTvShowItem = null
                }
            }
            is BrainEvent.PreNavigationClearingEvent -> {
                // Resets the model fully to the Main state with no selection, no saved categories,
                // an empty navigation stack and no position restore.
                model.also {
                    it.setIsNeedRestorePosition(false)
                    it.previousCategoryValues = null
                    it.clearStateStack()
                    clearModelValues()
                    it.setGlobalTvShowState(TvShowModel.GlobalTvShowModelState.Main(false, false, null))
                }
            }
            is BrainEvent.PreNavigationSetupEvent -> {
                // Runs before navigating into the TV show section. Global search results keep
                // their values; every other type starts from cleared values.
                val model = model

                if (!(model.tvShowGlobalState.type == SourceDataType.GlobalSearchTvShowType)) {
                    clearModelValues()
                }

                model.also {
                    it.clearStateStack()
                    it.previousCategoryValues = null
                    it.setIsNeedRestorePosition(true)
                }

                val action = event.action
                when {
                    // Copies every field of the action into the model in one doUpdateModel call,
                    // including the stack item and the trailer flag.
                    action is TvShowAction.UpdateModelAction -> {
                        val selectedEpisode = action.selectedEpisode
                        val selectedSeason = action.selectedSeason
                        val selectedTvShow = action.selectedTvShow
                        val newState = action.state

                        val mainCategory = action.mainCategory
                        val subCategory = action.subCategory
                        val searchString = action.searchString

                        doUpdateModel(
                            selectedEpisode,
                            selectedSeason,
                            selectedTvShow,
                            newState,
                            action.newStackItem,
                            action.isTrailerActive,
                            mainCategory,
                            subCategory,
                            searchString,
                            action.isNeedSavePrevNavItem
                        )
                    }

                    action is CommonAction.ExternalAction -> {
                        // With no continue-watching data, onBrainEvent returns at once and nothing
                        // further in it runs.
                        val continueWatchingItem = action.udpDirection ?: return

                        // Builds placeholder items from the continue-watching data: names are
                        // empty, missing episode and show ids become 0, and a season exists only
                        // when a season id is present.
                        val selectedSeason: TvShowSeason? = if (continueWatchingItem.seasonId != null) TvShowSeason(
                            name = "",
                            id = continueWatchingItem.seasonId!!
                        ) else null
                        val selectedEpisode = TvShowEpisode(
                            name = "",
                            id = continueWatchingItem.episodeId ?: 0,
                            latestPosition = continueWatchingItem.videoProgress
                        )
                        val selectedTvShow = TvShow(
                            id = continueWatchingItem.channelId ?: 0,
                            imgUrl = continueWatchingItem.logoUrl ?: "",
                            name = continueWatchingItem.itemName
                        )

                        // Opens the player in the continue-watching type with HOME passed as the
                        // navigation item to push. The current categories are kept.
                        doUpdateModel(selectedEpisode, selectedSeason, selectedTvShow, TvShowModel.GlobalTvShowModelState.Player(SourceDataType.TvShowContinueWatchingType), NavigationItems.HOME, false, model.selectedMainCategory, model.selectedSubCategory, null, false)
                    }

                    action is CommonAction.SearchAction -> {
                        // Clears the selection and categories before switching to the global
                        // search list state.
                        clearModelValues()

                        val searchStr = action.searchString
                        // Read before the state change below, so the navigation goes from the old
                        // nav item to the search list's nav item.
                        val keyForValues = model.tvShowGlobalState
                        model.also {
                            it.addPreviousGlobalVodState(NavigationItems.GLOBAL_SEARCH)
                            it.setGlobalTvShowState(
                                TvShowModel.GlobalTvShowModelState.List(SourceDataType.GlobalSearchTvShowType)
                            )
                            it.setSearhTvShowShtring(action.searchString ?: "")
                        }

                        // A search analytics event is sent only for a non-empty search string.
                        if (!searchStr.isNullOrEmpty()) {
                            AnalyticsEngineProvider.analyticsEngine?.onEvent(
                                AnalyticsEvent.Search(AnalyticsContentType.TvShow, searchStr)
                            )
                        }
                        // Because clearModelValues ran above, this pair holds the default
                        // categories it set, not the ones in use before the search.
                        model.previousCategoryValues = Pair(model.selectedMainCategory, model.selectedSubCategory)

                        // The action decides whether to leave through the brain or to load search
                        // results here right away.
                        if (action.isNeedNavigate) navigate(null, keyForValues.navItem, model.tvShowGlobalState.navItem)
                        else requestData(SourceDataType.SearchType, true, action.isGlobalSearch)
                    }
                }
            }
            is BrainEvent.SseEvent -> {
                // Each purchase type re-fetches the bought item from the repository and passes the
                // result to its refresh check. A missing show id in the metadata ends handling
                // before any fetch.
                when {
                    event.sseDataDto.type == SseContentType.EPISODE_PURCHASE_EVENT -> {
                        val result = repository.updateSingleTvShowEpisodeById(
                            episodeId = event.sseDataDto.itemId,
                            tvShowId = event.sseDataDto.metadata?.tvShowId ?: return,
                            seasonId = event.sseDataDto.metadata?.seasonId
                        )

                        episodePurchaseRefresh(dataResult = result, event = event)
                    }
                    event.sseDataDto.type == SseContentType.SEASON_PURCHASE_EVENT -> {
                        val result = repository.updateSingleTvShowSeasonById(
                            seasonId = event.sseDataDto.itemId,
                            tvShowId = event.sseDataDto.metadata?.tvShowId ?: return
                        )

                        seasonPurchaseRefresh(dataResult = result, event = event)
                    }
                    event.sseDataDto.type == SseContentType.TV_SHOW_PURCHASE_EVENT -> {
                        // Only checks that the metadata names a show; the show id fetched is the
                        // event's item id.
                        event.sseDataDto.metadata?.tvShowId ?: return
                        val result = repository.updateSingleTvShowById(
                            tvShowId = event.sseDataDto.itemId
                        )

                        tvShowPurchaseRefresh(dataResult = result, event = event)
                    }
                    event.sseDataDto.type == SseContentType.TV_SHOW_SET_PURCHASE_EVENT -> {
                        // A show set purchase refreshes the bundle by its id, using the bundle
                        // source type with no bundle item.
                        val result = repository.updateSingleBundleById(
                            bundleId = event.sseDataDto.itemId,
                            sourceDataType = SourceDataType.TvShowBundleType(null)
                        )

                        bundlePurchaseRefresh(dataResult = result)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Emits a payment refresh only when the fetched episode has purchase info, the player is open,
     * and the selected show and episode are the ones named by the event. The cast assumes the
     * caller passes an SSE event.
     */
    internal suspend fun episodePurchaseRefresh(dataResult: DataResult<*>, event: Event) {
        val tvShowEpisode = dataResult.data as TvShowEpisode?

        if (tvShowEpisode?.purchaseInfo == null || model.tvShowGlobalState !is TvShowModel.GlobalTvShowModelState.Player) return

        if (model.selectedTvShowItem?.id != (event as BrainEvent.SseEvent).sseDataDto.metadata?.tvShowId) return

        val episodeItem = model.selectedEpisodeItem
        if (episodeItem == null || episodeItem.id != event.sseDataDto.itemId) return

        refreshEvent(
            CommonEvent.RefreshPaymentStateEvent(
                dataResult.data as BaseNameEntity?,
                null,
                true
            )
        )
    }

    /**
     * Needs purchase info and the player state. The selected season id must equal the metadata's
     * season id, and two nulls count as equal.
     */
    internal suspend fun seasonPurchaseRefresh(dataResult: DataResult<*>, event: Event) {
        val tvShowSeason = dataResult.data as TvShowSeason?

        if (tvShowSeason?.purchaseInfo == null || model.tvShowGlobalState !is TvShowModel.GlobalTvShowModelState.Player) return

        if (model.selectedSeasonItem?.id != (event as BrainEvent.SseEvent).sseDataDto.metadata?.seasonId) return

        refreshEvent(
            CommonEvent.RefreshPaymentStateEvent(
                dataResult.data as BaseNameEntity?,
                null,
                true
            )
        )
    }

    /**
     * Reacts only while a preview or the player is open, and only when the selected show's id
     * equals the event's item id.
     */
    internal suspend fun tvShowPurchaseRefresh(dataResult: DataResult<*>, event: Event) {
        val tvShow = dataResult.data as TvShow?

        if (tvShow?.purchaseInfo == null) return

        when (model.tvShowGlobalState) {
            is TvShowModel.GlobalTvShowModelState.Preview,
            is TvShowModel.GlobalTvShowModelState.Player -> {
                val tvShowItem = model.selectedTvShowItem
                if (tvShowItem == null || tvShowItem.id != (event as BrainEvent.SseEvent).sseDataDto.itemId) return

                refreshEvent(
                    CommonEvent.RefreshPaymentStateEvent(
                        dataResult.data as BaseNameEntity?,
                        null,
                        true
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * Returns at once when the fetched bundle has no purchase info. Otherwise the purchase is
     * applied to the cached sources before deciding whether the screen needs a refresh.
     */
    internal suspend fun bundlePurchaseRefresh(dataResult: DataResult<*>) {
        val purchaseInfo = (dataResult.data as BundleItem?)?.purchaseInfo ?: return

        // Finds the show list opened for this bundle: the paging source whose bundleIdKey extra
        // key equals the bundle id as a string.
        val selectedTvShowsPaging = pagingEngine.pagingObjectsStorage.values?.firstOrNull { pagingSource ->
            pagingSource.getAdditionalKeys()["bundleIdKey"] == (dataResult.data as BundleItem?)?.id?.toString()
        }

        // Sets the purchase info on the matching item in the bundles list in place, so that list
        // shows the bought state without a new request.
        pagingEngine.pagingObjectsStorage.values?.firstOrNull { it.retrieveClass() == BundleItem::class.java }?.also { bundlesPaging ->
            val item = bundlesPaging.getDataList()?.firstOrNull {
                (dataResult.data as BundleItem?)?.id == it?.id
            }
            (item as? BundleItem)?.also {
                it.purchaseInfo = purchaseInfo
            }
        }

        selectedTvShowsPaging?.also { retPaging ->
            retPaging.getDataList()?.forEach { item ->
                (item as? TvShow)?.also {
                    // Items with id -1 are skipped; return@forEach moves on to the next item
                    // instead of leaving the method.
                    if (it.id == -1) return@forEach

                    repository.updateSingleTvShowByPurchaseInfo(
                        tvShow = it,
                        purchaseInfo = purchaseInfo
                    )
                }
            }
        }

        // The bundle held in the current state's type is patched too, but only when it is the
        // bought bundle.
        val currState = model.tvShowGlobalState

        val bundleItem = (currState.type as? SourceDataType.TvShowBundleType)?.bundleItem
        val isBundlePreviewScreen = bundleItem?.id == (dataResult.data as BundleItem?)?.id
        if (isBundlePreviewScreen && bundleItem != null) {
            bundleItem.purchaseInfo = purchaseInfo
        }

        // A refresh is always emitted on the list of the bought bundle. Main and CategoryContent
        // never get one. Other states get one only on this bundle's preview or when the bundle
        // contains the selected show; for example, with show 7 selected and tvShowIds [5, 7], the
        // event is emitted.
        if (currState !is TvShowModel.GlobalTvShowModelState.List || !isBundlePreviewScreen) {
            if (currState is TvShowModel.GlobalTvShowModelState.Main ||
                currState is TvShowModel.GlobalTvShowModelState.CategoryContent
            ) {
                return
            }

            val containsSelectedTvShow = (dataResult.data as BundleItem?)?.tvShowIds?.contains(model.selectedTvShowItem?.id) == true
            if (!(isBundlePreviewScreen || containsSelectedTvShow)) return
        }

        refreshEvent(
            CommonEvent.RefreshPaymentStateEvent(
                dataResult.data as BaseNameEntity?,
                null,
                true
            )
        )
    }

    /**
     * Emits on the main dispatcher. The caller suspends until the switch has happened; with
     * DROP_OLDEST the emit itself does not wait on collectors.
     */
    internal suspend fun refreshEvent(event: BaseEvent) {
        withContext(Dispatchers.Main) {
            _eventFlow.emit(event)
        }
    }

    /**
     * Same main-dispatcher emit for the service flow. This one may also suspend until every
     * subscriber has received the event.
     */
    internal suspend fun refreshServiceEvent(event: BaseEvent) {
        withContext(Dispatchers.Main) {
            _tvShowServiceRefreshFlow.emit(event)
        }
    }

    /**
     * Chooses the sort, category and search mode for the show paging request from the source type.
     * Continue watching and recently updated load no show list.
     */
    internal fun requestData(tvShowDataSourceType: SourceDataType, needWarmStart: Boolean, isGlobalSearch: Boolean) {
        when {
            // Favorites sort by sort order, descending, and take the global search setting from
            // the app config instead of the argument.
            tvShowDataSourceType == SourceDataType.TvShowFavoriteType -> {
                pagingEngine.getTvShowTypePaging(
                    categoryId = model.selectedSubCategory.id,
                    q = SearchData(
                        searchString = model.tvShowSearchString,
                        isGlobalSearch = AppConfigProvider.config.getIsGlobalSearchEnabled()
                    ),
                    scope = scope,
                    requestedSourceType = model.tvShowGlobalState.type,
                    sort = TvShowSort(BaseSortByValues.SORT_ORDER.value, BaseSortOrderValues.DESC.value),
                    request = tvShowRequest,
                    callback = restoreSelectedTvShowItemLambda,
                    isStartRequest = needWarmStart
                )
            }
            (tvShowDataSourceType == SourceDataType.DefaultType ||
                tvShowDataSourceType == SourceDataType.SearchType ||
                tvShowDataSourceType == SourceDataType.FeaturedTvShowType ||
                tvShowDataSourceType is SourceDataType.BannerType ||
                tvShowDataSourceType == SourceDataType.TvShowRentedType ||
                tvShowDataSourceType == SourceDataType.TvShowPurchasedType ||
                tvShowDataSourceType is SourceDataType.TvShowBundleType
                ) -> {
                // These types pass no sort, so the paging call's default sort applies. The search
                // mode comes from the isGlobalSearch argument.
                pagingEngine.getTvShowTypePaging(
                    categoryId = model.selectedSubCategory.id,
                    q = SearchData(
                        searchString = model.tvShowSearchString,
                        isGlobalSearch = isGlobalSearch
                    ),
                    scope = scope,
                    requestedSourceType = model.tvShowGlobalState.type,
                    request = tvShowRequest,
                    callback = restoreSelectedTvShowItemLambda,
                    isStartRequest = needWarmStart
                )
            }
            (tvShowDataSourceType == SourceDataType.TvShowLastAddedType) -> {
                // Last added shows ignore the selected category (id 0) and sort by added time,
                // newest first.
                pagingEngine.getTvShowTypePaging(
                    categoryId = 0,
                    q = SearchData(
                        searchString = model.tvShowSearchString,
                        isGlobalSearch = isGlobalSearch
                    ),
                    scope = scope,
                    requestedSourceType = model.tvShowGlobalState.type,
                    sort = TvShowSort(BaseSortByValues.ADDEDTIME.value, BaseSortOrderValues.DESC.value),
                    request = tvShowRequest,
                    callback = restoreSelectedTvShowItemLambda,
                    isStartRequest = needWarmStart
                )
            }
            // For these types only the selected show's seasons or episodes are refreshed, and only
            // if a show is selected.
            tvShowDataSourceType == SourceDataType.TvShowContinueWatchingType || tvShowDataSourceType == SourceDataType.TvShowRecentlyUpdatedType -> {
                model.selectedTvShowItem?.also {
                    refreshTvShowEnvironmentIfNeeded(it)
                }
            }
            else -> {
                // Any other type is requested like favorites.
                pagingEngine.getTvShowTypePaging(
                    categoryId = model.selectedSubCategory.id,
                    q = SearchData(
                        searchString = model.tvShowSearchString,
                        isGlobalSearch = AppConfigProvider.config.getIsGlobalSearchEnabled()
                    ),
                    scope = scope,
                    requestedSourceType = model.tvShowGlobalState.type,
                    sort = TvShowSort(BaseSortByValues.SORT_ORDER.value, BaseSortOrderValues.DESC.value),
                    request = tvShowRequest,
                    callback = restoreSelectedTvShowItemLambda,
                    isStartRequest = needWarmStart
                )
            }
        }
    }

    /**
     * The old episode is kept so the event below can carry both the previous and the new
     * selection.
     */
    internal suspend fun selectEpisode(tvShowEpisode: TvShowEpisode?) {
        val model = model
        val oldSelectEpisode = model.selectedEpisodeItem
        model.selectedEpisodeItem = tvShowEpisode

        val tvShow = model.selectedTvShowItem
        // A player item is built only in the Player state with both an episode and a show.
        // Otherwise the event carries null, and a null episode clears the selection.
        val playerItem = if (tvShowEpisode != null && tvShow != null && model.tvShowGlobalState is TvShowModel.GlobalTvShowModelState.Player) {
            PlayerItem(
                tvShowEpisode.name ?: "",
                sourceDataName = getDataSourceNameForTvShow(
                    model.tvShowGlobalState.type,
                    model.selectedSubCategory.name
                ),
                id = tvShowEpisode.id,
                mediaStatisticsType = MediaStatisticsType.TvSHOW,
                isTrailer = model.isLastRequestetUrlTrailer,
                latestPosition = tvShowEpisode.latestPosition,
                isBlocked = tvShow.isBlockedByAcl,
                isPaidItem = !tvShowEpisode.free.isContentAvailable(tvShowEpisode.purchaseInfo),
                streamType = StreamType.Vod,

                logoUrl = tvShowEpisode.portraitImageUrl,
                description = tvShowEpisode.description,
                programName = model.selectedSeasonItem?.name ?: "",
                programStartTime = tvShowEpisode.name ?: "",
                programEndTime = tvShowEpisode.stars ?: "",
                seasonNumber = tvShowEpisode.directors ?: ""
            )
        } else {
            null
        }
        refreshEvent(
            TvShowEvent.RefreshSelectedEpisodeEvent(
                selectedEpisode = tvShowEpisode,
                oldSelectEpisode = oldSelectEpisode,
                playerItem = playerItem
            )
        )

        // In the player, the selection event is emitted first. After a 30 ms delay, the URL for
        // the new episode is requested.
        if (tvShowEpisode != null && model.tvShowGlobalState is TvShowModel.GlobalTvShowModelState.Player) {
            delay(30)
            getTvShowUrl()
        }
    }

    /** A show's Watch names no episode: the player starts at the first episode of its first season. */
    internal suspend fun selectFirstEpisode() {
        // The season is fetched only for shows flagged as having seasons; other shows request
        // their episodes with no season id.
        val show = model.selectedTvShowItem ?: return
        val season = if (show.isWithSeason == true) getFirstSeason(show) else null
        val episodeSort = TvShowSort(BaseSortByValues.SORT_ORDER.value, BaseSortOrderValues.ASC.value)
        // Episodes are sorted by sort order ascending, and the first item of the result is taken,
        // if any.
        val episode = repository.getTvShowEpisodes(show.id, TvShowRequestModel(1, 0, SearchData("", false), episodeSort, 0), season?.id).firstItem() as? TvShowEpisode
        // The season is stored even when no episode comes back; in that case the method returns
        // without selecting an episode.
        model.selectedSeasonItem = season
        selectEpisode(episode ?: return)
    }

    /** The show's first season, in the order its details list them. */
    internal suspend fun getFirstSeason(show: TvShow): TvShowSeason? {
        // Seasons are sorted by added time, oldest first.
        val seasonSort = TvShowSort(BaseSortByValues.ADDEDTIME.value, BaseSortOrderValues.ASC.value)
        return repository.getTvShowSeasons(show.id, TvShowRequestModel(1, 0, SearchData("", false), seasonSort, 0)).firstItem() as? TvShowSeason
    }

    /**
     * Unwraps the first element whether the data is a Content wrapper or a plain list. Any other
     * data, including null, gives null.
     */
    private fun DataResult<*>.firstItem(): Any? = when (val data = data) {
        is Content<*> -> data.content?.firstOrNull()
        is List<*> -> data.firstOrNull()
        else -> null
    }

    /**
     * Builds the requested category list, lets the repository fill it, and may remove the featured
     * category. Returns null after reporting a failed request.
     */
    internal suspend fun getCategories(): List<TvShowCategory>? {
        val currentTvShowCategories = mutableListOf<TvShowCategory>()

        // The featured category is listed only when the module page supports features. The bundle
        // category is listed only when the config's version check passes, and the all-shows
        // category is always listed.
        if (repository.isFeaturesAvailableForModulePageTvShow()) {
            currentTvShowCategories.add(model.featuredCarouselsTvShowCategory)
        }

        if (AppConfigProvider.config.isVersionMore2()) currentTvShowCategories.add(BundleTvShowCategory)
        currentTvShowCategories.add(ALL_TV_SHOW_CATEGORY)

        val result = repository.getTvShowsCategories(currentTvShowCategories)

        // The carousels are fetched only when the stored featured setting is on.
        if (!(repository as VodRepositoryImpl).featuredCarouselsRepositoryImpl.sharedPreferencesGet.isFeaturedEnabled) {
            null
        } else {
            repository.getFeaturedCarouselsTvShow()
        }?.apply {
            // no featured content: the featured category is dropped from the list
            if (data?.content?.isEmpty() != true) return@apply

            (result.data as? MutableList<TvShowCategory>)?.removeAll { it.id == model.featuredCarouselsTvShowCategory.id }
        }

        // The error check comes after the carousel step. A failed category request is reported to
        // the brain, and the caller gets null.
        if (result.requestStatus is RequestStatus.ERROR) {
            masterBrain.onAction(BrainAction.ErrorAction(result))
            return null
        }

        @Suppress("UNCHECKED_CAST")
        return result.data as List<TvShowCategory>?
    }

    /**
     * Runs after a show list loads and announces where the selected show sits in it, so the screen
     * can focus it.
     */
    internal inner class RestoreSelectedTvShowItemLambda : (PagingSource<*>) -> Unit {

        override fun invoke(pagingSource: PagingSource<*>) {
            // Only sources whose item class is TvShow or a supertype of it are searched.
            if (!pagingSource.retrieveClass().isAssignableFrom(TvShow::class.java)) return

            val selectedTvShowItem = model.selectedTvShowItem ?: return

            // The lookup uses equality on the selected show. A missing list or an index of -1
            // means no event.
            val index = pagingSource.getDataList()?.indexOf(selectedTvShowItem) ?: return

            if (index == -1) return

            // Launched so that invoke, called from the paging code, returns without waiting for
            // the emit.
            scope.launch {
                refreshEvent(
                    TvShowEvent.TvShowSelectEvent(
                        selectedTvShow = selectedTvShowItem,
                        index = index
                    )
                )
            }
        }
    }

    /**
     * Inner class, so it reads the enclosing model, scope and master brain directly.
     */
    internal inner class DefaultStrategy {

        suspend fun manageUrlResult(
            result: DataResult<*>,
            selectedTvShowItem: TvShow?,
            selectedEpisodeItem: TvShowEpisode?,
            isRepeatRequest: Boolean,
            seasonId: Int?
        ) {
            // Any result without a TvShowUrl, whether a failure or other data, becomes a URL error
            // event. The event carries the master brain, the scope and this strategy itself.
            val urlMarked = result.data as? TvShowUrl
            if (urlMarked == null) {
                refreshEvent(
                    CommonEvent.UrlErrorLicenseEvent(
                        error = result.requestStatus as? RequestStatus.ERROR,
                        selectedItem = selectedTvShowItem,
                        masterBrain = masterBrain,
                        coroutineSupervisor = scope,
                        strategy = this,
                        isFeatureAvailable = false
                    )
                )
            } else {
                // A geo-blocked show from getTvShowUrl also arrives here, since its result holds a
                // TvShowUrl; isBlocked is then taken from the show.
                val isTrailer = model.isLastRequestetUrlTrailer
                val playerItem = PlayerItem(
                    selectedEpisodeItem?.name ?: "",
                    mediaUrl = urlMarked,
                    sourceDataName = getDataSourceNameForTvShow(
                        model.tvShowGlobalState.type,
                        model.selectedSubCategory.name
                    ),
                    id = urlMarked.id,
                    mediaStatisticsType = MediaStatisticsType.TvSHOW,
                    isTrailer = isTrailer,
                    latestPosition = if (isTrailer) model.trailerPosition else selectedEpisodeItem?.latestPosition,
                    isBlocked = selectedTvShowItem?.isBlockedByAcl ?: false,
                    isPaidItem = selectedEpisodeItem != null &&
                        !selectedEpisodeItem.free.isContentAvailable(selectedEpisodeItem.purchaseInfo),
                    streamType = StreamType.Vod,

                    logoUrl = model.selectedSeasonItem?.portraitImageUrl ?: model.selectedTvShowItem?.imgUrl ?: "",
                    description = model.selectedSeasonItem?.description ?: model.selectedTvShowItem?.description ?: "",
                    programName = model.selectedSeasonItem?.name ?: "",
                    programStartTime = selectedEpisodeItem?.name ?: "",
                    programEndTime = model.selectedTvShowItem?.stars ?: "",
                    seasonNumber = model.selectedTvShowItem?.directors ?: ""
                )
                refreshEvent(TvShowEvent.TvShowPlayAction(playerItem))
            }
        }
    }

    /**
     * Replaces the selection and global state in one step, then either updates the navigation
     * stack or reloads data. Null selections overwrite the old ones.
     */
    internal fun doUpdateModel(
        episode: TvShowEpisode?,
        season: TvShowSeason?,
        show: TvShow?,
        state: TvShowModel.GlobalTvShowModelState,
        lastNav: NavigationItems?,
        trailer: Boolean,
        mainCategory: TvShowCategory?,
        subCategory: TvShowCategory?,
        searchString: String? = null,
        isNeedSavePrevNavItem: Boolean = false
    ) {
        // True when the item to push is the new state's own nav item. In that case the stack is
        // left alone and data is requested instead.
        val isShouldClearStack = lastNav == state.navItem
        val model = model
        model.isLastRequestetUrlTrailer = trailer
        model.setGlobalTvShowState(state)
        model.selectedTvShowItem = show
        model.selectedSeasonItem = season
        model.selectedEpisodeItem = episode
        // The given search string is stored, then emptied again below for any state that is not a
        // search.
        model.setSearhTvShowShtring(searchString ?: "")

        if (!(state.type == SourceDataType.SearchType || state.type == SourceDataType.GlobalSearchTvShowType)) {
            model.setSearhTvShowShtring("")
        }

        // Null categories leave the current ones in place.
        if (!(mainCategory == null)) {
            model.selectedMainCategory = mainCategory
        }

        if (!(subCategory == null)) {
            model.selectedSubCategory = subCategory
        }

        // Stack rules: a given lastNav is pushed. With none, the last item is popped, unless
        // isNeedSavePrevNavItem is set. With that flag set, it is popped only when it equals the
        // current nav item.
        if (!isShouldClearStack) {
            if (lastNav != null) {
                model.addPreviousGlobalVodState(lastNav)
            } else if (!isNeedSavePrevNavItem) {
                model.removeStateLastFromStack()
            } else if (model.previousGlobalState == model.tvShowGlobalState.navItem) {
                model.removeStateLastFromStack()
            }
        }

        // Warm start is on when the previous item is HOME or MY_LIST_MAIN. It is also on when the
        // state is not DefaultType, the previous item is TV_SHOW and the state has no
        // backFromScreen. For example, DefaultType with TV_SHOW as the previous item requests
        // without warm start.
        if (isShouldClearStack) {
            val pagingDataList = model.tvShowGlobalState.type == SourceDataType.DefaultType ||
                model.previousGlobalState != NavigationItems.TV_SHOW ||
                model.tvShowGlobalState.backFromScreen != null

            requestData(
                state.type,
                model.previousGlobalState == NavigationItems.HOME || model.previousGlobalState == NavigationItems.MY_LIST_MAIN || !pagingDataList,
                false
            )
        }
    }

    /**
     * Resets the trailer flag, the search string, the selection and the trailer position. Both
     * categories go back to the featured category when featured content is enabled in the config,
     * and to the all-shows category otherwise.
     */
    fun clearModelValues() {
        val model = model
        model.also {
            it.isLastRequestetUrlTrailer = false
            it.setSearhTvShowShtring("")
            if (AppConfigProvider.config.isFeaturedEnabled()) {
                it.selectedSubCategory = model.featuredCarouselsTvShowCategory
                it.selectedMainCategory = model.featuredCarouselsTvShowCategory
            } else {
                it.selectedMainCategory = ALL_TV_SHOW_CATEGORY
                it.selectedSubCategory = ALL_TV_SHOW_CATEGORY
            }
            it.selectedEpisodeItem = null
            it.selectedTvShowItem = null
            it.selectedSeasonItem = null
            it.setTrailerPosirion(0)
        }
    }

    /**
     * With no valid session, only an error action with NO_SESSION is sent, and no event or request
     * follows.
     */
    internal suspend fun formStartEvent(isPiPEnabled: Boolean) {
        if (!AppConfigProvider.config.isSessionValid()) {
            masterBrain.onAction(
                BrainAction.ErrorAction(
                    DataResult.error<Any>(
                        internalErrorResult = InternalErrorResult.NO_SESSION
                    )
                )
            )
        } else {
            var rowsPagingKey: String? = null
            var defaultPagingKey: String? = null
            val tvShowCategories: List<TvShowCategory>?

            val modelCurrState = model.tvShowGlobalState
            val pagingRequest: suspend () -> Unit

            // Main loads the category list now, and it may be null after an error. Its rows key
            // uses only the nav item's name.
            if (modelCurrState is TvShowModel.GlobalTvShowModelState.Main) {
                val currentTvShowCategories = getCategories()
                tvShowCategories = currentTvShowCategories

                rowsPagingKey = formRowsPagingKeyValue(modelCurrState.navItem.name, null)

                pagingRequest = { requestDataCategory(true, currentTvShowCategories, null) }
            } else if (modelCurrState is TvShowModel.GlobalTvShowModelState.CategoryContent) {
                rowsPagingKey = formRowsPagingKeyValue(
                    modelCurrState.navItem.name,
                    model.selectedMainCategory.name
                )

                val subCategories = model.selectedMainCategory.subCategories
                tvShowCategories = subCategories

                pagingRequest = { requestDataCategory(true, subCategories, model.selectedMainCategory) }
            } else {
                // Every other state uses a default paging key built from the sub-category id, the
                // TvShow request type, the search string and the state type.
                tvShowCategories = null
                defaultPagingKey = formDefaultPagingKey(
                    model.selectedSubCategory.id.toString(),
                    PagingRequestType.TvShow.toString(),
                    model.tvShowSearchString,
                    modelCurrState.type
                )
                pagingRequest = { requestData(modelCurrState.type, true, false) }
            }

            val isNeedRestorePosition = model.getIsNeedRestorePosition()

            // Only one of the two keys is set for a given state; the other entry maps to null.
            val map = mapOf(
                "2" to rowsPagingKey,
                "1" to defaultPagingKey
            )

            // The two events carry the same data; the flag only picks the picture-in-picture
            // variant.
            val event = if (isPiPEnabled) {
                TvShowEvent.StartPipEvent(map, isNeedRestorePosition, tvShowCategories)
            } else {
                TvShowEvent.StartEvent(map, isNeedRestorePosition, tvShowCategories)
            }

            refreshEvent(event)

            // The start event is emitted before a 150 ms delay. The paging request runs only after
            // both, and the CategoryContent request reads the main category again at that moment.
            delay(150)
            pagingRequest()
        }
    }

    /**
     * The show's favorite flag is sent as it stands. Exceptions from the first call become an
     * error result, so failures take the rollback path.
     */
    suspend fun updateFavoriteStateInSourceUsingItem(tvShow: TvShow, selectedTvShowPosition: Int?, shouldChangePager: Boolean) {
        val result =
            try {
                repository.addRemoveToFavoriteTvShow(tvShow, false)
            } catch (e: Exception) {
                DataResult.error(e.message, null, e)
            }

        // On failure the flag is flipped back and the second call runs with true. That call has no
        // try, so an exception from it reaches the caller.
        if (result.requestStatus != RequestStatus.SUCCESS) {
            tvShow.isFavorite = !tvShow.isFavorite
            repository.addRemoveToFavoriteTvShow(tvShow, true)
        }

        // The notification reports the final flag, after any rollback.
        NotificationEngine.sendFavoritesNotification(tvShow.isFavorite)

        // The favorites list is reloaded only on the show preview, inside the favorites type, when
        // a position is given and the pager may change. The position is passed as specialId.
        if (selectedTvShowPosition != null && model.tvShowGlobalState.type == SourceDataType.TvShowFavoriteType) {
            if (model.tvShowGlobalState.navItem == NavigationItems.TV_SHOW_PREVIEW && shouldChangePager) {
                pagingEngine.getTvShowTypePaging(
                    categoryId = model.selectedSubCategory.id,
                    q = SearchData(model.tvShowSearchString, false),
                    scope = scope,
                    requestedSourceType = model.tvShowGlobalState.type,
                    sort = TvShowSort(BaseSortByValues.SORT_ORDER.value, BaseSortOrderValues.DESC.value),
                    request = tvShowRequest,
                    isStartRequest = true,
                    callback = restoreSelectedTvShowItemLambda,
                    specialId = selectedTvShowPosition
                )
            }
        }
    }

    /**
     * Skips null shows, the id -1 item and ACL-blocked shows, and acts only in the preview or
     * player states.
     */
    internal fun refreshTvShowEnvironmentIfNeeded(selectedTvShow: TvShow?) {
        if (selectedTvShow == null || selectedTvShow.id == -1 || selectedTvShow.isBlockedByAcl) return

        val tvState = model.tvShowGlobalState
        if (tvState is TvShowModel.GlobalTvShowModelState.Preview || tvState is TvShowModel.GlobalTvShowModelState.Player) {
            val tvShow = model.selectedTvShowItem ?: return

            // The season check uses the argument, while the ids below come from the model's
            // selected show.
            if (selectedTvShow.isWithSeason == true) {
                val id = tvShow.id
                val searchData = SearchData(model.tvShowSearchString, false)
                val seasonSort = TvShowSort(BaseSortByValues.ADDEDTIME.value, BaseSortOrderValues.ASC.value)
                val requestType = PagingRequestType.TvShowSeasons
                // The key joins the show id, the request type and the search data as strings. For
                // example, id 12 gives "12" followed by both string forms, so one seasons source
                // is cached per show and search.
                val key = "" + id + requestType + searchData

                val pagingSource = pagingEngine.pagingObjectsStorage[key]
                // A missing seasons source is built with the season request and stored under that
                // key. In both cases the source is sent to the screens again.
                if (pagingSource == null) {
                    val options = PagingTvShowSeasonRequestOptions(
                        searchData,
                        seasonSort,
                        pagingEngine.threads,
                        requestType,
                        id,
                        key
                    )
                    val newPagingSource = PagingSourceImpl(
                        PagingLiveEventsRequestEngine(options, tvShowSeasonRequest),
                        pagingEngine.pagingOptions,
                        TvShowSeason::class.java,
                        id
                    )
                    pagingEngine.pagingObjectsStorage[key] = newPagingSource
                    pagingEngine.sendObject(newPagingSource, scope)
                } else {
                    pagingEngine.sendObject(pagingSource, scope)
                }
            } else {
                // Shows without seasons load their episodes straight away, filtered by the
                // selected season id, which may be null.
                pagingEngine.getTvShowEpisodeTypePaging(
                    tvShowId = tvShow.id,
                    q = SearchData(model.tvShowSearchString, false),
                    scope = scope,
                    sort = TvShowSort(BaseSortByValues.SORT_ORDER.value, BaseSortOrderValues.ASC.value),
                    seasonId = model.selectedSeasonItem?.id,
                    request = tvShowEpisodeRequest
                )
            }
        }
    }

}
