/*
 * Acts as a no-argument click handler whose behaviour is chosen by classId, reading its two
 * MutableState<Any?> fields as different types in each branch. Depending on the branch, the first
 * state holds a TextFieldValue, a Boolean, a ClickData or a FocusRequester. The second is either
 * written as a Boolean flag or read as a FocusRequester.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import com.tordanor.android.base_ui.compose.mobile.components.ClickData

class ProfileEditClickAction(
    private val profileNameEdited: MutableState<Any?>,
    private val submitEnabled: MutableState<Any?>,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        // Any classId without its own branch, including 5, falls through to else.
        when (classId) {
            0 -> {
                profileNameEdited.value = TextFieldValue("")
                submitEnabled.value = false
            }
            1 -> {
                (profileNameEdited.value as ClickData).favoriteAction?.invoke()
                // This negates the stored Boolean, so true becomes false.
                submitEnabled.value = submitEnabled.value as Boolean == false
            }
            2 -> {
                // The cast throws ClassCastException if the state holds a non-Boolean.
                if (profileNameEdited.value as Boolean == false) {
                    submitEnabled.value = false
                }
            }
            3 -> {
                if (profileNameEdited.value as Boolean == false) {
                    submitEnabled.value = false
                }
            }
            4 -> {
                if (profileNameEdited.value as Boolean == false) {
                    submitEnabled.value = false
                }
            }
            6 -> {
                profileNameEdited.value = TextFieldValue("")
                submitEnabled.value = false
            }
            7 -> {
                profileNameEdited.value = TextFieldValue("")
                submitEnabled.value = false
            }
            8 -> {
                // The nullable cast lets a null requester skip the focus request while submit is
                // still disabled.
                val stringVal = profileNameEdited.value as FocusRequester?
                stringVal?.let {
                    stringVal.requestFocus()
                }
                submitEnabled.value = false
            }
            9 -> {
                val stringVal = profileNameEdited.value as FocusRequester?
                stringVal?.let {
                    stringVal.requestFocus()
                }
                submitEnabled.value = false
            }
            else -> {
                // Here the roles swap: the first state is set to false and the second is read as
                // the focus target.
                profileNameEdited.value = false
                val stringVal = submitEnabled.value as FocusRequester?
                stringVal?.let {
                    stringVal.requestFocus()
                }
            }
        }
    }
}
