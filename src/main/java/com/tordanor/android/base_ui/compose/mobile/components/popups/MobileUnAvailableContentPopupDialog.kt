package com.tordanor.android.base_ui.compose.mobile.components.popups

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B18Bold
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.media_ui.compose.mobile.errors.MobileLockedPopup
import com.tvalb.android.R
import kotlin.reflect.KFunction
import kotlinx.coroutines.flow.Flow

/**
 * The popup for content the account can't watch: [linkSpecialEventFlow] (a screen's view model's
 * special events) hands it the payment-state events; one that is not the server's notice (the
 * content is still not paid) shows the item's name with the payment message until OK, or until
 * the server's purchase notice closes it.
 */
@Composable
fun MobileUnAvailableContentPopupDialog(linkSpecialEventFlow: KFunction<*>) {
    val shownEvent = remember { mutableStateOf<CommonEvent.RefreshPaymentStateEvent?>(null) }
    LaunchedEffect(linkSpecialEventFlow) {
        // A function reference is a () -> Flow at run time; call() would need kotlin-reflect.
        @Suppress("UNCHECKED_CAST")
        (linkSpecialEventFlow as () -> Flow<Any?>).invoke().collect { event ->
            if (event is CommonEvent.RefreshPaymentStateEvent) shownEvent.value = event.takeUnless { it.isSseEvent }
        }
    }
    val event = shownEvent.value ?: return
    MobileMessagePopup(event.item?.name ?: stringResource(R.string.channel_unavailable), stringResource(R.string.payment_view_message_content)) {
        shownEvent.value = null
    }
}

/**
 * The dialog the phone screens hand the dialog manager (the frame shows it over every screen): the
 * PIN of a locked title, whose right entry runs the title's action, or a popup about an item that
 * is blocked or that the account has not bought. Closing clears it.
 */
@Composable
fun MobileDialogManagerDialog() {
    val dialogManager = LocalDialogManager.current
    val close = remember(dialogManager) { { dialogManager.updateDialogDto(null) } }
    when (val dto = dialogManager.dialogDto.value) {
        is LockedVodDialogDto -> MobileLockedPopup(dto.item.id, dto.item.name ?: "", close) {
            close()
            dto.onSuccess()
        }
        is PopupDto -> MobileMessagePopup(dto.title, if (dto.isAcl) null else stringResource(R.string.payment_view_message_content), close)
    }
}

@Composable
private fun MobileMessagePopup(title: String, message: String?, close: () -> Unit) {
    val dimens = getAppDimens()
    Dialog(onDismissRequest = close) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(dimens.value16dp))
                .background(getMobileAppColors().dynamicColors.surfaceColors.color)
                .padding(dimens.value24dp),
            verticalArrangement = Arrangement.spacedBy(dimens.value16dp),
        ) {
            TextTitle1B18Bold(text = title)
            message?.let { TextBodyB1Size14(text = it) }
            BaseMobileButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.ok),
                onClick = close,
            )
        }
    }
}
