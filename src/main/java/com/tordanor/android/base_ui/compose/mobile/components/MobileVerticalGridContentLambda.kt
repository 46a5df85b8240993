/*
 * Stores the items, grid state, callbacks and card sizes. On invocation in composition, it passes
 * them to MobileVerticalGridWithExtrasComponentContent, which renders the grid body.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import kotlinx.collections.immutable.PersistentList

class MobileVerticalGridContentLambda(
    private val items: PersistentList<BaseIdEntity?>,
    private val state: LazyGridState,
    private val loadPageIfNeed: (index: Int) -> Unit,
    private val stubItem: BaseIdEntity,
    private val cardWidth: Dp,
    private val contentItem: @Composable (item: BaseIdEntity) -> Unit,
    private val click: (item: BaseIdEntity) -> Unit,
    private val cardHeight: Dp,
    private val bundleItem: BundleItem?,
    private val bundleClick: (BundleItem) -> Unit
) {
    @Composable
    operator fun invoke() {
        // This is a positional call. The two Dp values, and the loadPageIfNeed and click lambdas,
        // would compile even if their positions were swapped, so the order must follow the
        // callee's declaration.
        MobileVerticalGridWithExtrasComponentContent(
            items, state,
            loadPageIfNeed, stubItem, cardWidth, contentItem, click, cardHeight, bundleItem, bundleClick
        )
    }
}
