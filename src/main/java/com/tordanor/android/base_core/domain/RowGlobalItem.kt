package com.tordanor.android.base_core.domain

/**
 * One row of a screen's rows as the row lists page them: its kind, the items it shows, and whether
 * it is the row of a category's subcategories (whose own content row may have been dropped as empty).
 */
interface RowGlobalItem : BaseIdEntity {
    val type: SourceDataType
    val items: List<Any?>
    fun isSubCategoryItems(): Boolean
    fun isParentEmpty(): Boolean
}
