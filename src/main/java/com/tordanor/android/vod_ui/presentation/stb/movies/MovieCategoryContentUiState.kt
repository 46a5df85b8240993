/*
 * Describes the movie category pane as one of three states: loading for a chosen category, empty,
 * or content holding a paging source, the category state and the current selection.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies

import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.paging.PagingSource

sealed class MovieCategoryContentUiState {
    /**
     * Holds only the chosen category, because no paging source or selection exists yet.
     */
    data class Loading(val selectedCategory: MovieCategory) : MovieCategoryContentUiState()

    /** The category has no rows. */
    data object Empty : MovieCategoryContentUiState()

    data class Content(
        val pagingSourceCategory: PagingSource<*>,
        val state: MoviesModel.GlobalMoviesModelState.CategoryContent,
        val selectedItem: Movie?,
        val selectedCategory: MovieCategory,
        val selectedSubCategory: MovieCategory
    ) : MovieCategoryContentUiState()
}
