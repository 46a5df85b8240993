package com.tordanor.android.my_list_ui.stb.compose

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType

/** What the my-list screens show. */
sealed interface MyListUiState

sealed class MyListUiStateMain : MyListUiState {
    object Loading : MyListUiStateMain()

    object Empty : MyListUiStateMain()

    /** The account's rows, with the row and item last chosen. */
    data class Content(
        val data: List<CommonRowsDataModel>,
        val selectedType: SourceDataType?,
        val subItem: BaseNameEntity?,
    ) : MyListUiStateMain()
}
