package com.tordanor.android.base_core.domain.tv_show

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues

/** The order of a TV show list: a BaseSortByValues value and a BaseSortOrderValues value. */
data class TvShowSort(val defaultSortBy: String, val defaultSortOrder: String)

/**
 * One page of a TV show, season or episode list: count items from page (0-based) of a category,
 * filtered by the search and, with isFavorite, by the account's favourites.
 */
data class TvShowRequestModel(
    val count: Int,
    val page: Int,
    val searchData: SearchData,
    val sort: TvShowSort,
    val categoryId: Int,
    val isFavorite: Boolean = false,
)

/** The first page of a category's row, newest updates first. */
fun formDefaultZeroPageRequestModel(categoryId: Int, searchData: SearchData): TvShowRequestModel = TvShowRequestModel(
    ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
    0,
    searchData,
    TvShowSort(BaseSortByValues.UPDATEDTIME.value, BaseSortOrderValues.DESC.value),
    categoryId,
)
