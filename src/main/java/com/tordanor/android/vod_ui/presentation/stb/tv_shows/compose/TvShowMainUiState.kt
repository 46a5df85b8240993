/*
 * Models the main screen as one Content state with data or two bare data objects.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose

import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.paging.PagingSource

sealed class TvShowMainUiState {

    /**
     * The star-projected paging source leaves the item type open; selectedItem is null when no
     * show is chosen.
     */
    data class Content(
        val pagingSourceCategory: PagingSource<*>,
        val state: TvShowModel.GlobalTvShowModelState.Main,
        val selectedItem: TvShow?,
        val selectedCategory: TvShowCategory,
        val selectedSubCategory: TvShowCategory
    ) : TvShowMainUiState()

    /** The main screen has no rows to show. */
    data object UiMainEmpty : TvShowMainUiState()

    /** The rows are being loaded. */
    data object UiMainLoading : TvShowMainUiState()
}
