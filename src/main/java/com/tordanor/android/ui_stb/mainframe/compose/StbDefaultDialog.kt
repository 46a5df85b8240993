/*
 * Shows the dialog manager's default message dialog with one OK button. The dialog exists only
 * while the manager holds a dialog object; clearing it through OK or Back removes it.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_ui.compose.stb.StbCommonButton
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tvalb.android.R

/** The plain message dialog a screen asks the dialog manager for; OK or Back closes it. */
@Composable
fun StbDefaultDialog() {
    val dialogManager = LocalDialogManager.current
    // While the manager holds no dialog object, nothing is drawn.
    val dto = dialogManager.defaultDialogDto.value ?: return
    val close = { dialogManager.updateDefaultDialogDto(null) }
    val requester = remember { FocusRequester() }
    StbDialogBox(onBack = close) {
        StbTextTitle2Bold(stringResource(dto.textResId))
        StbCommonButton(textId = R.string.ok, requester = requester, onClick = close)
    }
    // This is keyed on the dialog object, so each new message moves the focus to OK again.
    LaunchedEffect(dto) { requester.requestFocus() }
}
