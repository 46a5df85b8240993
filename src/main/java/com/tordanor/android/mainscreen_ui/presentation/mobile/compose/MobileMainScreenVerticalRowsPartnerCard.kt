/*
 * Builds the card renderer for partner product rows from a card width and a scrolling probe.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.partner_product.MobilePartnersProductCard

/**
 * The height comes from continue-watching sizing for this width. Each item is cast to
 * PartnerProductItem, so the row must hold only those, and the index is ignored.
 */
internal val MobileMainScreenVerticalRowsPartnerCard = { cardWidth: Dp, isScrolling: () -> Boolean ->
    val card: @Composable (BaseNameEntity, Int) -> Unit = { item, _ ->
        val height = getMobileCardHeightByCardWidth(
            SourceDataType.VodContinueWatchingType,
            cardWidth.value,
        )
        MobilePartnersProductCard(
            item as PartnerProductItem,
            isScrolling,
            height,
        )
    }
    card
}
