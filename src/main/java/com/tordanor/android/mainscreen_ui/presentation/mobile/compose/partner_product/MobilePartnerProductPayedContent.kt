/*
 * Offers three stored no-argument composable slots for one partner product: the paid label, the
 * payment state and the inactive content. Each lambda is built once per instance, so a caller can
 * keep it and pass it on.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose.partner_product

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem

// Redraws the product state components with the same arguments.
class MobilePartnerProductPayedContent(
   private val modifier: Modifier,
   private val item: PartnerProductItem,
) {
   val payed: @Composable () -> Unit = {
      MobilePartnerProductPayed(modifier, item)
   }

   val paymentState: @Composable () -> Unit = {
      StbPartnersProductPaymentState(modifier, item)
   }

   val inactiveContent: @Composable () -> Unit = {
      MobilePartnersInactiveContent(modifier, item)
   }
}
