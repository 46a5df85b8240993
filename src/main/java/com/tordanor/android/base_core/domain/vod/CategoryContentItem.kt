package com.tordanor.android.base_core.domain.vod

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.SourceDataType

/**
 * One row of a module's main page: its category, the items (or subcategories) it shows, its place
 * among the rows and the error it failed with, if any.
 */
data class CategoryContentItem(
    val category: BaseCategory,
    override val items: List<Any?>,
    val screenCategoryId: Int,
    val order: Int,
    val error: RequestStatus.ERROR?,
    override val type: SourceDataType,
    @get:JvmName("getSubCategoryItemsFlag") val isSubCategoryItems: Boolean,
    val categoryName: String,
    @get:JvmName("getParentEmptyFlag") val isParentEmpty: Boolean = false,
) : RowGlobalItem {
    override val id: Int get() = category.id
    override fun isSubCategoryItems(): Boolean = isSubCategoryItems
    override fun isParentEmpty(): Boolean = isParentEmpty
}
