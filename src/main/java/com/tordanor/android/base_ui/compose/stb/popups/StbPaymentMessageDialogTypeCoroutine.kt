/*
 * Refreshes the cart link for a payment popup. Below the request limit it fetches a shopping cart
 * token and builds a link from the popup's item and price settings, then starts the countdown
 * timer. At the limit it stops the timer and builds a plain link. tokenRequestCount is only read
 * here, never incremented.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.mobile.components.AppCountDownTimer
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.payments.formLinkToCart
import com.tordanor.android.base_ui.payments.getPaymentMethod
import com.tordanor.android.base_ui.payments.getPriceTypeByPaymentMethod

suspend fun stbPaymentMessageDialogTypeCoroutine(
    url: String,
    dtoResult: PopupDto,
    tokenRequestCount: MutableIntState,
    linkToken: MutableState<String?>,
    link: MutableState<String?>,
    countDownTimer: MutableState<AppCountDownTimer>,
) {
    // After too many token requests, stop refreshing and fall back to a link without a token.
    if (tokenRequestCount.intValue >= 15) {
        countDownTimer.value.stopTimer()
        linkToken.value = null
        link.value = formLinkToCart(url)
    } else {
        val token = AppConfigProvider.config.getShoppingCartToken()
        // The token is stored first, so the link is built from the same value linkToken now holds.
        linkToken.value = token
        link.value = formLinkToCart(
            url = url,
            token = linkToken.value,
            itemId = dtoResult.externalId.toString(),
            priceType = dtoResult.priceSettings.getPriceTypeByPaymentMethod(),
            isProduct = dtoResult.isPartnerProduct,
            paymentMethod = dtoResult.priceSettings.getPaymentMethod()
        )

        // The timer starts only after link has been set.
        countDownTimer.value.startTimer()
    }
}
