/*
 * Adapts a click callback that takes an item and a row type into a one-argument item click: each
 * call forwards the item together with the held row's type and returns true.
 */
package com.tordanor.android.my_list_ui.stb.compose

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel

internal class ContentItemClickLambda(
    private val rememberMovieItemClick: (BaseNameEntity, com.tordanor.android.base_core.domain.SourceDataType) -> Unit,
    private val contentValue: CommonRowsDataModel,
    private val classId: Int
) : ((BaseNameEntity) -> Boolean) {
    override fun invoke(item: BaseNameEntity): Boolean {
        rememberMovieItemClick.invoke(item, contentValue.type)
        return true
    }
}
