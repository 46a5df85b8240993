/*
 * Models what the TV show preview can display: a loaded list with its selections, a loading
 * placeholder, or an empty result. All three cases carry the main category, the sub category and
 * the Preview global state, so those stay available whichever case is active.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose

import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource

sealed class TvShowPreviewUiState {
    /**
     * Pairs the paged items with the current selections. Season and episode are nullable, so a
     * show can be selected with neither chosen; oldSelectedTvShow holds the show selected before
     * the current one.
     */
    data class Content(
        val pagingSourceItems: PagingSource<*>,
        val state: TvShowModel.GlobalTvShowModelState.Preview,
        val selectedItem: TvShow?,
        val selectedMainCategory: TvShowCategory,
        val selectedSubCategory: TvShowCategory,
        val oldSelectedTvShow: TvShow?,
        val selectedSeason: TvShowSeason?,
        val selectedEpisode: TvShowEpisode?,
    ) : TvShowPreviewUiState()


    /**
     * Loading and Empty carry the same three fields, but name the main category selectedCategory
     * rather than selectedMainCategory.
     */
    data class Loading(
        val selectedCategory: TvShowCategory,
        val selectedSubCategory: TvShowCategory,
        val state: TvShowModel.GlobalTvShowModelState.Preview,
    ) : TvShowPreviewUiState()


    data class Empty(
        val selectedCategory: TvShowCategory,
        val selectedSubCategory: TvShowCategory,
        val state: TvShowModel.GlobalTvShowModelState.Preview,
    ) : TvShowPreviewUiState()
}
