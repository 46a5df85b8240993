/*
 * Shows the success alert after a scanned QR code signed another device in. The caller's
 * showDialog flag is cleared here, and the caller decides when the dialog first appears.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.tvalb.android.R

/** Tells that the scanned code signed the other device in; closing it hides it and calls onClose. */
@Composable
fun QRSuccessDialog(showDialog: MutableState<Boolean>, onClose: () -> Unit) {
    // Back, an outside tap and OK share this lambda. The flag is cleared before onClose runs, so
    // onClose finds the dialog already hidden.
    val close = {
        showDialog.value = false
        onClose()
    }
    AlertDialog(
        onDismissRequest = close,
        confirmButton = { TextButton(onClick = close) { Text(stringResource(R.string.ok)) } },
        title = { Text(stringResource(R.string.mobile_settings_scan_qr_success_dialog_title)) },
        text = { Text(stringResource(R.string.mobile_settings_scan_qr_success_dialog_message)) },
    )
}
