/*
 * Models a show-list screen as three states, all carrying the chosen categories and a List model
 * state.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose

import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.paging.PagingSource

/**
 * Being sealed, a when over it can cover all three subclasses without an else branch.
 */
sealed class TvShowListUiState {

    /**
     * Here the top category is named selectedMainCategory, while the other two states call it
     * selectedCategory.
     */
    data class Content(
        val pagingSourceItems: PagingSource<*>,
        val state: TvShowModel.GlobalTvShowModelState.List,
        val selectedItem: TvShow?,
        val selectedMainCategory: TvShowCategory,
        val selectedSubCategory: TvShowCategory
    ) : TvShowListUiState()

    /**
     * Carries no paging source or selected show.
     */
    data class UiListLoading(
        val selectedCategory: TvShowCategory,
        val selectedSubCategory: TvShowCategory,
        val state: TvShowModel.GlobalTvShowModelState.List
    ) : TvShowListUiState()

    data class UiListEmpty(
        val selectedCategory: TvShowCategory,
        val selectedSubCategory: TvShowCategory,
        val state: TvShowModel.GlobalTvShowModelState.List
    ) : TvShowListUiState()
}
