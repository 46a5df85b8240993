package com.tordanor.android.vod_ui.presentation.stb.movies

import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.paging.PagingSource

sealed class MoviePlayerUiState {
    /**
     * Holds the current and the previous selected movie, either of which may be null, next to the
     * paging source of items.
     */
    data class Content(
        val pagingSourceItems: PagingSource,
        val state: MoviesModel.GlobalMoviesModelState.Player,
        val selectedItem: Movie?,
        val oldSelectedItem: Movie?,
        val selectedMainCategory: MovieCategory,
        val selectedSubCategory: MovieCategory
    ) : MoviePlayerUiState()
}
