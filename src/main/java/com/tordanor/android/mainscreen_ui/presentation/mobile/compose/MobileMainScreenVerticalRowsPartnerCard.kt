package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth

/**
 * Cards use the continue-watching height for the given width. Items must be PartnerProductItem or
 * the cast throws.
 */
internal val MobileMainScreenVerticalRowsPartnerCard = { cardWidth: Dp, isScrolling: () -> Boolean ->
    Function4<BaseNameEntity, Int, Composer, Int, Unit> { item, _, composer, changed ->
        var dirty = changed
        // Only compares the item when the caller sent no change state for it.
        if ((changed and 0xe) == 0) {
            dirty = changed or (if (composer.changed(item)) 4 else 2)
        }
        if ((dirty and 0x28b) == 130 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val height = getMobileCardHeightByCardWidth(
                SourceDataType.VodContinueWatchingType,
                cardWidth,
                composer,
            )
            MobilePartnersProductCard(
                item as PartnerProductItem,
                isScrolling,
                height,
                composer,
                0,
            )
        }
    }
}
