/*
 * Builds a MovieUiModel from the current MoviesModel. It keeps the player item only while the
 * global state is Player, and keeps each paging source only when its identity key matches the
 * expected key.
 */
@file:JvmName("MovieUiModelKt")

package com.tordanor.android.vod_ui.presentation.stb.movies.compose.entity

import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.paging.PagingSource

fun generateMovieUiModel(
    model: MoviesModel,
    item: PlayerItem?,
    source: PagingSource<*>?,
    source1: PagingSource<*>?,
    movie: Movie?,
    expectedPagingKey: Map<String, String>,
): MovieUiModel {
    val globalState = model.getMovieGlobalState()
    val selectedMainCategory = model.selectedMainCategory
    val selectedSubCategory = model.selectedSubCategory
    val videoItem: PlayerItem? = if (globalState is MoviesModel.GlobalMoviesModelState.Player) item else null
    val selectedItem = model.selectedMovie
    // Key "2" guards the category source. If that key is missing or the source's identity key
    // differs, the source becomes null and is not shown.
    val pagingSourceCategory: PagingSource<*>? = if (source != null && expectedPagingKey["2"] != null && source.getIdentityKey() == expectedPagingKey["2"]) {
        source
    } else {
        null
    }
    // Key "1" guards the items source in the same way.
    val pagingSourceItems: PagingSource<*>? = if (source1 != null && expectedPagingKey["1"] != null && source1.getIdentityKey() == expectedPagingKey["1"]) {
        source1
    } else {
        null
    }
    // Movie is stored as oldSelectedMovie, while selectedItem comes from the model, and the key
    // map is kept as given.
    return MovieUiModel(pagingSourceCategory, pagingSourceItems, selectedItem, selectedMainCategory, globalState, videoItem, selectedSubCategory, movie, expectedPagingKey)
}
