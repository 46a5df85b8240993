package com.tordanor.android.my_list_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.BaseModel
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType

/** The my-list selection: the row and the item last opened. */
class MyListModel(
    var selectedType: SourceDataType? = null,
    var selectedItem: BaseNameEntity? = null,
) : BaseModel

sealed class MyListAction : BaseAction() {
    /** Loads the rows, in orderedData's order (the configured rows when null). */
    data class InitialAction(val orderedData: List<SourceDataType>? = null) : MyListAction()

    /** An item of a row was chosen: it is remembered and `action` is carried to the `to` screen. */
    data class SelectAction(
        val type: SourceDataType,
        val subSelected: BaseNameEntity?,
        val action: Action?,
        val to: NavigationItems,
    ) : MyListAction()
}

sealed class MyListEvent : BaseEvent() {
    /** The account's rows, each non-empty. */
    data class StartEvent(val data: List<CommonRowsDataModel>) : MyListEvent()
}

/** What the use case sends: its model with the event. */
data class MyListDomainValue(val model: MyListModel, val event: Event)
