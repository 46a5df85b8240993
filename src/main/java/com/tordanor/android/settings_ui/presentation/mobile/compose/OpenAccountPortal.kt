/*
 * Builds a portal sign-in link from the main link and the cart token in app config, and writes the
 * token and link into the caller's Compose states. It then tries to open the link with an
 * ACTION_VIEW intent and records the outcome in inBrowser.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import com.tordanor.android.base_ui.utils.formSignInLinkWithToken

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.AppConfigProvider

suspend fun openAccountPortal(
    mainLink: String?,
    context: Context?,
    propCollection: MutableState<String?>,
    portalLink: MutableState<String?>,
    inBrowser: MutableState<Boolean>,
) {
    val appConfig = AppConfigProvider.config
    // The token is stored before the link is built so that formSignInLinkWithToken gets it. A null
    // mainLink leaves portalLink null, and the else branch then reports false.
    propCollection.value = appConfig.getShoppingCartToken()
    portalLink.value = mainLink?.formSignInLinkWithToken(propCollection.value)

    // Opening is reported as successful when there is no context to launch from
    val link = portalLink.value
    if (link != null) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            context?.startActivity(intent)

            inBrowser.value = true
        } catch (e: Exception) {
            inBrowser.value = false
        }
    } else {
        inBrowser.value = false
    }
}
