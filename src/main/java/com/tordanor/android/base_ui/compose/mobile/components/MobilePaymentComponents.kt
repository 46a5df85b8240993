/*
 * Draws a content item's purchase badge and the prompt shown to guests on paid content, and keeps
 * a bundle's stub card in its content list. MobilePaymentState chooses its text from the free flag
 * and PurchaseType, and returns early when there is nothing to show. MobileLockedComponentContent
 * only forwards its two callbacks. validateListForBundleStub runs on Dispatchers.Default and
 * changes the caller's list in place instead of returning a new one.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.payments.formRentTimeString
import com.tvalb.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The purchase badge of a mobile card or details screen: nothing for bought or free content, the
 * rent end for rented content, and a "paid" badge for content not purchased.
 */
@Composable
fun MobilePaymentState(modifier: Modifier, purchaseInfo: PurchaseInfo?, isFree: Boolean) {
    // Free and bought items draw no badge. A null purchaseInfo is not BOUGHT, so it falls through
    // to the paid badge.
    if (isFree || purchaseInfo?.contentPurchaseType == PurchaseType.BOUGHT) return
    // Once the RENTED comparison succeeds, purchaseInfo is known to be non-null, so the next line
    // reads rentedUntil without a safe call.
    val text = if (purchaseInfo?.contentPurchaseType == PurchaseType.RENTED) {
        // A missing rentedUntil is passed as an empty string. If formRentTimeString returns null,
        // the composable returns here and draws no badge.
        formRentTimeString(LocalContext.current, purchaseInfo.rentedUntil ?: "") ?: return
    } else {
        stringResource(id = R.string.mobile_payment_state_paid)
    }
    // The badge is a pill: accent fill with 4dp corners and 8dp by 2dp padding around one label.
    Row(
        modifier = modifier
            .background(
                getMobileAppColors().accentColors.primaryColors.default,
                RoundedCornerShape(getAppDimens().value4dp),
            )
            .padding(horizontal = getAppDimens().value8dp, vertical = getAppDimens().value2dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextLabel1B14Regular(text = text, color = getMobileAppColors().accentColors.onPrimaryColors.default)
    }
}

/**
 * What a guest sees on paid content: the [header], a sign-in button ([onClick]) and a cancel
 * button that closes the popup.
 */
@Composable
fun MobileLockedComponentContent(header: String, onClick: () -> Unit, updatePaidPopup: (Boolean) -> Unit) {
    Column(
        modifier = Modifier
            .padding(horizontal = getAppDimens().value16dp)
            .background(getMobileAppColors().dynamicColors.background2, RoundedCornerShape(getAppDimens().value12dp))
            .padding(getAppDimens().value24dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        TextTitle1B22Bold(text = header, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(getAppDimens().value24dp))
        BaseMobileButton(
            modifier = Modifier.fillMaxWidth().height(getAppDimens().value48dp),
            text = stringResource(id = R.string.v3_sign_in_to_watch),
            onClick = onClick,
        )
        Spacer(modifier = Modifier.height(getAppDimens().value12dp))
        // Cancel never calls onClick. It only asks the owner to hide the popup through
        // updatePaidPopup(false).
        BaseMobileButton(
            modifier = Modifier.fillMaxWidth().height(getAppDimens().value48dp),
            text = stringResource(id = R.string.cancel_btn),
            brush = androidx.compose.ui.graphics.SolidColor(getMobileAppColors().dynamicColors.buttonColors2.default),
            onClick = { updatePaidPopup(false) },
        )
    }
}

/**
 * Puts the bundle's stub item (its purchase card) first in a bundle's content list while the
 * bundle is not purchased, once; a purchased bundle's list holds no stub.
 */
suspend fun validateListForBundleStub(bundleItem: BundleItem, list: List<BaseIdEntity>, bundleStub: BaseIdEntity) =
    withContext(Dispatchers.Default) {
        // If the list is not a MutableList, the function returns without changing anything.
        val content = list as? MutableList<BaseIdEntity> ?: return@withContext
        // Removal is by identity, so every occurrence of this exact stub object is taken out,
        // which keeps repeated calls from stacking stubs. An equal but different object stays in
        // the list.
        content.removeAll { it === bundleStub }
        // With no purchase info, the stub goes back in at index 0, so [a, stub, b] becomes [stub,
        // a, b]. With purchase info, it stays removed.
        if (bundleItem.purchaseInfo == null) content.add(0, bundleStub)
    }
