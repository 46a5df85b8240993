package com.tordanor.android.base_ui.bundles.stb

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleModel
import com.tordanor.android.base_core.domain.bundles.BundleState
import com.tordanor.android.base_core.paging.PagingSource

/** The bundle list as the screens draw it; null items means the list has not come yet. */
data class BundlesUiModel(
    val items: PagingSource<*>?,
    val state: BundleState,
    val subItem: BaseNameEntity?,
)

sealed class BundleUiStateList {
    data class Loading(val state: BundleState) : BundleUiStateList()
    data class Empty(val state: BundleState) : BundleUiStateList()
    data class Content(val subItem: BaseNameEntity?, val state: BundleState, val items: PagingSource<*>) : BundleUiStateList()
}

/** The mobile screen's name for the same states. */
typealias BundleUiState = BundleUiStateList

/**
 * The list is the given source when it holds bundles of the model's kind; any other source (or
 * none) leaves the list not come yet.
 */
fun generateBundlesUiModel(model: BundleModel, source: PagingSource<*>?): BundlesUiModel {
    val items = source?.takeIf { it.retrieveClass() == BundleItem::class.java && it.getDataType() == model.state.type }
    return BundlesUiModel(items, model.state, model.selectedItem)
}
