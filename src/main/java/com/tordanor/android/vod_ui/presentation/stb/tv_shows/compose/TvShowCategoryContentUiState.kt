/*
 * Models a category-content screen as three states, all carrying the chosen category, sub-category
 * and a CategoryContent model state.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose

import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.paging.PagingSource

/**
 * Being sealed, a when over it can cover all three subclasses without an else branch.
 */
sealed class TvShowCategoryContentUiState {

    /**
     * The star-projected paging source leaves the item type open; selectedItem is null when no
     * show is chosen.
     */
    data class Content(
        val pagingSourceCategory: PagingSource<*>,
        val state: TvShowModel.GlobalTvShowModelState.CategoryContent,
        val selectedItem: TvShow?,
        val selectedCategory: TvShowCategory,
        val selectedSubCategory: TvShowCategory
    ) : TvShowCategoryContentUiState()

    /**
     * Carries no paging source or selected show.
     */
    data class Loading(
        val selectedCategory: TvShowCategory,
        val selectedSubCategory: TvShowCategory,
        val state: TvShowModel.GlobalTvShowModelState.CategoryContent
    ) : TvShowCategoryContentUiState()

    data class Empty(
        val selectedCategory: TvShowCategory,
        val selectedSubCategory: TvShowCategory,
        val state: TvShowModel.GlobalTvShowModelState.CategoryContent
    ) : TvShowCategoryContentUiState()
}
