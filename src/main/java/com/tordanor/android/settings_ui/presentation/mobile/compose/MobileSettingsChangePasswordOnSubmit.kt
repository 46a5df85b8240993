/*
 * Validates a change-password submission and, only when it passes, dispatches an OnChangePassword
 * action carrying the old and new passwords and the log-out flag. Checks run in two stages, first
 * each field against pswMatcher and then equality of the new and confirmation values, and both
 * stages write the error states shared with the form.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.settings_core.entity.SettingsAction
import java.util.regex.Pattern

/**
 * Implemented as a function type so an instance can be passed directly as the form's onSubmit
 * callback.
 */
internal class MobileSettingsChangePasswordOnSubmit(
    private val isErrorOldPsw: MutableState<Boolean>,
    private val pswMatcher: Pattern,
    private val invalidPasswordError: String,
    private val errorMessageIdOldPsw: MutableState<String?>,
    private val isErrorNewPsw: MutableState<Boolean>,
    private val errorMessageIdNewPsw: MutableState<String?>,
    private val isErrorConfirmPsw: MutableState<Boolean>,
    private val errorMessageIdConfirmPsw: MutableState<String?>,
    private val confirmPswErrorMsg: String,
    private val onAction: (SettingsAction) -> Unit,
) : (String, String, String, Boolean) -> Unit {
    override fun invoke(
        oldPassword: String,
        newPassword: String,
        confirmPassword: String,
        isNeedLogout: Boolean,
    ) {
        isErrorOldPsw.value = !isValidPasswordText(
            oldPassword,
            pswMatcher,
            invalidPasswordError,
            errorMessageIdOldPsw,
        )
        isErrorNewPsw.value = !isValidPasswordText(
            newPassword,
            pswMatcher,
            invalidPasswordError,
            errorMessageIdNewPsw,
        )
        isErrorConfirmPsw.value = !isValidPasswordText(
            confirmPassword,
            pswMatcher,
            invalidPasswordError,
            errorMessageIdConfirmPsw,
        )
        // Returns early unless isAllInputsValid accepts the three flags just set, so the mismatch
        // stage never overwrites a format message.
        if (isAllInputsValid(isErrorNewPsw, isErrorOldPsw, isErrorConfirmPsw).not()) {
            return
        }

        // Example: new "abc12345" and confirm "abc12346", both passing the pattern, set the
        // confirmation flag to true with confirmPswErrorMsg, which the second isAllInputsValid
        // call then receives; equal values clear both. The old password is never compared with the
        // new one.
        if (newPassword != confirmPassword) {
            isErrorConfirmPsw.value = true
            errorMessageIdConfirmPsw.value = confirmPswErrorMsg
        } else {
            isErrorConfirmPsw.value = false
            errorMessageIdConfirmPsw.value = null
        }

        if (isAllInputsValid(isErrorNewPsw, isErrorOldPsw, isErrorConfirmPsw).not()) {
            return
        }

        // Only the old password, new password and log-out flag are sent; the confirmation value is
        // used solely for the equality check above.
        onAction(SettingsAction.OnChangePassword(ChangePasswordDto(oldPassword, newPassword, isNeedLogout)))
    }
}
