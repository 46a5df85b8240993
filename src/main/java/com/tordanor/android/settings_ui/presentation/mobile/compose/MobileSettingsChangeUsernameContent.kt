/*
 * Renders the change-username screen in a column: a header with a back action, a username field
 * checked on every edit, and a submit button pushed to the bottom. All MutableState parameters
 * belong to the caller. The field's change handler writes the text, the error flag and the
 * submit-enabled flag, and the button reads the enabled flag. Both the keyboard Send action and
 * the button pass the current userNameString.value to onSubmit.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.tvalb.android.R
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart

/**
 * The ColumnScope receiver is needed for the weighted Spacer below, so this must be called inside
 * a Column.
 */
@Composable
internal fun ColumnScope.MobileSettingsChangeUsernameContent(
    onBack: () -> Unit,
    userNameString: MutableState<TextFieldValue>,
    onSubmit: (TextFieldValue) -> Unit,
    maxLength: Int,
    usernameLengthError: String,
    usernamePatternError: String,
    usernameEmptyError: String,
    isError: MutableState<Boolean>,
    errorMessageId: MutableState<String>,
    paddingBottom: Float,
    isPortrait: Boolean,
    submitEnabled: MutableState<Boolean>
) {
    // The same fraction sets the width of both the text field and the button, so they line up in
    // either orientation.
    val screenFraction = getScreenFraction(isPortrait)
    MobileBaseHeaderPart(
        title = stringResource(id = R.string.stb_v3_settings_change_username_header_content),
        onBack = onBack,
        rightContent = {}
    )
    // On every edit the new value is stored first, then validated with the length, pattern and
    // empty messages. The flags are set as submitEnabled = !isError = isValid, so an invalid edit
    // disables submit at once. Clearing sets an empty TextFieldValue and disables submit without
    // running validation.
    MobileTextInputComponent(
        modifier = Modifier.fillMaxWidth(screenFraction),
        value = userNameString.value,
        onValueChange = {
            userNameString.value = it
            val isValid = isValidUsrNameText(
                text = it.annotatedString.text,
                maxLength = maxLength,
                usernameLengthError = usernameLengthError,
                usernamePatternError = usernamePatternError,
                usernameEmptyError = usernameEmptyError,
                errorMessageId = errorMessageId
            )
            isError.value = !isValid
            submitEnabled.value = !isError.value
        },
        labelId = R.string.stb_v3_username_label_text,
        onClearClick = {
            userNameString.value = TextFieldValue()
            submitEnabled.value = false
        },
        keyboardActions = KeyboardActions(onSend = { onSubmit.invoke(userNameString.value) }),
        imeAction = ImeAction.Send,
        isError = isError,
        errorMessageId = errorMessageId
    )

    // A weight of 1f takes all leftover column height, which keeps the button box at the bottom of
    // the screen.
    Spacer(modifier = Modifier.weight(1f))
    Box(
        modifier = Modifier
            .padding(bottom = paddingBottom.dp)
    ) {
        // Recreated when the orientation changes
        key(isPortrait) {
            BaseMobileButton(
                onClick = { onSubmit.invoke(userNameString.value) },
                text = stringResource(id = R.string.submit_btn),
                isEnabled = submitEnabled.value,
                modifier = Modifier
                    .fillMaxWidth(screenFraction)
                    .height(getAppDimens().value48dp)
            )
        }
    }
    // The system back gesture calls the same onBack as the header's back arrow.
    BackHandler(onBack = onBack)
}
