/*
 * Adapts one category list's request settings to RequestOptions, keeping the category and search
 * that DefaultPagingRequestEngineWithCategory passes to every page request.
 */
package com.tordanor.android.base_core.paging.default_environment

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.RequestOptions

/** What the pages of one category's list (channels, guide rows) are requested with. */
data class DefaultRequestOptionsWithCategory(
    val threadPool: Int,
    val category: BaseCategory,
    val searchData: SearchData,
    val dataType: SourceDataType,
    val type: PagingRequestType,
    val blockKey: String,
) : RequestOptions {
    /**
     * threadPool limits how many page requests of this list run at once.
     */
    override val threads: Int get() = threadPool
    override val pagingRequestType: PagingRequestType get() = type
    /**
     * blockKey is the key the list's source is stored and found under.
     */
    override val identityKey: String get() = blockKey
}
