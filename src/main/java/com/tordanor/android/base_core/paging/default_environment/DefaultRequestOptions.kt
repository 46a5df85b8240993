package com.tordanor.android.base_core.paging.default_environment

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.RequestOptions

/**
 * What a list's pages are requested with: its category, search and source type. The engine sends
 * each request with the page (0-based) and pageSize it asks for.
 */
data class DefaultRequestOptions(
    override val threads: Int,
    val categoryId: Int,
    val searchData: SearchData,
    val sourceDataType: SourceDataType,
    val pagingType: PagingRequestType,
    val key: String,
    val page: Int = 0,
    val pageSize: Int = ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
) : RequestOptions {
    override val pagingRequestType: PagingRequestType get() = pagingType
    override val identityKey: String get() = key
}
