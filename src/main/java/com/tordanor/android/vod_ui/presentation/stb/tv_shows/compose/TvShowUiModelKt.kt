@file:JvmName("TvShowUiModelKt")

package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose

import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.paging.PagingSource

// A source is kept only when its identity key matches the expected paging key for its slot
fun generateTvShowUiModel(
    model: TvShowModel,
    categorySource: PagingSource<*>?,
    showsSource: PagingSource<*>?,
    oldSelectedTvShow: TvShow?,
    seasonsSource: PagingSource<*>?,
    episodes: PagingSource<*>?,
    environmentStateValue: TvShowEnvironmentStateValue?,
    expectedPagingKey: Map<String, String>,
): TvShowUiModel = TvShowUiModel(
    categorySource = categorySource?.takeIf { source -> expectedPagingKey["2"].let { key -> key != null && source.getIdentityKey() == key } },
    showsSource = showsSource?.takeIf { source -> expectedPagingKey["1"].let { key -> key != null && source.getIdentityKey() == key } },
    selectedTvShow = model.selectedTvShowItem,
    selectedMainCategory = model.selectedMainCategory,
    state = model.tvShowGlobalState,
    selectedSubCategory = model.selectedSubCategory,
    oldSelectedTvShow = oldSelectedTvShow,
    selectedTvShowSeason = model.selectedSeasonItem,
    selectedTvShowEpisode = model.selectedEpisodeItem,
    seasonsSource = seasonsSource,
    episodes = episodes,
    isTrailer = model.isLastRequestetUrlTrailer,
    environmentStateValue = environmentStateValue,
    expectedPagingKey = expectedPagingKey,
)
