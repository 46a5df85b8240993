/*
 * Runs one screen action for the TV-show feature against the use case it is given, which holds the
 * model, repository, paging engine, scope and master brain that the branches read or change. A
 * caller builds a processor around one action and awaits process(). Most branches change the
 * shared model and then ask the use case to restart the screen, navigate or load data; sign-in
 * goes straight to the master brain. The payment check is the longest path. It re-fetches the most
 * specific item it was given (episode, then season, then bundle, then show) and starts an SSE wait
 * when no purchase info comes back. Then it waits a delay that depends on the item, clears the
 * user-interaction flag and emits a refresh event carrying either the fresh item or the one it
 * asked about.
 */
package com.tordanor.android.vod_core.tv_show

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.analytics.AnalyticsContentType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.domain.tv_show.TvShowSort
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.qa.QAUtils
import com.tordanor.android.base_core.sse.SseAwaitItemData
import com.tordanor.android.base_core.sse.SseContentType
import com.tordanor.android.base_core.sse.SseDataMetadata
import com.tordanor.android.base_core.sse.SseEngineProvider
import com.tordanor.android.vod_core.tv_show.paging.getTvShowEpisodeTypePaging

import kotlinx.coroutines.delay

/**
 * Holds only the action and the use case; all state lives in the use case's model, so a nested
 * dispatch just wraps the same use case in another processor.
 */
class TvShowActionProcessor(private val action: Action, private val tsuc: TvShowUseCase) {

