/*
 * Serves as the click callback for one password field of the change-password screen, with classId
 * choosing the field type and label. When isDelete is false, it asks showKeyboard to open the
 * keyboard for that field. When isDelete is true, it removes the last character of the string it
 * holds. After every delete it refreshes the keyboard controller and calls checkSubmitEnabled, so
 * the submit button's state follows the text.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.runtime.MutableState

import com.tordanor.android.base_ui.compose.stb.KeyboardFieldType
import com.tordanor.android.base_ui.compose.stb.StbKeyboardController
import com.tvalb.android.R

// classId 0 serves the new password field, any other value the confirm password field
internal class StbLoginPasswordFieldClickHandler(
    private val classId: Int,
    private val keyboardController: StbKeyboardController,
    private val checkSubmitEnabled: () -> Unit,
    private val showKeyboard: (KeyboardFieldType, Int, Int) -> Unit,
    private val newPasswordString: MutableState<String>,
) : (Boolean) -> Unit {

    override fun invoke(isDelete: Boolean) {
        when (classId) {
            0 -> {
                val fieldType = KeyboardFieldType.Password
                when {
                    isDelete -> {
                        // dropLast on an empty string yields an empty string, so deleting from an
                        // empty field leaves the text unchanged but still refreshes the controller
                        // and rechecks submit.
                        newPasswordString.value = newPasswordString.value.dropLast(1)
                        keyboardController.updateFieldData(newPasswordString.value, fieldType)
                        checkSubmitEnabled()
                    }

                    else -> showKeyboard(fieldType, R.string.stb_v3_new_password_label_text, R.string.stb_v3_new_password_label_text)
                }
            }

            else -> {
                // Uses the confirm field type and label, but the delete path edits the same
                // newPasswordString held by this instance.
                val fieldType = KeyboardFieldType.ConfirmPassword
                when {
                    isDelete -> {
                        newPasswordString.value = newPasswordString.value.dropLast(1)
                        keyboardController.updateFieldData(newPasswordString.value, fieldType)
                        checkSubmitEnabled()
                    }

                    else -> showKeyboard(fieldType, R.string.stb_v3_password_confirm_label_text, R.string.stb_v3_password_confirm_label_text)
                }
            }
        }
    }
}
