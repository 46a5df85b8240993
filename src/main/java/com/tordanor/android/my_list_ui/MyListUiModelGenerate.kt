package com.tordanor.android.my_list_ui

import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.my_list_core.MyListModel

/** The screen's model from the use case's model and the rows of its StartEvent (null before any). */
fun generateMyListUiModel(model: MyListModel?, data: List<CommonRowsDataModel>?): MyListUiModel =
    MyListUiModel(data, model?.selectedType, model?.selectedItem)
