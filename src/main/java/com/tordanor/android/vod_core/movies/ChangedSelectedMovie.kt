/*
 * Updates the selection state of a MoviesUseCase when the user moves to another movie, then
 * notifies observers and, if asked, starts fetching the stream URL. The movie is reloaded from the
 * database and stored as model.selectedMovie. For default and search listings, its absolute index
 * within the category's cached pages goes to model.listPosition. A PlayerItem with no URL, but
 * with a lambda that fetches one, is sent along with the new and old movie in a
 * RefreshSelectMovieEvent, and only then does the URL request follow.
 */
package com.tordanor.android.vod_core.movies

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.getDataSourceNameForMovie
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.SimpleMediaData
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl
import com.tordanor.android.vod_core.movies.entity.MovieEvent
import kotlinx.coroutines.delay

internal suspend fun MoviesUseCase.changedSelectedMovie(movie: Movie?, isRequestUrlEnable: Boolean, oldMovie: Movie?) {
    var playerItem: PlayerItem? = null

    if (movie != null) {
        // The cast assumes the repository is a VodRepositoryImpl; any other implementation throws
        // ClassCastException here and inside the URL lambda.
        val vodRepositoryImpl = repository as VodRepositoryImpl
        val updatedMovie = vodRepositoryImpl.dbDataSource.refreshMovieFromDB(movie)
        model.selectedMovie = updatedMovie
        // For any other data type, listPosition keeps its previous value.
        if (model.getMovieGlobalState().dataType == SourceDataType.DefaultType || model.getMovieGlobalState().dataType == SourceDataType.SearchType) {
            val categoryId = model.selectedSubCategory.id
            val categoryPages = vodRepositoryImpl.movieCache[categoryId]
            var position = -1

            // Absolute position of the selected movie across the cached pages of the category
            for (page in categoryPages?.values.orEmpty()) {
                val indexOfSelectedMovie = page.content?.indexOfFirst { cachedMovie -> cachedMovie.id == movie.id }
                val pageNumber = page.number
                // Pages without content or without a number are skipped, and if no page holds the
                // movie, listPosition becomes -1. Example: index 3 on page 2 gives 3 + 2 *
                // MAX_ITEMS_IN_HOME_PAGE_ROW.
                if (indexOfSelectedMovie != null && indexOfSelectedMovie != -1 && pageNumber != null) {
                    position = indexOfSelectedMovie + pageNumber * ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW
                    break
                }
            }
            model.listPosition = position
        }
    } else {
        model.selectedMovie = null
    }

    // playerItem stays null when URL requests are disabled or no movie is selected, and the event
    // carries that null.
    if (isRequestUrlEnable && movie != null) {
        playerItem = PlayerItem(
            name = movie.name ?: "",
            sourceDataName = getDataSourceNameForMovie(model.getMovieGlobalState().dataType, model.selectedSubCategory.name),
            mediaUrl = null,
            id = movie.id,
            mediaStatisticsType = MediaStatisticsType.VOD,
            isLocked = false,
            isTrailer = model.getIsTrailerActive(),
            latestPosition = movie.latestPosition,
            isBlocked = movie.isBlockedByAcl,
            isPaidItem = !model.getIsTrailerActive() && !movie.free.isContentAvailable(movie.purchaseInfo),
            streamType = StreamType.Vod,
            isPIPEnable = true,
            logoUrl = movie.img,
            description = movie.description,
            programName = "",
            programStartTime = "",
            programEndTime = movie.stars ?: "",
            seasonNumber = movie.directors ?: "",
            episodeNumber = "",
            tvShowName = "",
        ) {
            // The lambda reads the trailer flag when it runs, not when the item is built, and
            // picks the trailer or full-movie URL and the matching start position from that.
            val movieUrlTemp = if (!model.getIsTrailerActive()) {
                (repository as VodRepositoryImpl).getMovieUrl(movie.id)
            } else {
                (repository as VodRepositoryImpl).getMovieTrailerUrl(movie.id)
            }.data
            SimpleMediaData(
                movieUrlTemp,
                movie.id,
                if (model.getIsTrailerActive()) model.getTrailerPosition() else movie.latestPosition,
            )
        }
    }

    val movieEvent = MovieEvent.RefreshSelectMovieEvent(movie, oldMovie, playerItem)
    refreshEvent(movieEvent)

    if (isRequestUrlEnable && movie != null) {
        // A 30 ms pause separates the refresh event from the getMovieUrl() request.
        delay(30L)
        getMovieUrl()
    }
}
