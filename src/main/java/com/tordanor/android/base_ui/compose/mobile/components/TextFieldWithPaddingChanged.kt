/*
 * Wraps Material's TextField with a smaller parameter set. Value, change callback, label, trailing
 * icon, keyboard options and actions, line limit and colours go straight through, and everything
 * else keeps Material's defaults.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue

/** The mobile text field: Material's, with its label, trailing icon, keyboard and colours. */
@Composable
fun TextFieldWithPaddingChanged(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    label: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    maxLines: Int = Int.MAX_VALUE,
    colors: TextFieldColors = TextFieldDefaults.textFieldColors(),
) {
    // Single-line mode follows from maxLines: passing 1 makes the field scroll horizontally
    // instead of wrapping, and any other value leaves it multi-line.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = label,
        trailingIcon = trailingIcon,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = maxLines == 1,
        maxLines = maxLines,
        colors = colors,
    )
}
