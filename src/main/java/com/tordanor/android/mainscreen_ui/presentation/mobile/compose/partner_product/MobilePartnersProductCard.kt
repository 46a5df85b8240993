package com.tordanor.android.mainscreen_ui.presentation.mobile.compose.partner_product

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tvalb.android.R

/**
 * A partner product's card on the phone's home: its cover, [cardHeight] dp high (loaded once the
 * row stops scrolling, the name standing in meanwhile), with its bought label, over its name.
 */
@Composable
fun MobilePartnersProductCard(item: PartnerProductItem, isScrolling: () -> Boolean, cardHeight: Float) {
    val placeholder: @Composable () -> Unit = remember(item) { { TextBodyB1Size14(item.name ?: "") } }
    val shape = RoundedCornerShape(getAppDimens().value8dp)
    Column {
        BoxWithConstraints(
            modifier = Modifier.fillMaxWidth().height(cardHeight.dp).clip(shape).background(getMobileAppColors().material.surface),
            content = remember(item, cardHeight) { MobilePartnersProductCardBoxContent(cardHeight, placeholder, isScrolling, item).content },
        )
        TextBodyB1Size14(item.name ?: "", Modifier.padding(top = getAppDimens().value4dp))
    }
}

/** The label of a product the account holds. */
@Composable
fun MobilePartnerProductPayed(modifier: Modifier, item: PartnerProductItem) {
    PartnerProductLabel(modifier, stringResource(if (item.purchaseInfo?.contentPurchaseType == PurchaseType.RENTED) R.string.partner_product_rented else R.string.partner_product_purchased))
}

/** The label of a product's purchase state: bought, rented or not bought. */
@Composable
fun StbPartnersProductPaymentState(modifier: Modifier, item: PartnerProductItem) {
    PartnerProductLabel(
        modifier,
        stringResource(
            when (item.purchaseInfo?.contentPurchaseType) {
                PurchaseType.BOUGHT -> R.string.partner_product_purchased
                PurchaseType.RENTED -> R.string.partner_product_rented
                null -> R.string.partner_product_not_purchased
            },
        ),
    )
}

/** The label of a product the account holds but can't use (no partner page to open). */
@Composable
fun MobilePartnersInactiveContent(modifier: Modifier, item: PartnerProductItem) {
    PartnerProductLabel(modifier, stringResource(R.string.partner_product_inactive))
}

@Composable
private fun PartnerProductLabel(modifier: Modifier, text: String) {
    TextBodyB1Size14(
        text,
        modifier
            .background(getMobileAppColors().material.primary, RoundedCornerShape(topEnd = getAppDimens().value4dp, bottomEnd = getAppDimens().value4dp))
            .padding(horizontal = getAppDimens().value8dp, vertical = getAppDimens().value4dp),
    )
}
