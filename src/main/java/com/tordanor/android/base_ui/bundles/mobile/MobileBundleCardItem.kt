/*
 * Renders one bundle entry in the mobile list through MobileBundleCard, always with
 * typeaheadPosition 0.
 */
package com.tordanor.android.base_ui.bundles.mobile

import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBundleCard

@Composable
fun MobileBundleCardItem(item: BundleItem, isScrolling: () -> Boolean) {
    MobileBundleCard(bundle = item, typeaheadPosition = 0)
}
