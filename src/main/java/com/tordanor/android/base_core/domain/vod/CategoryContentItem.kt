package com.tordanor.android.base_core.domain.vod

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType

/**
 * One row of a module's main page: its category, the items (or subcategories) it shows, its place
 * among the rows and the error it failed with, if any.
 */
data class CategoryContentItem(
    val category: BaseCategory,
    val items: List<Any?>,
    val screenCategoryId: Int,
    val order: Int,
    val error: RequestStatus.ERROR?,
    val type: SourceDataType,
    val isSubCategoryItems: Boolean,
    val categoryName: String,
    val isParentEmpty: Boolean = false,
)
