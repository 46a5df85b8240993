/*
 * Serves as the click callback for one sign-in field on the set-top-box login screen. A true
 * argument trims the field's text and pushes it to the keyboard controller. A false argument asks
 * the caller to show the keyboard with that field's type, label and hint.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_ui.compose.stb.KeyboardFieldType
import com.tordanor.android.base_ui.compose.stb.StbKeyboardController
import com.tvalb.android.R

internal class StbLoginSignInFieldClickHandler(
    private val keyboardController: StbKeyboardController,
    private val showKeyboard: (KeyboardFieldType, Int, Int) -> Unit,
    private val textState: MutableState<String>,
    private val isPassword: Boolean
) : (Boolean) -> Unit {

    // deleteFlag removes the last character, otherwise the keyboard is opened for the field
    override fun invoke(deleteFlag: Boolean) {
        // isPassword is fixed at construction, so one instance always serves the same field.
        if (isPassword) {

            val pType = KeyboardFieldType.Password
            if (deleteFlag) {
                // Deleting from an empty field leaves it empty, because dropLast(1) on an empty
                // string returns an empty string.
                textState.value = textState.value.dropLast(1)
                keyboardController.updateFieldData(textState.value, pType)
            } else {
                showKeyboard(
                    pType,
                    R.string.stb_v3_password_label_text,
                    R.string.stb_v3_password_hint_text
                )
            }
        } else {
            val uType = KeyboardFieldType.Login
            if (deleteFlag) {
                textState.value = textState.value.dropLast(1)
                keyboardController.updateFieldData(textState.value, uType)
            } else {
                showKeyboard(
                    uType,
                    R.string.stb_v3_username_email_hint_text,
                    R.string.stb_v3_username_email_hint_text
                )
            }
        }
    }
}
