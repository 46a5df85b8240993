/*
 * Defines the closed set of movie-screen actions as subtypes of BaseAction, each carrying its
 * inputs as read-only fields. Because MovieAction is sealed, a when over it can list every subtype
 * and be checked as exhaustive. The data classes compare by their field values, while the
 * parameterless objects are single shared instances.
 */
package com.tordanor.android.base_core.domain.movie

import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.vod.VodProgressDto

sealed class MovieAction : BaseAction() {

    data class InitialAction(val state: MoviesModel.GlobalMoviesModelState?) : MovieAction()
    data class SelectMovieAction(val movie: Movie?, val isRequestUrlEnable: Boolean) : MovieAction()
    /**
     * Only the four trailing flags have defaults, so callers must still pass state, both
     * categories, movie, stack item and trailer flag; by default navigation is requested and no
     * search string is set.
     */
    data class UpdateModelState(
        val state: MoviesModel.GlobalMoviesModelState,
        val mainCategory: MovieCategory,
        val subCategory: MovieCategory?,
        val movie: Movie?,
        val newGlobalMovieStackItem: NavigationItems?,
        val isTrailerActive: Boolean,
        val isNeedNavigate: Boolean = true,
        val searchString: String? = null,
        val isNeedSavePrevItem: Boolean = false,
        val isDetailComponentNeedWorkWithItem: Boolean = false
    ) : MovieAction()

    data class UpdateScreenState(val newScreenState: NavigationItems) : MovieAction()
    data class RequestPageContentForCategories(
        val startPosition: Int,
        val isNeedSeeAllButton: Boolean,
        val isMainCategories: Boolean,
        val validatingKey: Int
    ) : MovieAction()

    /**
     * movie defaults to null but progressData has no default, so every caller must pass it
     * explicitly, even when it is null.
     */
    data class OnBackAction(val movie: Movie? = null, val progressData: VodProgressDto?, val isWithNavigate: Boolean) : MovieAction()

    /**
     * This and the other objects carry no data, and each use refers to the same instance.
     */
    object RequestUrlAction : MovieAction()
    object InitialPipAction : MovieAction()

    /**
     * Both movie and id are nullable, so either one may be absent.
     */
    data class RequestUrlByMovieId(val movie: Movie?, val id: Int?) : MovieAction()

    /**
     * newValue defaults to null, so callers can leave it out.
     */
    data class UpdateMovieFavoriteStateAction(
        val movie: Movie,
        val position: Int,
        val isRefreshEnable: Boolean,
        val newValue: Boolean? = null
    ) : MovieAction()

    data class ForceSaveMoviePositionForPip(val position: Long?, val duration: Long?, val vod: Movie?) : MovieAction()

    data class UpdateFavoriteStateAction(val movie: Movie, val isFavorite: Boolean?, val position: Int?, val isWatched: Boolean) : MovieAction()

    /** The player's progress on a movie (the selected one when movie is null), saved on the way. */
    data class SaveProgressAction(val movie: Movie?, val position: Long?, val duration: Long?, val isFinished: Boolean) : MovieAction()

    /** The list shows another kind of movies. */
    data class UpdateDataType(val dataType: SourceDataType) : MovieAction()

    object UpdatePlayerAction : MovieAction()
    object UnsubscribeCurrentPlayer : MovieAction()
    object BundleBackClickListener : MovieAction()
}
