package com.tordanor.android.base_core.paging.default_environment

import com.tordanor.android.base_core.domain.vod.CategoryContentItem

/**
 * Puts a page's rows, which arrive in the order their requests finish, back in the order of the
 * page's categories (originData; each row's order is its index there). A category whose own
 * content came back empty, and without an error, loses that row; the ids of those categories come
 * second, and mark the subcategory rows whose parent is empty.
 */
fun formSortedData(originData: List<Any>, sourceData: List<CategoryContentItem>): Pair<List<CategoryContentItem>, List<Int>> {
    val sorted = originData.indices.flatMap { index -> sourceData.filter { it.order == index } }
    val emptyIds = sorted.filter { !it.isSubCategoryItems && it.items.isEmpty() && it.error == null }.map { it.category.id }
    return sorted.filterNot { !it.isSubCategoryItems && it.category.id in emptyIds } to emptyIds
}
