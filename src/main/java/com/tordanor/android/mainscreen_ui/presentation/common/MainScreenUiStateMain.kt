/*
 * Defines the main screen's state variants, which are partner product details and row content.
 * Content requires its row list, while every other field defaults to null.
 */
package com.tordanor.android.mainscreen_ui.presentation.common

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType

internal sealed class MainScreenUiStateMain : MainScreenUiState {

    data class PartnerProductDetails(
        val item: BaseNameEntity? = null,
        val partnersProductList: List<BaseNameEntity>? = null
    ) : MainScreenUiStateMain()


    data class Content(
        val data: List<CommonRowsDataModel>,
        val selectedType: SourceDataType? = null,
        val subItem: BaseNameEntity? = null
    ) : MainScreenUiStateMain()
}
