package com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.SourceDataType

/** A chosen item of a row: the row's category and type, the item, and whether the row is a subcategory's. */
data class BaseRowItem(
    val category: BaseCategory,
    val item: Any?,
    val type: SourceDataType,
    val isSubCategoryRow: Boolean,
)
