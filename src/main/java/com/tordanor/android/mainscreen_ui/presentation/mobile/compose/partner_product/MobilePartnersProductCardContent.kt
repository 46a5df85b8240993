/*
 * Binds a partner product item, a scroll check and a card height into one no-argument composable
 * that draws the partner product card.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose.partner_product

import androidx.compose.runtime.Composable

import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem

class MobilePartnersProductCardContent(
   private val item: PartnerProductItem,
   private val isScrolling: () -> Boolean,
   private val cardHeight: Float,
) {
   val content: @Composable () -> Unit = {
      MobilePartnersProductCard(item, isScrolling, cardHeight)
   }
}
