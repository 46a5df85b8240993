package com.tordanor.android.base_core.paging.default_environment

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.paging.PagingOptions

/**
 * A list's page size. Given to a PagingEngine, isPreloadEnabled makes each source it sends load its
 * pages one after another in the background, not only as the UI reads near them.
 */
data class DefaultPagingOptions(
    override val pageSize: Int = ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
    val isPreloadEnabled: Boolean = false,
) : PagingOptions

/** The page size of a screen's category rows: how many rows load at once. */
data class CategoryPagingOptions(
    override val pageSize: Int = ConfigValues.MAX_ITEMS_IN_CATEGORY_PAGE_VERTICAL,
) : PagingOptions
