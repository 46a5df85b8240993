package com.tordanor.android.base_core.domain

/**
 * One row of a screen's category rows as it is asked for: the category's own content, or (with
 * isSubCategoryContent) the row of its subcategories.
 */
data class CategoryRowPagingItem(
    val category: BaseCategory,
    val isSubCategoryContent: Boolean,
)
