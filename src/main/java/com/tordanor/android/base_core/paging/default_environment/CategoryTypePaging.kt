package com.tordanor.android.base_core.paging.default_environment

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.CategoryRowPagingItem
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.paging.PagingEngine
import com.tordanor.android.base_core.paging.PagingRequestEngine
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.paging.PagingSourceImpl
import com.tordanor.android.base_core.paging.PagingWrapper
import com.tordanor.android.base_core.paging.RequestOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Loads the rows of one page of a screen's categories, on the given scope: the page's rows, whether
 * it is the first and the last page, its number, the number of rows in all, and whether rows end
 * with a "See All" tile. It returns the page's PagingWrapper.
 */
typealias CategoryRowsRequest =
    suspend (CoroutineScope, List<CategoryRowPagingItem>, Boolean, Boolean, Int, Int, Boolean) -> Any

/**
 * Sends the source of a screen's category rows, stored under formRowsPagingKeyValue(navName,
 * categoryName): the stored one, unless isRefresh or there is none. Each category gives a row of its
 * content, followed by a row of its subcategories when it has any; a page holds the rows of
 * CategoryPagingOptions().pageSize categories.
 */
fun PagingEngine<*>.getCategoryTypePaging(
    categories: List<BaseCategory>?,
    scope: CoroutineScope,
    request: CategoryRowsRequest,
    isNeedSeeAllButton: Boolean,
    isRefresh: Boolean,
    specialId: Int?,
    pagingCallBack: ((PagingSource<RowGlobalItem>) -> Unit)?,
    navName: String,
    categoryName: String?,
) {
    val key = formRowsPagingKeyValue(navName, categoryName)
    val stored = pagingObjectsStorage[key]
    if (stored != null && !isRefresh) {
        sendObject(stored, scope)
        return
    }
    val options = CategoryPagingOptions()
    val pages = categories.orEmpty().chunked(options.pageSize).map { page ->
        page.flatMap { category ->
            val rows = listOf(CategoryRowPagingItem(category, false))
            if (subCategoriesOf(category).isNullOrEmpty()) rows else rows + CategoryRowPagingItem(category, true)
        }
    }
    val engine = CategoryRowsRequestEngine(CategoryRowsRequestOptions(threads, key), pages, request, isNeedSeeAllButton)
    val source = PagingSourceImpl(engine, options, RowGlobalItem::class.java, specialId, pagingCallBack)
    pagingObjectsStorage[key] = source
    sendObject(source, scope)
}

private fun subCategoriesOf(category: BaseCategory): List<BaseCategory>? = when (category) {
    is MovieCategory -> category.subCategories
    is TvShowCategory -> category.subCategories
    else -> null
}

private class CategoryRowsRequestOptions(override val threads: Int, override val identityKey: String) : RequestOptions {
    override val pagingRequestType: PagingRequestType get() = PagingRequestType.Category
}

private class CategoryRowsRequestEngine(
    options: CategoryRowsRequestOptions,
    private val pages: List<List<CategoryRowPagingItem>>,
    private val request: CategoryRowsRequest,
    private val isNeedSeeAllButton: Boolean,
) : PagingRequestEngine<RowGlobalItem>(options) {

    override fun getSpecialId(): Int? = null

    override fun getSourceDataType(): SourceDataType = SourceDataType.CategoryType

    @Suppress("UNCHECKED_CAST")
    override suspend fun invokeRequest(page: Int, pageSize: Int, listOfDeletedIds: List<Int>): PagingWrapper<RowGlobalItem> =
        coroutineScope {
            request(this, pages.getOrNull(page).orEmpty(), page == 0, page >= pages.lastIndex, page, pages.sumOf { it.size }, isNeedSeeAllButton)
        } as PagingWrapper<RowGlobalItem>
}
