/*
 * Bundles the list rows, the selected source type and the sub-item that both view models map onto
 * a list UI state; null rows mean the list is still loading.
 */
package com.tordanor.android.my_list_ui

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType

data class MyListUiModel(
    val data: List<CommonRowsDataModel>?,
    val selectedType: SourceDataType?,
    val subItem: BaseNameEntity?,
)
