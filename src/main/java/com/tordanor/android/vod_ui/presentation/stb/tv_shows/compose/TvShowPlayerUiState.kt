package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose

import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource

sealed class TvShowPlayerUiState {
    /** An episode plays; selectedShowEnvironment holds the show's seasons or episodes for the next-episode rule. */
    data class Content(
        val pagingSourceItems: PagingSource<*>?,
        val state: TvShowModel.GlobalTvShowModelState.Player,
        val selectedItem: TvShow?,
        val selectedSeason: TvShowSeason?,
        val selectedEpisode: TvShowEpisode?,
        val selectedShowEnvironment: TvShowEnvironmentStateValue?,
        val selectedMainCategory: TvShowCategory,
        val selectedSubCategory: TvShowCategory,
    ) : TvShowPlayerUiState()

    /** The show's trailer plays. */
    data class Trailer(val selectedItem: TvShow) : TvShowPlayerUiState()

    /** The stream is being asked for. */
    data object UiPlayerLoading : TvShowPlayerUiState()
}