    /**
     * A single when over the action's runtime type; an action matching no branch has no effect,
     * and the call suspends as long as the chosen use-case call does.
     */
    suspend fun process() {
        when (action) {
            is TvShowAction.InitialAction -> {
                // The two initial actions differ only in the PiP flag given to formStartEvent.
                tsuc.formStartEvent(isPiPEnabled = false)
            }

            is TvShowAction.InitialPipAction -> {
                tsuc.formStartEvent(isPiPEnabled = true)
            }

            is CommonAction.UpdateScreenState -> {
                // Finds the state for the requested value within the current data type and nav
                // item; null means no state fits that pair, and the action then changes nothing.
                val sreenState = tsuc.model.getStateByNavAndDataType(
                    state = action.value,
                    type = tsuc.model.tvShowGlobalState.type,
                    nav = tsuc.model.tvShowGlobalState.navItem
                )
                // Captured before setGlobalTvShowState so that the nav item pushed onto the
                // history is the one being left, not the new one.
                val previousState = tsuc.model.tvShowGlobalState

                if (sreenState != null) {
                    tsuc.model.setGlobalTvShowState(sreenState)
                    tsuc.model.addPreviousGlobalVodState(previousState.navItem)
                    tsuc.formStartEvent(isPiPEnabled = false)
                }
            }

            is BrainAction.SignRegAction -> {
                tsuc.masterBrain.onAction(action)
            }

            is CommonAction.CheckPaymentStateAction -> {
                // Raises the user-interaction flag before the network round trips;
                // processPaymentState lowers it again after its delay, so the two calls stay
                // paired.
                tsuc.masterBrain.onAction(BrainAction.UpdateUserInteractionAction(true))
                processPaymentState(action)
            }

            // A bundle's "How to watch": a guest signs in, anyone else has the bundle checked with
            // the server, as a title's is.
            is TvShowAction.OnBundleClickAction -> {
                // The nested processor goes through the CheckPaymentStateAction branch, so the
                // interaction flag is raised and lowered for bundles too.
                if (AppConfigProvider.config.isGuestMode()) tsuc.masterBrain.onAction(BrainAction.SignRegAction)
                else TvShowActionProcessor(CommonAction.CheckPaymentStateAction(bundleItem = action.bundle), tsuc).process()
            }

            is TvShowAction.SelectTvShowSeason -> {
                // With no show selected, a season selection is dropped.
                val tvShowId = tsuc.model.selectedTvShowItem?.id ?: return

                // A season is applied only when its parent id equals the selected show's id; a
                // season for any other show is ignored.
                if (action.parentTvShowId == tvShowId) {
                    // Nulls the selected episode before selectSeason runs, so no earlier episode
                    // is carried into the new season.
                    if (action.forceClearEpisode) {
                        tsuc.model.selectedEpisodeItem = null
                    }
                    tsuc.selectSeason(action.tvShowSeason, action.isNeedRefresh, action.newSelectedEpisode)
                }
            }

            is TvShowAction.UpdateModelAction -> {
                val previousState = tsuc.model.tvShowGlobalState
                // The search string is handed on only when the current data type is global search;
                // in every other case null is passed.
                val query: String? = if (previousState.type == SourceDataType.GlobalSearchTvShowType)
                    tsuc.model.tvShowSearchString
                else null

                // Position restore is turned off only when the state being left is Search.
                tsuc.model.setIsNeedRestorePosition(previousState !is TvShowModel.GlobalTvShowModelState.Search)

                tsuc.doUpdateModel(
                    episode = action.selectedEpisode,
                    season = action.selectedSeason,
                    show = action.selectedTvShow,
                    state = action.state,
                    lastNav = action.newStackItem,
                    trailer = action.isTrailerActive,
                    mainCategory = action.mainCategory,
                    subCategory = action.subCategory,
                    searchString = query
                )

                // Navigation goes from the captured previous nav item to the nav item of the state
                // doUpdateModel just set; without navigation the screen restarts in place.
                if (action.isNeedNavigate) {
                    tsuc.navigate(
                        null,
                        previousState.navItem,
                        tsuc.model.tvShowGlobalState.navItem
                    )
                } else {
                    tsuc.formStartEvent(isPiPEnabled = false)
                }
                // Entering Player with neither an episode nor an active trailer falls back to the
                // first episode, after the navigation or restart above.
                if (action.state is TvShowModel.GlobalTvShowModelState.Player && action.selectedEpisode == null && !action.isTrailerActive) {
                    tsuc.selectFirstEpisode()
                }
            }

            is TvShowAction.SelectTvShowAction -> {
                // Either loads the environment of the given show or selects it straight into a
                // non-PiP ExoPlayer.
                if (action.isNeedLoadEnvironment) {
                    tsuc.refreshTvShowEnvironmentIfNeeded(action.tvShow)
                    // The details open on the show's first season, whose episodes load with it, unless a season
                    // was chosen while it was asked for.
                    val show = action.tvShow
                    // All four must hold: the show has seasons, is not blocked by ACL, has no
                    // season selected yet, and the screen is in Preview.
                    if (show?.isWithSeason == true && !show.isBlockedByAcl && tsuc.model.selectedSeasonItem == null &&
                        tsuc.model.tvShowGlobalState is TvShowModel.GlobalTvShowModelState.Preview
                    ) {
                        // The first season is selected with a refresh and no preset episode.
                        tsuc.getFirstSeason(show)?.takeIf { tsuc.model.selectedSeasonItem == null }?.let { tsuc.selectSeason(it, true, null) }
                    }
                } else {
                    tsuc.selectTvShow(action.tvShow, withExoPlayer = true, isPip = false)
                }
            }

            is TvShowAction.RequestUrlAction -> {
                tsuc.getTvShowUrl()
            }

            is TvShowAction.SelectTvShowEpisode -> {
                tsuc.selectEpisode(action.tvShowEpisode)
            }

            is TvShowAction.UpdateFavoriteState -> {
                tsuc.updateFavoriteStateAction(
                    tvShow = action.tvShow,
                    selectedTvShowPosition = action.position,
                    shouldChangePager = action.isRefreshEnable
                )
            }

            is TvShowAction.UpdateWatchedData -> {
                // Guests record no watched progress, so the action is dropped.
                if (AppConfigProvider.config.isGuestMode()) return
                // Saves progress while staying on the screen: no back step is taken.
                tsuc.updateWatchedProgressData(
                    position = action.currentPosition,
                    duration = action.duration,
                    tvShowEpisode = action.selectedEpisode,
                    tvShowSeason = action.selectedSeason,
                    tvShow = action.selectTvShow,
                    isWatched = action.isFinished,
                    isNeedBack = false,
                    isNeedToCloseApp = true
                )
            }

            is TvShowAction.OnBackAction -> {
                // Progress is saved on back only for a non-guest who sent a progress object;
                // otherwise a plain onBack runs.
                if (action.progressDto != null && !AppConfigProvider.config.isGuestMode()) {
                    // Missing values count as 0 when deciding watched, e.g. position 1200 with
                    // duration 1500 gives false, 1500 with 1500 gives true, and with no duration
                    // any position counts as watched.
                    tsuc.updateWatchedProgressData(
                        position = action.progressDto?.latestPosition,
                        duration = action.progressDto?.duration,
                        tvShowEpisode = tsuc.model.selectedEpisodeItem,
                        tvShowSeason = tsuc.model.selectedSeasonItem,
                        tvShow = tsuc.model.selectedTvShowItem,
                        isWatched = (action.progressDto?.latestPosition ?: 0L) >= (action.progressDto?.duration ?: 0L),
                        isNeedBack = true,
                        isNeedToCloseApp = action.isWithNavigate
                    )
                } else {
                    tsuc.onBack(action.isWithNavigate)
                }
            }

            is TvShowAction.RequestTvShowEpisodes -> {
                // A null show id requests nothing.
                val tvShowId = action.tvShowId?.toInt()
                val seasonId = action.seasonId
                // If pagingEngine is null nothing is requested; otherwise episodes are paged in
                // ascending sort order, filtered by the model's search string as a local,
                // non-global search.
                if (tvShowId != null) tsuc.pagingEngine?.getTvShowEpisodeTypePaging(
                    tvShowId = tvShowId,
                    q = SearchData(
                        searchString = tsuc.model.tvShowSearchString,
                        isGlobalSearch = false
                    ),
                    scope = tsuc.scope,
                    sort = TvShowSort(
                        defaultSortBy = BaseSortByValues.SORT_ORDER.value,
                        defaultSortOrder = BaseSortOrderValues.ASC.value
                    ),
                    seasonId = seasonId,
                    request = tsuc.tvShowEpisodeRequest
                )
            }

            is TvShowAction.RequestTvShowEpisodeUrl -> {
                // Without a show no URL is requested.
                action.tvShow?.let {
                    val episodeUrl = try {
                        // The non-null assertion sits inside the try, so a missing episode id is
                        // caught like any request failure.
                        tsuc.repository.getTvShowEpisodeUrl(it.id, action.tvShowEpisodeId!!, action.seasonId)
                    } catch (e: Exception) {
                        QAUtils.CrashLoggerUtils.log(e)
                        e.printStackTrace()
                        // Any failure becomes an ERROR result with no data, so manageUrlResult
                        // handles it the same way as a failed response.
                        DataResult(RequestStatus.ERROR(e.message ?: "", e), null)
                    }
                    // A new default strategy wrapped around the same use case processes the
                    // result, with the season id and PiP flag taken from the action.
                    TvShowUseCaseDefaultStrategy(tsuc).manageUrlResult(episodeUrl, it, null, action.isPip, action.seasonId)
                }
            }

            is CommonAction.UpdateFavoriteStateAction -> {
                val item = action.item
                // Only TvShow items are handled; the new value is written on the item before the
                // use case sees it, with no position and no pager change.
                if (item is TvShow) {
                    item.isFavorite = action.newValue
                    tsuc.updateFavoriteStateAction(
                        tvShow = item,
                        selectedTvShowPosition = null,
                        shouldChangePager = false
                    )
                }
            }

            is CommonAction.RequestUrlAction -> {
                tsuc.getTvShowUrl()
            }

            is CommonAction.SearchAction -> {
                val searchString = action.searchString
                searchString?.let {
                    // Only a non-empty search string is sent to analytics.
                    if (it.isNotEmpty()) {
                        AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.Search(AnalyticsContentType.TvShow, it))
                    }
                }

                val previousCategory = Pair(tsuc.model.selectedMainCategory, tsuc.model.selectedSubCategory)
                // Stored on the model before clearModelValues runs below.
                tsuc.model.previousCategoryValues = previousCategory

                var previousState: TvShowModel.GlobalTvShowModelState? = null

                // previousState and updatePrevState hold the same state object, captured before
                // the model is cleared.
                val updatePrevState = tsuc.model.tvShowGlobalState.apply { previousState = this }

                tsuc.clearModelValues()

                // Already being in Search pushes no history and keeps the state, so repeated
                // searches do not stack entries.
                if (updatePrevState !is TvShowModel.GlobalTvShowModelState.Search) {
                    tsuc.model.addPreviousGlobalVodState(updatePrevState.navItem)
                    tsuc.model.setGlobalTvShowState(TvShowModel.GlobalTvShowModelState.Search)
                }

                // A null search string is stored as an empty one.
                tsuc.model.setSearhTvShowShtring(searchString ?: "")

                // previousState was assigned inside apply above, so the assertion below holds;
                // without navigation data is requested directly as SearchType with the action's
                // global-search flag.
                if (action.isNeedNavigate) {
                    tsuc.navigate(
                        null,
                        previousState!!.navItem,
                        tsuc.model.tvShowGlobalState.navItem
                    )
                } else {
                    tsuc.requestData(SourceDataType.SearchType, true, action.isGlobalSearch)
                }
            }

            is CommonAction.SaveTrailerPosition -> {
                tsuc.model.setTrailerPosirion(position = action.position)
            }
        }
    }

    /**
     * Re-fetches the item the action names and reports the outcome through a refresh event; the
     * when order decides which item wins when several are present, and each branch sets
     * refreshDelay because the val must be assigned on every path.
     */
    private suspend fun processPaymentState(action: CommonAction.CheckPaymentStateAction) {
        val tvShow = action.tvShow
        val tvShowSeason = action.season
        val tvShowEpisode = action.episode
        val bundle = action.bundleItem

        // The item the refresh event carries when no fresh entity comes back; each branch points
        // it at the item it asked about.
        var itemWithErrorState: BaseNameEntity? = tvShowEpisode
        val refreshDelay: Long
        val result = when {
            // An episode without a show skips this branch and falls through to the later checks.
            tvShowEpisode != null && tvShow != null -> {
                refreshDelay = 0L
                tsuc.repository.updateSingleTvShowEpisode(tvShowEpisode, tvShow.id, tvShowSeason?.id).apply {
                    val data = this.data

                    // No data or no purchase info starts an SSE wait for the episode purchase,
                    // keyed by episode id with the show and season ids as metadata; with no SSE
                    // engine nothing is awaited.
                    if ((data?.purchaseInfo == null)) {
                        val sseEngine = SseEngineProvider.sseEngine
                        if (sseEngine != null) {
                            val awaitItemData = SseAwaitItemData(
                                itemId = tvShowEpisode.id,
                                sseContentType = SseContentType.EPISODE_PURCHASE_EVENT,
                                sseDataMetadata = SseDataMetadata(tvShow.id, tvShowSeason?.id)
                            )
                            sseEngine.runSseProcessWithDefaultLifecycleTimeForItem(awaitItemData)
                        }
                    }
                }
            }
            tvShowSeason != null && tvShow != null -> {
                refreshDelay = 150L
                itemWithErrorState = tvShowSeason
                (tsuc.repository.updateSingleTvShowSeason(tvShowSeason, tvShow.id)).apply {
                    val data = this.data

                    if ((data?.purchaseInfo == null)) {
                        val sseEngine = SseEngineProvider.sseEngine
                        if (sseEngine != null) {
                            // The cast holds because itemWithErrorState was set to this season
                            // just above.
                            val awaitItemData = SseAwaitItemData(
                                itemId = (itemWithErrorState as TvShowSeason).id,
                                sseContentType = SseContentType.SEASON_PURCHASE_EVENT,
                                sseDataMetadata = SseDataMetadata(tvShow.id, tvShowSeason.id)
                            )
                            sseEngine.runSseProcessWithDefaultLifecycleTimeForItem(awaitItemData)
                        }
                    }
                }
            }
            bundle != null -> {
                itemWithErrorState = bundle
                refreshDelay = 0L
                // The bundle is re-fetched for the current state's data type.
                tsuc.repository.updateSingleBundleById(bundle.id, tsuc.model.tvShowGlobalState.type).let { bundleResult ->
                    val updatedBundle = bundleResult.data
                    val purchaseInfo = updatedBundle?.purchaseInfo

                    // With purchase info present, it is copied into every cached copy the code can
                    // find.
                    if (updatedBundle != null && purchaseInfo != null) {
                        // The source whose bundleIdKey matches this bundle's id holds the bundle's
                        // shows.
                        val nonCachedPaginSource: PagingSource<*>? = tsuc.pagingEngine.pagingObjectsStorage.values.find { ps ->
                            (ps.getAdditionalKeys()["bundleIdKey"] == updatedBundle.id.toString())
                        }

                        // The first source whose class is BundleItem holds the bundle list; its
                        // entry with the same id gets the new purchase info in place.
                        val uCasheSource: PagingSource<*>? = tsuc.pagingEngine.pagingObjectsStorage.values.find { ba ->
                            ba.retrieveClass() == BundleItem::class.java
                        }

                        uCasheSource?.getDataList()?.find { tit ->
                            tit?.let {
                                updatedBundle.id == it.id
                            } ?: false
                        }?.let { item ->
                            (item as? BundleItem)?.purchaseInfo = purchaseInfo
                        }

                        // Each show in the bundle's content source, skipping id -1, is updated
                        // through the repository with the bundle's purchase info.
                        nonCachedPaginSource?.getDataList()?.forEach {
                            it?.let { dbyItem ->
                                if (dbyItem is TvShow && dbyItem.id != -1) {
                                    tsuc.repository.updateSingleTvShowByPurchaseInfo(tvShow = dbyItem, purchaseInfo)
                                }
                            }
                        }

                        (tsuc.model.tvShowGlobalState.type as? SourceDataType.TvShowBundleType)?.bundleItem?.let {
                            // If the screen is showing this very bundle, its item is updated as
                            // well.
                            if (it.id == updatedBundle.id) {
                                it.purchaseInfo = purchaseInfo
                            }
                        }
                    }

                    // Without purchase info, an SSE wait starts for the set purchase, keyed by the
                    // bundle id.
                    if (updatedBundle?.purchaseInfo == null) {
                        val sseEngine = SseEngineProvider.sseEngine
                        if (sseEngine != null) {
                            val awaitItemData = SseAwaitItemData(
                                itemId = (itemWithErrorState as BundleItem).id,
                                sseContentType = SseContentType.TV_SHOW_SET_PURCHASE_EVENT,
                                sseDataMetadata = null
                            )
                            sseEngine.runSseProcessWithDefaultLifecycleTimeForItem(awaitItemData)
                        }
                    }

                    // Without purchase info the refresh event falls back to the requested bundle
                    if (purchaseInfo != null) bundleResult else null
                }
            }
            // The show alone is re-fetched only when no episode, season or bundle case applied.
            tvShow != null -> {
                itemWithErrorState = tvShow
                refreshDelay = 500L
                tsuc.repository.updateSingleTvShow(tvShow).apply {
                    val data = this.data

                    if ((data?.purchaseInfo == null)) {
                        val sseEngine = SseEngineProvider.sseEngine
                        if (sseEngine != null) {
                            val awaitItemData = SseAwaitItemData(
                                itemId = tvShow.id,
                                sseContentType = SseContentType.TV_SHOW_PURCHASE_EVENT,
                                sseDataMetadata = null
                            )
                            sseEngine.runSseProcessWithDefaultLifecycleTimeForItem(awaitItemData)
                        }
                    }
                }
            }
            else -> {
                // Nothing to check: no request and no delay, and the event carries a null item.
                itemWithErrorState = null
                refreshDelay = 0L
                null
            }
        }

        // Waits 0 ms for an episode, bundle or empty action, 150 ms for a season and 500 ms for a
        // show.
        delay(refreshDelay)

        // Lowers the flag raised in the CheckPaymentStateAction branch.
        tsuc.masterBrain.onAction(BrainAction.UpdateUserInteractionAction(false))

        val data = result?.data
        // Only a BaseNameEntity body counts as fresh, e.g. a bundle without purchase info gives a
        // null result, so the event carries the requested bundle instead.
        val tvShowWithUpdatedData: BaseNameEntity? = if (data is BaseNameEntity) data else null

        // The success action is passed through unchanged in either event.
        val eventStateAction = action.successAction

        if (tvShowWithUpdatedData == null) {
            tsuc.refreshEvent(CommonEvent.RefreshPaymentStateEvent(itemWithErrorState, eventStateAction))
        } else {
            tsuc.refreshEvent(CommonEvent.RefreshPaymentStateEvent(tvShowWithUpdatedData, eventStateAction))
        }
    }
}
