/*
 * Provides the single-line text field that the mobile sign-in screens share. The caller owns the
 * value and gets each edit through onValueChange, because the component holds no text state of its
 * own. The trailing slot shows the caller's icon when one is given. Otherwise, when onClearClick
 * is given, it shows a clear button that appears only while there is text. An error is shown in
 * two ways: the field's error styling comes from isError, and the message under the field needs an
 * error resource as well.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors

/**
 * The sign-in screens' text field: its label, leading icon, a clear button while it holds text
 * (or the caller's trailing icon), the error text under it while [isError], password masking.
 */
@Composable
fun MobileLoginTextInputComponent(
    keyboardType: KeyboardType,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    labelRes: Int? = null,
    onClearClick: (() -> Unit)? = null,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    focusRequester: FocusRequester = remember { FocusRequester() },
    imeAction: ImeAction = ImeAction.Default,
    isError: Boolean = false,
    errorTextRes: Int? = null,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
    enabled: Boolean = true,
    onFocused: (() -> Unit)? = null,
) {
    val colors = getMobileAppColors()
    Column(modifier = modifier) {
        // Password masking, the keyboard type and the IME action come from the parameters. The
        // text color and the error indicator color come from the mobile theme.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .focusRequester(focusRequester)
                .onFocusChanged { if (it.isFocused) onFocused?.invoke() },
            enabled = enabled,
            label = labelRes?.let { { Text(text = stringResource(id = it)) } },
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon ?: onClearClick?.let { clear ->
                {
                    // This check runs inside the icon's composable, so the button appears and
                    // disappears as the value changes. It does this without rebuilding the slot
                    // lambda.
                    if (value.text.isNotEmpty()) {
                        IconButton(onClick = clear) { Icon(Icons.Filled.Clear, contentDescription = null) }
                    }
                }
            },
            isError = isError,
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
            keyboardActions = keyboardActions,
            singleLine = true,
            colors = TextFieldDefaults.textFieldColors(
                textColor = colors.material.onSurface,
                errorIndicatorColor = colors.staticColors.notificationColors.error,
            ),
        )
        // If isError is set but no errorTextRes is given, only the field is styled as an error and
        // no message appears under it.
        if (isError && errorTextRes != null) {
            Text(
                text = stringResource(id = errorTextRes),
                color = colors.staticColors.notificationColors.error,
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
            )
        }
    }
}
