package com.tordanor.android.base_core.domain

/**
 * One row of the home or my-list screen: its content type and the entities it shows (a trailing
 * BaseSeeAll item stands for "see all").
 */
class CommonRowsDataModel(dataType: SourceDataType, data: List<*>?) {
    val type: SourceDataType = dataType
    val children: List<BaseNameEntity>? = data?.filterIsInstance<BaseNameEntity>()
}
