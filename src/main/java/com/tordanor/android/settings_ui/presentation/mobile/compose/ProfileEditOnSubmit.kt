package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.settings_core.entity.SettingsAction

/**
 * classId selects the behaviour, and each branch reads the Any? fields as different types. For 0,
 * errorToShort is the message String. (R8 merged in list branches of a TV-show row item that stands
 * nowhere; they are left out.)
 */
class ProfileEditOnSubmit(
    private val classId: Int,
    private val errorToShort: Any?,
    private val errorMessage: Any?,
    private val isError: Any?,
    private val submitEnabled: Any?,
    private val onAction: (SettingsAction) -> Unit,
    private val editProfile: Any?,
    private val profileNameEdited: Any?
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> {
                // p1 must be a non-null String, otherwise the call throws.
                val submitValue = p1!! as String
                val upValue = submitValue.trim()
                val result = isValidProfileName(
                    errorMessage as MutableState<String>,
                    isError as MutableState<Boolean>,
                    errorToShort as String,
                    upValue
                )
                // The update is sent only when the trimmed name passes validation. The new Profile
                // keeps the old id and takes the trimmed name.
                if (result) {
                    (submitEnabled as MutableState<Boolean>).value = true
                    val profile = editProfile as Profile
                    onAction.invoke(SettingsAction.OnUpdateProfile(profile, Profile(profile.id, upValue)))
                } else {
                    (submitEnabled as MutableState<Boolean>).value = false
                }
                (profileNameEdited as MutableState<TextFieldValue>).value = TextFieldValue(upValue)
            }
        }
    }

}
