/*
 * Refreshes the sign-in link used for the portal redirect. Below the limit on token requests it
 * fetches a new token, rebuilds the link and starts the countdown. At the limit it stops the
 * countdown and builds the link with no token.
 */
package com.tordanor.android.error_feature.presentation.stb.compose

import com.tordanor.android.base_ui.utils.formSignInLinkWithToken

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.mobile.components.AppCountDownTimer

suspend fun stbRedirectToPortalCountDown(
    url: String,
    tokenRequestCount: MutableIntState,
    linkToken: MutableState<String?>,
    link: MutableState<String>,
    countDownTimer: State<AppCountDownTimer>,
) {
    // A count of 15 or 16 takes the stop branch, while 14 still fetches a token.
    if (tokenRequestCount.intValue >= 15) {
        countDownTimer.value.stopTimer()
        linkToken.value = null
        link.value = url.formSignInLinkWithToken(linkToken.value)
    } else {
        linkToken.value = AppConfigProvider.config.getShoppingCartToken()
        link.value = url.formSignInLinkWithToken(linkToken.value)
        countDownTimer.value.startTimer()
    }
}
