/*
 * Composable popups for the set-top box, most of them wrapping a content composable in a dialog
 * whose dismiss request calls updatePaidPopup(false). StbDialogManagerDialog reads the current
 * DialogManager from LocalDialogManager. It picks one dialog by the runtime type of
 * dialogManager.dialogDto.value and hands that dialog a close callback that sets the dto back to
 * null. StbUnAvailableContentPopupDialog is the exception, because it draws an inline Surface
 * instead of opening a Dialog.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.NonInteractiveSurfaceDefaults
import androidx.tv.material3.Surface
import com.tordanor.android.base_core.domain.partners_product.PartnerProductAccess
import com.tordanor.android.base_ui.compose.mobile.components.AppCountDownTimer
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.StbBaseLockedScreen
import com.tordanor.android.base_ui.compose.stb.StbGuestPaidPopupDto
import kotlin.reflect.KFunction

/**
 * StbDialogManagerDialog reads this. Without a provider above it, localDialogManagerDefault()
 * supplies the manager.
 */
val LocalDialogManager = compositionLocalOf<DialogManager> { localDialogManagerDefault() }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StbPaidGuestScreen(
    updatePaidPopup: (Boolean) -> Unit,
    onClick: () -> Unit,
    header: String
) {
    // Turning off usePlatformDefaultWidth and adding fillMaxSize lets the dialog cover the whole
    // screen instead of the platform's default dialog width.
    BasicAlertDialog(
        onDismissRequest = { updatePaidPopup(false) },
        modifier = Modifier.fillMaxSize(),
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        StbPaidGuestContent(onClick, header, updatePaidPopup).Content()
    }
}

@Composable
fun StbPartnerProductDialog(
    updatePaidPopup: (Boolean) -> Unit,
    access: PartnerProductAccess?,
) {
    Dialog(
        onDismissRequest = { updatePaidPopup.invoke(false) },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        PartnerProductContent(access, updatePaidPopup)
    }
}

@Composable
fun StbPaymentMessageDialogTypeDialog(updatePaidPopup: (Boolean) -> Unit, message: String?, dtoResult: PopupDto) {
    // The timer and the message state are remembered, so they survive recompositions, and a later
    // change to the message parameter does not reach messageState.
    val state = remember<MutableState<AppCountDownTimer>> { mutableStateOf(AppCountDownTimer()) }
    val context = LocalContext.current
    val messageState = remember { mutableStateOf(message) }

    Dialog(
        onDismissRequest = { updatePaidPopup(false) },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        PaymentMessageContent(context, dtoResult, messageState, state, updatePaidPopup)
    }
}

/**
 * Unlike its siblings, this opens no Dialog: it draws a transparent, non-focusable Surface in
 * place and takes the callback as a function reference.
 */
@Composable
fun StbUnAvailableContentPopupDialog(updatePaidPopup: KFunction<Unit>) {
    Surface(
        modifier = Modifier.focusable(enabled = false),
        border = NonInteractiveSurfaceDefaults.border,
        colors = NonInteractiveSurfaceDefaults.colors(
            containerColor = Color.Transparent,
        )
    ) {
        StbUnAvailableContentPopupContent(updatePaidPopup)
    }
}

/**
 * Being private, this is reached only from StbDialogManagerDialog, when a PopupDto has isAcl set.
 */
@Composable
private fun StbBlockedContentMessagePopup(updatePaidPopup: (Boolean) -> Unit, dto: PopupDto) {
    Dialog(
        onDismissRequest = { updatePaidPopup(false) },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        BlockedContentMessageContent(dto, updatePaidPopup)
    }
}

/**
 * The dialog the screens hand the dialog manager (the frame shows it over every screen): a blocked
 * item's popup, the payment dialog of content the account has not bought, a guest's sign-in prompt,
 * or the PIN of a locked title, whose right entry runs the title's action. Closing clears it.
 */
@Composable
fun StbDialogManagerDialog() {
    val dialogManager = LocalDialogManager.current
    // Keyed on dialogManager, so each manager gets one stable lambda. The Boolean argument is
    // ignored, so both true and false clear the dialog.
    val close = remember(dialogManager) { { _: Boolean -> dialogManager.updateDialogDto(null) } }
    // If the dto matches none of these types, null included, nothing is composed. For example, a
    // PopupDto with isAcl false opens the payment dialog with a null message, and a locked title
    // with a null name shows an empty name.
    when (val dto = dialogManager.dialogDto.value) {
        is PopupDto -> if (dto.isAcl) StbBlockedContentMessagePopup(close, dto) else StbPaymentMessageDialogTypeDialog(close, null, dto)
        is StbGuestPaidPopupDto -> StbPaidGuestScreen(close, dto.onClick, dto.header)
        is LockedVodDialogDto -> StbBaseLockedScreen(dto.item.id, dto.item.name ?: "", { close(false) }) {
            // Closing first and only then running onSuccess means that a new dto set by onSuccess
            // is not wiped out by this close.
            close(false)
            dto.onSuccess()
        }
    }
}
