/*
 * Draws a single-line settings text field with an optional label, a clear button while it holds
 * text, optional password dots, and an error line under it. The caller owns all the state. value
 * and onValueChange feed the TextField, and onClearClick must empty the value itself. isError and
 * errorMessageId are read as State, so a change to either recomposes the field. The message may be
 * a string resource id or plain text. It is resolved on each composition and shown only while
 * isError is true.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors

/**
 * The settings screens' text field: its label, a clear button while it holds text, password
 * masking, and under it the error (a text, or a string resource id) while [isError] holds.
 */
@Composable
fun MobileTextInputComponent(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    labelId: Int? = null,
    onClearClick: () -> Unit,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    imeAction: ImeAction = ImeAction.Default,
    isError: State<Boolean>,
    errorMessageId: State<Any?>,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
) {
    val colors = getMobileAppColors()
    Column(modifier = modifier) {
        TextField(
            value = value,
            onValueChange = onValueChange,
            label = labelId?.let { { Text(text = stringResource(id = it)) } },
            trailingIcon = {
                if (value.text.isNotEmpty()) {
                    IconButton(onClick = onClearClick) { Icon(Icons.Filled.Clear, contentDescription = null) }
                }
            },
            isError = isError.value,
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(imeAction = imeAction),
            keyboardActions = keyboardActions,
            singleLine = true,
            colors = TextFieldDefaults.textFieldColors(textColor = colors.material.onSurface),
        )
        // An Int is a resource id, where 0 means none. A String is text, where empty means none.
        // Any other value, null included, shows nothing, so 0 or "" gives null.
        val error = when (val message = errorMessageId.value) {
            is Int -> if (message != 0) stringResource(message) else null
            is String -> message.ifEmpty { null }
            else -> null
        }
        if (isError.value && error != null) {
            Text(
                text = error,
                color = colors.staticColors.notificationColors.error,
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
            )
        }
    }
}
