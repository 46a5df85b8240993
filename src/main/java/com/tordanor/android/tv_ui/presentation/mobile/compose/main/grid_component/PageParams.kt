/*
 * Groups the grid state and flags that formPageParamsState derives for the main TV page.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.main.grid_component

import com.tordanor.android.base_core.domain.tv_core.TvCategory

data class PageParams(
    val isGlobalLoading: Boolean,
    val gridContent: TvGridContent,
    val selectedCategory: TvCategory,
    val isBundles: Boolean,
    val isLoaded: Boolean
)
