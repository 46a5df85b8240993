package com.tordanor.android.base_ui.global_search.mobile

import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.global_search.GlobalSearchModel

/**
 * The mobile search screen: the search text, the result rows (null: no search yet; empty: nothing
 * found) and whether a search is running.
 */
data class MobileGlobalSearchUiState(
    val q: String?,
    val data: List<CommonRowsDataModel>?,
    val isLoading: Boolean,
)

fun generateUiModel(model: GlobalSearchModel, data: List<CommonRowsDataModel>?, isLoading: Boolean) =
    MobileGlobalSearchUiState(model.searchString, data, isLoading)
