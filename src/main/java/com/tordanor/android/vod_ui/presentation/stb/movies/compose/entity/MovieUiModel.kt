/*
 * Holds one snapshot of what the STB movie screen shows: the category and item paging sources
 * (either may be null), the selected categories and movies, the global state, the player item and
 * the keys used to accept the sources.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.entity

import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.paging.PagingSource

data class MovieUiModel(
    val pagingSourceCategory: PagingSource<*>?,
    val pagingSourceItems: PagingSource<*>?,
    val selectedItem: Movie?,
    val selectedMainCategory: MovieCategory,
    val state: MoviesModel.GlobalMoviesModelState,
    val videoItem: PlayerItem?,
    val selectedSubCategory: MovieCategory,
    val oldSelectedMovie: Movie?,
    val expectedPagingKey: Map<String, String>
)
