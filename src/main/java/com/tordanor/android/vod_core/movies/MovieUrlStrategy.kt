/*
 * Turns the result of a movie URL request into a playback event, either for picture-in-picture or
 * for the normal player. manageMovieUrl passes an error result to the use case's error handling.
 * It then builds a PlayerItem from the returned URL, the selected movie's metadata and the trailer
 * state held in the use case model. Both modes carry the same PlayerItem fields and the same
 * refetch lambda; only the PiP event also gets a start position. The event is emitted through the
 * use case's refreshEvent.
 */
package com.tordanor.android.vod_core.movies

import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.getDataSourceNameForMovie
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.SimpleMediaData
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl
import com.tordanor.android.vod_core.movies.entity.MovieUrl

/**
 * manageMovieUrl reads muc's model and repository and emits its event through muc.
 */
class MovieUrlStrategy(private val muc: MoviesUseCase) {
    suspend fun manageMovieUrl(movieReceiverData: DataResult<MovieUrl>, selectedMovieRow: Movie, isWithPip: Boolean) {
        // An ERROR result is handed to the use case's error handling, but the method does not
        // return, so an event is still emitted with whatever data the result holds, possibly null.
        if (movieReceiverData.requestStatus is RequestStatus.ERROR) {
            muc.noConnectionNoSessionErrorProcessing(movieReceiverData)
        }
        val url = movieReceiverData.data
        val movie = selectedMovieRow
        val title = movie.name
        // The id comes from the URL result, not from selectedMovieRow, so it is null when the
        // result has no data; the refetch lambdas below use selectedMovieRow.id instead.
        val movieId = movieReceiverData.data?.id
        val dataSourceName = getDataSourceNameForMovie(muc.model.getMovieGlobalState().dataType, muc.model.selectedSubCategory.name)
        val isTrailer = muc.model.getIsTrailerActive()
        // While a trailer is active, the saved trailer position is used; otherwise playback
        // resumes at the movie's latestPosition.
        val positionBeforeClosed = if (muc.model.getIsTrailerActive()) {
            muc.model.getTrailerPosition()
        } else {
            movie.latestPosition
        }
        val isAcl = movie.isBlockedByAcl
        // This value goes to isPaidItem: it is true only when no trailer is active and the movie's
        // free flag, checked against its purchase info, reports the content as unavailable.
        val isAuthorized: Boolean = !muc.model.getIsTrailerActive() && !movie.free.isContentAvailable(movie.purchaseInfo)
        // countries, laguagaes and tabName are always empty, so programName, programStartTime and
        // episodeNumber are sent empty, while stars and directors fill programEndTime and
        // seasonNumber.
        val countries = ""
        val laguagaes = ""
        val stars = movie.stars ?: ""
        val tabName = ""
        val thumb = movie.img
        val description = movie.description
        val directors = movie.directors ?: ""

        if (isWithPip) {
            // startPosition is set only while a trailer is active; otherwise it is null.
            val trailer = if (muc.model.getIsTrailerActive()) muc.model.getTrailerPosition() else null
            muc.refreshEvent(
                CommonEvent.PipVideoEvent(
                    PlayerItem(
                        name = title ?: "",
                        sourceDataName = dataSourceName,
                        mediaUrl = url,
                        id = movieId,
                        mediaStatisticsType = MediaStatisticsType.VOD,
                        isLocked = false,
                        isTrailer = isTrailer,
                        latestPosition = positionBeforeClosed,
                        isBlocked = isAcl,
                        isPaidItem = isAuthorized,
                        streamType = StreamType.Vod,
                        logoUrl = thumb,
                        description = description,
                        programName = countries,
                        programStartTime = laguagaes,
                        programEndTime = stars,
                        seasonNumber = directors,
                        episodeNumber = tabName,
                        tvShowName = "",
                    ) {
                        // When the player calls this lambda, it fetches a fresh URL for
                        // selectedMovieRow and checks the trailer flag at that moment, rather than
                        // using the one captured in isTrailer.
                        val movieUrlTemp = if (!muc.model.getIsTrailerActive()) {
                            (muc.repository as VodRepositoryImpl).getMovieUrl(selectedMovieRow.id)
                        } else {
                            (muc.repository as VodRepositoryImpl).getMovieTrailerUrl(selectedMovieRow.id)
                        }.data
                        SimpleMediaData(
                            movieUrlTemp,
                            selectedMovieRow.id,
                            if (muc.model.getIsTrailerActive()) muc.model.getTrailerPosition() else selectedMovieRow.latestPosition,
                        )
                    },
                    startPosition = trailer,
                ),
            )
        } else {
            // The non-PiP event carries the same PlayerItem but no start position.
            muc.refreshEvent(
                CommonEvent.VideoEvent(
                    PlayerItem(
                        name = title ?: "",
                        sourceDataName = dataSourceName,
                        mediaUrl = url,
                        id = movieId,
                        mediaStatisticsType = MediaStatisticsType.VOD,
                        isLocked = false,
                        isTrailer = isTrailer,
                        latestPosition = positionBeforeClosed,
                        isBlocked = isAcl,
                        isPaidItem = isAuthorized,
                        streamType = StreamType.Vod,
                        logoUrl = thumb,
                        description = description,
                        programName = countries,
                        programStartTime = laguagaes,
                        programEndTime = stars,
                        seasonNumber = directors,
                        episodeNumber = tabName,
                        tvShowName = "",
                    ) {
                        val movieUrlTemp = if (!muc.model.getIsTrailerActive()) {
                            (muc.repository as VodRepositoryImpl).getMovieUrl(selectedMovieRow.id)
                        } else {
                            (muc.repository as VodRepositoryImpl).getMovieTrailerUrl(selectedMovieRow.id)
                        }.data
                        SimpleMediaData(
                            movieUrlTemp,
                            selectedMovieRow.id,
                            if (muc.model.getIsTrailerActive()) muc.model.getTrailerPosition() else selectedMovieRow.latestPosition,
                        )
                    },
                ),
            )
        }
    }
}
