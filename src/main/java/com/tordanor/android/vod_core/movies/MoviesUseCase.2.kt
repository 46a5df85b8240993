/*
 * Handles movie screen actions by launching suspend work on a coroutine scope, and supplies a
 * movie-list request for category content. Each incoming action is matched by type inside one
 * launched coroutine, so onAction returns at once and the work runs asynchronously. A model update
 * is followed, in order, by a start event and a URL lookup. A search clears paging before
 * requesting data again, and a back action passes playback progress on. Category requests go
 * through the repository, and any result with an error status is handed to shared error processing
 * before it is returned as it was.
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

/**
 * Implements BaseUseCase, so work reaches this class through onAction; the repository and
 * masterBrain are fixed for the life of the instance.
 */
class MoviesUseCase(
    private val repository: VodRepository,
    private val masterBrain: MasterBrain,
) : BaseUseCase {

    /**
     * Takes request options and a string map, but ignores the map, so only the options decide
     * which movies the repository is asked for.
     */
    private val categoryContentRequest: suspend (DefaultRequestOptions, Map<String, String>) -> DataResult<List<Movie>> =
        { options, _ ->
            repository.getMovies(options).also {
                // Only an ERROR status triggers the error processing. Because also returns its
                // receiver, the caller still gets the same error result and can react to it.
                if (it.requestStatus is RequestStatus.ERROR) noConnectionNoSessionErrorProcessing(it)
            }
        }

    override fun onAction(action: Action) {
        // Every branch runs inside this launched coroutine, so the caller is never blocked. Two
        // actions sent close together each get their own coroutine, and nothing here orders them
        // against each other.
        defaultScope.launch {
            when (action) {
                is MovieAction.UpdateModelState -> {
                    // All values carried by the action are applied first: category, movie, stack
                    // item, state, subcategory, trailer flag and search string.
                    doUpdateModel(
                        action.getMainCategory(),
                        action.getMovie(),
                        action.getNewGlobalMovieStackItem(),
                        action.getState(),
                        action.getSubCategory(),
                        action.isTrailerActive(),
                        action.getSearchString(),
                    )
                    // Runs only after doUpdateModel has returned, so the event is formed from the
                    // updated model rather than the previous one.
                    formStartEvent()
                    // Comes last in this branch, after both the model update and the start event.
                    getMovieUrl()
                }

                is MovieAction.RequestUrlAction -> {
                    // The same call serves both cases; the action's isTrailer flag picks between
                    // the movie itself and its trailer.
                    requestUrl(action.movie, action.isTrailer)
                }



                is CommonAction.BackAction -> {
                    // For a back action the first argument is always true and the last is always
                    // null. Position, duration, finished state and the player-origin flag come
                    // straight from the action.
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
                    // Paging is cleared before the request, so the search results start from empty
                    // pages instead of being added to the pages of the previous query.
                    pagingEngine.clearPaging()
                    // Requests again using the data type held in the current global movie state,
                    // with the flag set to true for this search-driven request.
                    requestData(model.getMovieGlobalState().getDataType(), true)
                }


                else -> {
                    // nothing
                }
            }
        }
    }
}
