package com.tordanor.android.base_ui.global_search

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType

/** The order of the result rows: channels, movies, TV shows, live events. */
private val GLOBAL_SEARCH_ROWS_ORDER = listOf(
    SourceDataType.GlobalSearchTvChannelsType,
    SourceDataType.GlobalSearchMovieType,
    SourceDataType.GlobalSearchTvShowType,
    SourceDataType.GlobalSearchLiveEventsType,
)

/** One row per content type of a search result, in the fixed row order. */
fun transformToAdapterModelAtbCompose(data: Map<SourceDataType, List<BaseNameEntity>>): List<CommonRowsDataModel> =
    data.entries
        .sortedBy { GLOBAL_SEARCH_ROWS_ORDER.indexOf(it.key).let { index -> if (index < 0) Int.MAX_VALUE else index } }
        .map { CommonRowsDataModel(it.key, it.value) }
