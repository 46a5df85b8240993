package com.tordanor.android.base_core.domain.bundles.paging

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.base_core.paging.ErrorPagingWrapper
import com.tordanor.android.base_core.paging.PagingEngine
import com.tordanor.android.base_core.paging.PagingRequestEngine
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.paging.PagingSourceImpl
import com.tordanor.android.base_core.paging.PagingWrapper
import com.tordanor.android.base_core.paging.RequestOptions
import com.tordanor.android.base_core.paging.SuccessPagingWrapper
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import kotlinx.coroutines.CoroutineScope

/**
 * Sends the source of a bundle list of sourceDataType's kind, pageSize bundles a page in the given
 * order, stored under categoryId + request type + sort + order + type id. The stored source is sent
 * again unless isStartRequest or there is none.
 */
fun PagingEngine<BundleItem>.getBundleItemTypePaging(
    categoryId: Int?,
    scope: CoroutineScope,
    sourceDataType: SourceDataType,
    sortBy: BaseSortByValues,
    sortOrder: BaseSortOrderValues,
    pageSize: Int,
    request: suspend (BaseRequestModel, SourceDataType) -> DataResult<Content<BundleItem>>,
    isStartRequest: Boolean,
    pagingCallBack: ((PagingSource<BundleItem>) -> Unit)?,
    specialId: Int?,
) {
    val key = "" + categoryId + PagingRequestType.BundleItem + sortBy.value + sortOrder.value + sourceDataType.typeId
    val stored = pagingObjectsStorage[key]
    if (stored != null && !isStartRequest) {
        sendObject(stored, scope)
        return
    }
    removeNotValidPaging(sourceDataType)
    val options = BundleRequestOptions(threads, key, categoryId, sourceDataType, sortBy, sortOrder)
    val source = PagingSourceImpl(BundleRequestEngine(options, request), DefaultPagingOptions(pageSize), BundleItem::class.java, specialId, pagingCallBack)
    pagingObjectsStorage[key] = source
    // A new list is sent once it holds its first page: the phone's TV grid takes the list as it stands when the source comes.
    source.setInitListener { if (pagingObjectsStorage[key] === it) sendObject(it, scope) }
    source.doInit()
}

private class BundleRequestOptions(
    override val threads: Int,
    override val identityKey: String,
    val categoryId: Int?,
    val sourceDataType: SourceDataType,
    val sortBy: BaseSortByValues,
    val sortOrder: BaseSortOrderValues,
) : RequestOptions {
    override val pagingRequestType: PagingRequestType get() = PagingRequestType.BundleItem
}

private class BundleRequestEngine(
    private val options: BundleRequestOptions,
    private val request: suspend (BaseRequestModel, SourceDataType) -> DataResult<Content<BundleItem>>,
) : PagingRequestEngine<BundleItem>(options) {

    // Without a category a bundle list is known by its type's id (the TV grid waits for the channel bundles' one).
    override fun getSpecialId(): Int? = options.categoryId ?: options.sourceDataType.typeId.toInt()

    override fun getSourceDataType(): SourceDataType = options.sourceDataType

    override suspend fun invokeRequest(page: Int, pageSize: Int, listOfDeletedIds: List<Int>): PagingWrapper<BundleItem> {
        val result = request(BaseRequestModel(page, pageSize, options.sortBy.value, options.sortOrder.value), options.sourceDataType)
        val content = result.data
        if (result.requestStatus != RequestStatus.SUCCESS) return ErrorPagingWrapper(page)
        return SuccessPagingWrapper(content?.first ?: (page == 0), content?.last ?: true, content?.content.orEmpty(), page, content?.totalElements ?: 0)
    }
}
