/*
 * Adapts a two-argument click callback into the one-argument item click that a row expects. Each
 * call sends the clicked entity, together with the type of the row model it was built with, to
 * that callback.
 */
package com.tordanor.android.base_ui.global_search.compose

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType

// Passes a clicked row item with the row type on and consumes the click.
class ContentItemPredicate : Function1<BaseNameEntity, Boolean> {

    private val classId: Int

    private val rememberItemClick: (BaseNameEntity, SourceDataType) -> Unit

    private val contentValue: CommonRowsDataModel

    constructor(
        rememberItemClick: (BaseNameEntity, SourceDataType) -> Unit,
        contentValue: CommonRowsDataModel,
        classId: Int
    ) {
        this.classId = classId
        this.rememberItemClick = rememberItemClick
        this.contentValue = contentValue
    }

    override operator fun invoke(item: BaseNameEntity): Boolean {
        // Returning true tells the row that the click was handled, so nothing else acts on it.
        rememberItemClick.invoke(item, contentValue.type)
        return true
    }
}
