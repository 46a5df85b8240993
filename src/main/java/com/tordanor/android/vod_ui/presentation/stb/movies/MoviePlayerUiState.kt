/*
 * Describes the movie player screen as one of three states: a stream request in progress, a
 * trailer for one non-null movie, or content with the item paging source, the player model state
 * and the current and previous selection.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies

import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.paging.PagingSource

sealed class MoviePlayerUiState {
    /**
     * Keeps oldSelectedItem beside selectedItem, both nullable, so the previous and current movies
     * are held together.
     */
    data class Content(
        val pagingSourceItems: PagingSource<*>,
        val state: MoviesModel.GlobalMoviesModelState.Player,
        val selectedItem: Movie?,
        val oldSelectedItem: Movie?,
        val selectedMainCategory: MovieCategory,
        val selectedSubCategory: MovieCategory
    ) : MoviePlayerUiState()

    /** The movie's stream is being asked for. */
    data object UiPlayerLoading : MoviePlayerUiState()

    /** The trailer of selectedItem plays. */
    data class Trailer(val selectedItem: Movie) : MoviePlayerUiState()
}
