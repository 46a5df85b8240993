/*
 * Describes the main movie screen as loading, empty, or content that pairs a paging source with
 * the main-screen model state and the current selection.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies

import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.paging.PagingSource

sealed class MovieMainUiState {

    /**
     * selectedItem is nullable, so content can exist with no movie chosen, while both category
     * fields are always set.
     */
    data class Content(
        val pagingSourceCategory: PagingSource<*>,
        val state: MoviesModel.GlobalMoviesModelState.Main,
        val selectedItem: Movie?,
        val selectedCategory: MovieCategory,
        val selectedSubCategory: MovieCategory
    ) : MovieMainUiState()

    /** The main screen has no rows to show. */
    data object UiMainEmpty : MovieMainUiState()

    /** The rows are being loaded. */
    data object UiMainLoading : MovieMainUiState()
}
