/*
 * Draws the PIN-code sign-in step, showing either an error panel or a column with a title, a hint,
 * the PIN field and a sign-in button. The entered PIN lives in pinCode, which the on-screen
 * keyboard controller writes to once the field is bound to it. The field displays pinCode, and the
 * button is enabled only while pinCode is non-empty. An effect keyed on keyboard visibility moves
 * focus when the keyboard closes and sets the field type when it opens. A button click passes the
 * context and the current PIN to onSignIn.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_ui.compose.stb.KeyboardFieldType
import com.tordanor.android.base_ui.compose.stb.LoginInputComponent
import com.tordanor.android.base_ui.compose.stb.StbCommonButton
import com.tordanor.android.base_ui.compose.stb.StbKeyboardController
import com.tordanor.android.base_ui.compose.stb.StbLoginErrorComponentNew
import com.tvalb.android.R
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors

class StbLoginPinCodeContent(
    private val errorBlock: LoginStateErrorBlock,
    private val onErrorClose: () -> Unit,
    private val inputFocusRequester: FocusRequester,
    private val buttonFocusRequester: FocusRequester,
    private val isKeyboardVisible: State<Boolean>,
    private val keyboardController: StbKeyboardController,
    private val pinCode: MutableState<String>,
    private val onBack: () -> Unit,
    private val onSignIn: (Context, String) -> Unit,
    private val context: Context,
) {
    /**
     * Every keyboard call in this class passes this single PinCode field type.
     */
    private val fieldType = KeyboardFieldType.PinCode

    @Composable
    operator fun invoke(isError: Boolean) {
        // When isError is true, only the error panel is composed, so neither the focus effect nor
        // the input exists in that state.
        if (isError) {
            // remember keeps one lambda across recompositions. That lambda calls the onErrorClose
            // held by this instance.
            val onClose = remember { { onErrorClose() } }
            StbLoginErrorComponentNew(errorBlock, onClose)
        } else {
            // The column is offset by a fixed start padding, and fixed-size spacers separate the
            // title, hint, field and button vertically.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = getAppDimens().value168dp),
            ) {
                // This runs on entry and whenever the keyboard's visibility flips. When the
                // keyboard closes, focus goes to the button if a PIN was typed and to the input
                // otherwise; for example, an empty pinCode returns focus to the field. When the
                // keyboard opens, its field type is set to PinCode.
                LaunchedEffect(isKeyboardVisible.value) {
                    if (!isKeyboardVisible.value) {
                        if (pinCode.value.isNotEmpty()) {
                            buttonFocusRequester.requestFocus()
                        } else {
                            inputFocusRequester.requestFocus()
                        }
                    } else {
                        keyboardController.updateFieldType(fieldType)
                    }
                }
                Spacer(modifier = Modifier.size(getAppDimens().value223dp))
                StbTextTitle0_1Bold(text = stringResource(R.string.stb_v3_sign_in_text))
                Spacer(modifier = Modifier.size(getAppDimens().value48dp))
                StbTextTitle3Bold(
                    text = stringResource(R.string.stb_login_hint_pin_code),
                    color = getStbAppColors().material.onSurfaceVariant,
                )
                Spacer(modifier = Modifier.size(getAppDimens().value8dp))
                // Shows the hint until something has been typed
                val text = pinCode.value.ifEmpty { stringResource(R.string.enter_pin_code) }
                // A click opens the keyboard bound to pinCode and onBack; a key from the remote
                // rebinds the keyboard so its edits go to this field.
                LoginInputComponent(
                    isError = false,
                    errorText = stringResource(R.string.mobile_player_lock_view_invalid_pin_please_try_again),
                    value = text,
                    onClick = { key: String? ->
                        if (key == null) keyboardController.showKeyboard(fieldType, pinCode, onBack)
                        else keyboardController.updateField(fieldType, pinCode)
                    },
                    focusRequester = inputFocusRequester,
                )
                Spacer(modifier = Modifier.size(getAppDimens().value56dp))
                // The click reads pinCode.value at click time, not at composition, so onSignIn
                // gets the latest PIN.
                StbCommonButton(
                    isEnabled = pinCode.value.isNotEmpty(),
                    textId = R.string.stb_v3_sign_in_text,
                    requester = buttonFocusRequester,
                    onClick = { onSignIn(context, pinCode.value) },
                )
            }
        }
    }
}
