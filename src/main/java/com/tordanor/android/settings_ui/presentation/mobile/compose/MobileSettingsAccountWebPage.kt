package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.tordanor.android.base_ui.compose.stb.popups.StbPartnerProductDialogLambda

/**
 * The account settings' web page (its restart class is R8's StbBaseLockedScreenWebPage): a header
 * with back over the page at url (StbPartnerProductDialogLambda's other branch); back and the
 * header's back report 0 to updatePage.
 */
@Composable
fun MobileSettingsAccountWebPage(updatePage: (Int) -> Unit, url: String) {
    val content = remember(updatePage, url) { StbPartnerProductDialogLambda(updatePage, url, 1) }
    Column(Modifier.fillMaxSize()) { content(this) }
}
