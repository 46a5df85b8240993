/*
 * Gathers the whole TV show screen state into one immutable value: paging sources for categories,
 * shows, seasons and episodes, the current selections, and the global model state.
 * generateTvShowUiModel fills it and drops the category and shows sources whose identity key does
 * not match expectedPagingKey.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose

import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.paging.PagingSource

/**
 * Every paging source is nullable. expectedPagingKey maps key "2" to the categories and key "1" to
 * the shows, and isTrailer copies the model's flag for a trailer URL.
 */
data class TvShowUiModel(
    val categorySource: PagingSource<*>?,
    val showsSource: PagingSource<*>?,
    val selectedTvShow: TvShow?,
    val selectedMainCategory: TvShowCategory,
    val state: TvShowModel.GlobalTvShowModelState,
    val selectedSubCategory: TvShowCategory,
    val oldSelectedTvShow: TvShow?,
    val selectedTvShowSeason: TvShowSeason?,
    val selectedTvShowEpisode: TvShowEpisode?,
    val seasonsSource: PagingSource<*>?,
    val episodes: PagingSource<*>?,
    val isTrailer: Boolean,
    val environmentStateValue: TvShowEnvironmentStateValue?,
    val expectedPagingKey: Map<String, String>,
)
