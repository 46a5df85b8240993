/*
 * Holds every argument of the vertical grid screen in one instance and, when invoked during
 * composition, passes them unchanged to MobileVerticalGridWithExtrasComponent. Callers can then
 * hand over a single callable object instead of building a composable lambda.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.paging.PagingSource

class MobileVerticalGridComponentLambda<T : BaseIdEntity>(
    private val source: PagingSource<T>,
    private val selectedSubId: Int?,
    private val contentItem: @Composable (item: T, isSelected: Boolean) -> Unit,
    private val stubItem: T,
    private val cardWidth: Dp,
    private val click: (item: T) -> Unit,
    private val cardHeight: Dp,
    private val bundleStub: T,
    private val bundleItem: BundleItem?,
    private val bundleClick: (BundleItem) -> Unit,
    private val name: String,
    private val backClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // The arguments are positional, so this order must match the callee's parameter order.
        // cardWidth and cardHeight are split by click, and a swap of same-typed values would still
        // compile.
        MobileVerticalGridWithExtrasComponent(
            source,
            selectedSubId,
            contentItem,
            stubItem,
            cardWidth,
            click,
            cardHeight,
            bundleStub,
            bundleItem,
            bundleClick,
            name,
            backClick
        )
    }
}
