package com.tordanor.android.vod_core.movies

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.analytics.AnalyticsContentType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.sse.SseAwaitItemData
import com.tordanor.android.base_core.sse.SseContentType
import com.tordanor.android.base_core.sse.SseEngineProvider
import kotlin.Pair
import kotlinx.coroutines.launch

class MoviesUseCase : VodUseCase() {

    override suspend fun onAction(action: Action) {
        when (action) {
            is BrainAction.SignRegAction -> {
                masterBrain.onAction(action)
            }
            is MovieAction.InitialAction -> {
                formStartEvent()
            }
            is MovieAction.UpdateModelState -> {
                // This is read before doUpdateModel changes the global state. Position restore is
                // skipped only when leaving Search.
                model.setIsNeedRestorePosition(model.movieGlobalState !is MoviesModel.GlobalMoviesModelState.Search)
                doUpdateModel(action.mainCategory, action.movie, action.newGlobalMovieStackItem, action.state, action.subCategory, action.isTrailerActive, isNeedSavePrevItem = action.isNeedSavePrevItem)
                formStartEvent()
            }
            is MovieAction.SelectMovieAction -> {
                // The current selection is read before the coroutine starts, so the launched work
                // receives the movie that was selected before this action.
                val oldMovie = model.getSelectedMovie()
                defaultScope.launch {
                    changedSelectedMovie(action.movie, action.isRequestUrlEnable, oldMovie)
                }
            }
            is MovieAction.RequestUrlAction -> {
                getMovieUrl()
            }
            is CommonAction.RequestUrlAction -> {
                val movie = action.item
                if (movie is Movie) requestUrl(movie, action.isTrailer)
            }
            is MovieAction.OnBackAction -> {
                // Progress is saved only when the player reported it and the user is not a guest.
                // Otherwise the back step runs directly without saving.
                if (action.progressData != null && !AppConfigProvider.config.isGuestMode) {
                    val pointer = action.progressData?.latestPosition
                    val duration = action.progressData?.duration
                    // Missing values count as finished: a null position becomes 1 and a null
                    // duration 0, so both null gives 1 >= 0. Position 5400000 of duration 5400000
                    // is finished, while a null position with duration 6000 is not.
                    val isVideoFinished = (action.progressData?.latestPosition ?: 1L) >= (action.progressData?.duration ?: 0L)
                    updateMovieProgressData(true, pointer, duration, isVideoFinished, action.isWithNavigate, null)
                } else {
                    onBack(action.movie, action.isWithNavigate)
                }
            }
            is CommonAction.UpdatePlayingPositionAction -> {
                if (!AppConfigProvider.config.isGuestMode) {
                    // Guests never store playing position. Non-movie items are passed on as null.
                    updateMovieProgressData(false, action.currentPosition, action.duration, action.isVideoFinished, false, action.item as? Movie)
                }
            }
            is MovieAction.UpdateMovieFavoriteStateAction -> {
                updateFavoriteStateAction(action.movie, action.newValue, action.position, action.isRefreshEnable)
            }
            is CommonAction.UpdateFavoriteStateAction -> {
                val item = action.item
                if (item is Movie) {
                    updateFavoriteStateAction(item, action.newValue, null, false)
                }
            }
            is CommonAction.SearchAction -> {
                // The categories are stored before setDefaultValues(true) resets them, so they can
                // be restored when search ends.
                model.setPreviousCategoryValues(Pair(model.getSelectedMainCategory(), model.getSelectedSubCategory()))
                val previousState = model.movieGlobalState
                val searchData = SearchData(action.searchString, action.isGlobalSearch)
                val currentState = model.movieGlobalState
                setDefaultValues(true)
                // The previous navigation item is pushed only when entering Search, so repeated
                // searches do not stack history entries.
                if (currentState !is MoviesModel.GlobalMoviesModelState.Search) {
                    model.addPreviousGlobalVodState(currentState.navItem)
                    model.setGlobalMovieState(MoviesModel.GlobalMoviesModelState.Search)
                }
                model.setSearchStr(searchData.searchString)
                val searchString = action.searchString
                if (!searchString.isNullOrEmpty()) {
                    AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.Search(AnalyticsContentType.MOVIE, searchString))
                }
                // TV boxes and non-navigating searches request results in place. Otherwise the
                // screen navigates from the state captured before the switch.
                if (action.isNeedNavigate && !AppConfigProvider.config.isTvBox) {
                    navigate(null, previousState.navItem, model.movieGlobalState.navItem)
                } else {
                    requestData(SourceDataType.SearchType, true)
                }
            }
            is MovieAction.UpdateScreenState -> {
                // The screen changes only if a state exists for this navigation item and data
                // type. The old item is pushed after the switch.
                model.getStateByNavAndDataType(action.newScreenState, model.movieGlobalState.dataType, model.movieGlobalState.navItem)?.let {
                    val previous = model.movieGlobalState
                    model.setGlobalMovieState(it)
                    model.addPreviousGlobalVodState(previous.navItem)
                    formStartEvent()
                }
            }
            is MovieAction.RequestUrlByMovieId -> {
                action.id?.let {
                    // A failed request becomes an error result, so the strategy always receives a
                    // result. It still requires action.movie to be non-null whenever an id is
                    // given.
                    val result = try {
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
            is MovieAction.ForceSaveMoviePositionForPip -> {
                action.vod?.let {
                    doSaveMoviePlayingPosition(action.position, action.duration, it)
                }
            }
            is CommonAction.DirectNavigateAction -> {
                navigate(null, null, action.navigateItems)
            }
            is CommonAction.SaveTrailerPosition -> {
                model.setTrailerPosirion(action.position)
            }
            is CommonAction.CheckPaymentStateAction -> {
                // The interaction flag stays set while the repository refreshes the item and is
                // cleared below.
                masterBrain.onAction(BrainAction.UpdateUserInteractionAction(true))
                var entity: BaseNameEntity? = null
                var result: DataResult<*>? = null
                val movie = action.movie
                if (movie != null) {
                    entity = movie
                    result = repository.updateSingleMovie(movie)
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
                        result = repository.updateSingleBundleById(bundleItem.id, model.movieGlobalState.dataType)
                        val data = result?.data as BundleItem?
                        if (data?.purchaseInfo != null) {
                            // Propagate the purchase info to every cached copy of the bundle and its movies
                            val bundleSource = pagingEngine.pagingObjectsStorage.values.firstOrNull {
                                // The movie list of this bundle is the paging source whose
                                // "bundleIdKey" equals the bundle id as a string.
                                it.additionalKeys["bundleIdKey"] == data.id.toString()
                            }
                            val bundlesListSource = pagingEngine.pagingObjectsStorage.values.firstOrNull {
                                it.retrieveClass() == BundleItem::class.java
                            }
                            if (bundlesListSource != null) {
                                // The cached bundles list may hold null entries, so they are
                                // skipped before comparing ids.
                                val cachedBundle = bundlesListSource.dataList?.firstOrNull { it != null && data.id == it.id } as? BundleItem
                                cachedBundle?.purchaseInfo = data.purchaseInfo
                            }
                            bundleSource?.dataList?.forEach { item ->
                                if (item is Movie && item.id != -1) {
                                    item.purchaseInfo = data.purchaseInfo
                                }
                            }
                            // The bundle held by the current data type is a separate reference, so
                            // it is updated too.
                            val currentBundle = (model.movieGlobalState.dataType as? SourceDataType.MovieBundleType)?.bundleItem
                            if (currentBundle != null && currentBundle.id == data.id) {
                                currentBundle.purchaseInfo = data.purchaseInfo
                            }
                            action.bundleItem?.purchaseInfo = data.purchaseInfo
                        }
                        if (data != null && data.purchaseInfo == null) {
                            // Not purchased yet: wait for the purchase event over SSE
                            SseEngineProvider.sseEngine?.runSseProcessWithDefaultLifecycleTimeForItem(
                                SseAwaitItemData(data.id, SseContentType.VOD_SET_PURCHASE_EVENT, null)
                            )
                        }
                    }
                }
                masterBrain.onAction(BrainAction.UpdateUserInteractionAction(false))
                // If the refresh returned no data, the event carries the entity from the action
                // instead. That entity is null when neither a movie nor a bundle was given.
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
