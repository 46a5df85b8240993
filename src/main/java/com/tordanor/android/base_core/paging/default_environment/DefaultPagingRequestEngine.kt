package com.tordanor.android.base_core.paging.default_environment

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.paging.ErrorPagingWrapper
import com.tordanor.android.base_core.paging.PagingRequestEngine
import com.tordanor.android.base_core.paging.PagingWrapper
import com.tordanor.android.base_core.paging.SuccessPagingWrapper

/**
 * Loads each page through the feature's request with the options' page and pageSize set. A page
 * shorter than pageSize is the last. requestParams are the source's additional keys, and are
 * handed to every request.
 */
class DefaultPagingRequestEngine<T>(
    private val options: DefaultRequestOptions,
    private val request: suspend (DefaultRequestOptions, Map<String, String>) -> DataResult<List<T>>,
    private val requestParams: Map<String, String> = emptyMap(),
) : PagingRequestEngine<T>(options, requestParams) {

    override fun getSpecialId(): Int? = options.categoryId

    override fun getSourceDataType(): SourceDataType = options.sourceDataType

    override suspend fun invokeRequest(page: Int, pageSize: Int, listOfDeletedIds: List<Int>): PagingWrapper<T> {
        val result = request(options.copy(page = page, pageSize = pageSize), requestParams)
        if (result.requestStatus != RequestStatus.SUCCESS) return ErrorPagingWrapper(page)
        val items = result.data.orEmpty()
        return SuccessPagingWrapper(page == 0, items.size < pageSize, items, page, page * pageSize + items.size)
    }
}

/**
 * Loads the pages of a list whose items are known up front (markedSourceData: the items of each
 * page, markedSizeData pages, totalElements items). The request gets the page's items to fill in,
 * and the number of the last page as its last argument; it returns the page's PagingWrapper.
 */
class DefaultPagingRequestEngineWithCategory<T>(
    private val requestOptionsWithCategory: DefaultRequestOptionsWithCategory,
    private val request: suspend (Int, Int, BaseCategory, SearchData, SourceDataType, List<T>, Int, Int) -> Any,
    private val markedSourceData: Map<Int, List<T>>?,
    private val markedSizeData: Int,
    private val totalElements: Int,
) : PagingRequestEngine<T>(requestOptionsWithCategory) {

    override fun getSpecialId(): Int? = requestOptionsWithCategory.category.id

    override fun getSourceDataType(): SourceDataType = requestOptionsWithCategory.dataType

    @Suppress("UNCHECKED_CAST")
    override suspend fun invokeRequest(page: Int, pageSize: Int, listOfDeletedIds: List<Int>): PagingWrapper<T> =
        request(
            page,
            pageSize,
            requestOptionsWithCategory.category,
            requestOptionsWithCategory.searchData,
            requestOptionsWithCategory.dataType,
            markedSourceData?.get(page).orEmpty(),
            totalElements,
            (markedSizeData - 1).coerceAtLeast(0),
        ) as PagingWrapper<T>
}
