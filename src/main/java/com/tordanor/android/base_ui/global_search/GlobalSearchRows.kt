package com.tordanor.android.base_ui.global_search

import android.content.res.Resources
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.common.getCategoryName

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

/** The header of a search-result row: the name of its content type ("Movies", "TV channels"...). */
fun getGlobalSearchRowTitle(resources: Resources, type: SourceDataType): String = type.getCategoryName(resources)

/** The name a search-result row is shown under on the TV box (the same as its title). */
fun getGlobalSearchRowName(resources: Resources, type: SourceDataType): String = getGlobalSearchRowTitle(resources, type)
