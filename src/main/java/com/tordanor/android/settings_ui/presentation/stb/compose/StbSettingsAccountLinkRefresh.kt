/*
 * Rebuilds the account sign-in link and starts or stops its countdown timer depending on how many
 * token requests were made. Below 15 it gets a new shopping cart token, builds the link with it
 * and starts the timer. At 15 or more it stops the timer, clears the token and builds the link
 * without one.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import com.tordanor.android.base_ui.utils.formSignInLinkWithToken

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.mobile.components.AppCountDownTimer

internal suspend fun refreshAccountLink(url: String,
                                        tokenRequestCount: MutableIntState,
                                        linkToken: MutableState<String?>,
                                        link: MutableState<String?>,
                                        countDownTimer: State<AppCountDownTimer>): Unit = run {
    // The count is only read here and never changed. For example, 14 still fetches a token, while
    // 15 stops refreshing.
    if (tokenRequestCount.intValue >= 15) {
        countDownTimer.value.stopTimer()
        linkToken.value = null
        link.value = url.formSignInLinkWithToken(null)
    } else {
        linkToken.value = AppConfigProvider.config.getShoppingCartToken()
        link.value = url.formSignInLinkWithToken(linkToken.value)
        countDownTimer.value.startTimer()
    }
}
