/*
 * Models a movie's preview screen as empty, loading, or content. Content pairs the paging source
 * and the model's preview state with the categories.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies

import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.paging.PagingSource

/** A movie's details, with the list it was chosen from (more like this). */
sealed class MoviePreviewUiState {
    data object Empty : MoviePreviewUiState()

    data object Loading : MoviePreviewUiState()

    /**
     * Holds both selectedItem and oldSelectedMovie, and either may be null.
     */
    data class Content(
        val pagingSourceItems: PagingSource<*>,
        val state: MoviesModel.GlobalMoviesModelState.Preview,
        val selectedItem: Movie?,
        val oldSelectedMovie: Movie?,
        val selectedMainCategory: MovieCategory,
        val selectedSubCategory: MovieCategory,
    ) : MoviePreviewUiState()
}
