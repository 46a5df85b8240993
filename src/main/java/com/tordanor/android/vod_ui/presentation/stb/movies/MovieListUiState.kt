/*
 * Models the movie grid screen as loading, empty, or content. Content carries the star-typed
 * paging source of its items, the model's list state, a nullable focused movie, and the chosen
 * main and sub categories.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies

import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.paging.PagingSource

/** A grid of movies (a category, a bundle, favourites, purchases or search results). */
sealed class MovieListUiState {
    data object UiListLoading : MovieListUiState()

    data object UiListEmpty : MovieListUiState()

    /**
     * Callers cast the source's items themselves. selectedItem may be null.
     */
    data class Content(
        val pagingSourceItems: PagingSource<*>,
        val state: MoviesModel.GlobalMoviesModelState.List,
        val selectedItem: Movie?,
        val selectedMainCategory: MovieCategory,
        val selectedSubCategory: MovieCategory,
    ) : MovieListUiState()
}
