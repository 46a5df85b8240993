package com.tordanor.android.base_ui.compose.stb.popups

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.partners_product.PartnerProductAccess
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.AppCountDownTimer
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.StbCommonButton
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.settings_ui.presentation.stb.compose.rememberTokenLinkQr
import com.tvalb.android.R
import kotlin.reflect.KFunction

/**
 * A paid title the account has not bought: the item's title, the payment message, the operator's
 * payment link (with the shop token, asked again through [timerState]) as a QR code, and OK, which
 * closes it.
 */
@Composable
internal fun PaymentMessageContent(
    context: Context,
    dtoResult: PopupDto,
    messageState: MutableState<String?>,
    timerState: MutableState<AppCountDownTimer>,
    updatePaidPopup: (Boolean) -> Unit,
) {
    val (link, qr) = rememberTokenLinkQr(AppConfigProvider.config.systemProvider.paymentLink, timerState)
    val message = messageState.value ?: context.getString(R.string.payment_view_message_content)
    StbPopupContent(dtoResult.title, message, extra = {
        qr.value?.let { Image(it.asImageBitmap(), contentDescription = link.value, modifier = Modifier.size(getAppDimens().value172dp)) }
    }) { updatePaidPopup(false) }
}

/** A partner's product: the partner's app holds it (its address), OK closes the popup. */
@Composable
internal fun PartnerProductContent(access: PartnerProductAccess?, updatePaidPopup: (Boolean) -> Unit) {
    // The partner's link as a QR code beside the texts, and OK (StbPartnerProductDialogLambda's branch 0).
    val content = remember(access, updatePaidPopup) { StbPartnerProductDialogLambda({ updatePaidPopup(false) }, access?.url.orEmpty(), 0) }
    BoxWithConstraints(Modifier.fillMaxSize().background(getStbAppColors().material.background)) { content(this) }
}

/**
 * Content this account can't have, while the dialog manager holds such an item: the message and
 * OK, which closes it and asks the caller to close the popup.
 */
@Composable
internal fun StbUnAvailableContentPopupContent(updatePaidPopup: KFunction<Unit>) {
    val dialogManager = LocalDialogManager.current
    if (dialogManager.unAvailableContent.value == null) return
    StbPopupContent(stringResource(R.string.channel_unavailable), null) {
        dialogManager.unAvailableContent.value = null
        // A function reference is a (Boolean) -> Unit at run time; call() would need kotlin-reflect.
        @Suppress("UNCHECKED_CAST")
        (updatePaidPopup as (Boolean) -> Unit)(false)
    }
}

/** Content the operator blocks (ACL): the popup's title and OK, which closes it. */
@Composable
internal fun BlockedContentMessageContent(dto: PopupDto, updatePaidPopup: (Boolean) -> Unit) {
    StbPopupContent(dto.title, null) { updatePaidPopup(false) }
}

@Composable
private fun StbPopupContent(title: String, message: String?, extra: @Composable () -> Unit = {}, close: () -> Unit) {
    val requester = remember { FocusRequester() }
    Box(Modifier.fillMaxSize().background(getStbAppColors().material.background.copy(alpha = 0.8f)), contentAlignment = Alignment.Center) {
        Column(
            Modifier.background(getStbAppColors().material.surface, RoundedCornerShape(getAppDimens().value8dp)).padding(getAppDimens().value24dp),
            verticalArrangement = Arrangement.spacedBy(getAppDimens().value24dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            StbTextTitle2Bold(title, textAlign = TextAlign.Center)
            message?.let { StbTextBody1Regular(it, textAlign = TextAlign.Center) }
            extra()
            StbCommonButton(textId = R.string.stb_custom_dialog_ok, requester = requester, onClick = close)
        }
    }
    LaunchedEffect(Unit) { runCatching { requester.requestFocus() } }
}
