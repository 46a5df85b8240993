/*
 * Resolves the playable media for a movie, choosing either the trailer URL or the full movie URL
 * together with the matching start position.
 */
package com.tordanor.android.vod_core.movies

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.media.SimpleMediaData
import com.tordanor.android.base_core.domain.movie.Movie
import kotlin.coroutines.cancellation.CancellationException

internal class ChangedSelectedMovieBasicPlayerItem(
    private val moviesUseCase: MoviesUseCase,
    private val movie: Movie
) {

    suspend operator fun invoke(): SimpleMediaData {
        val media = try {
            // The trailer flag is read again when the result is built, after the suspending fetch.
            if (moviesUseCase.model.getIsTrailerActive()) {
                moviesUseCase.repository.getMovieTrailerUrl(movie.id)
            } else {
                moviesUseCase.repository.getMovieUrl(movie.id)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any failure other than cancellation becomes an error result with no arguments, and
            // its data is passed on as the media source.
            DataResult.error()
        }
        return SimpleMediaData(
            media.data,
            movie.id,
            if (moviesUseCase.model.getIsTrailerActive()) moviesUseCase.model.getTrailerPosition() else movie.latestPosition
        )
    }
}
