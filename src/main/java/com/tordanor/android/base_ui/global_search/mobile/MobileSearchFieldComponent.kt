/*
 * Wraps a material TextField in the app's colours, with a single line, a trailing icon component,
 * and keyboard options built from the given type and IME action. Focus is mirrored into local
 * state from onFocusChanged. An effect keyed on the keyboard state's value hands the focus
 * manager, the requester, the keyboard state and the focus flag to clearSearchFocusWhenClosed
 * whenever that value changes. The caller's requester is attached to the field, so the caller can
 * move focus into it.
 */
package com.tordanor.android.base_ui.global_search.mobile

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.keyboardAsState

/**
 * The mobile search field: one line of text with a trailing icon; the field gives up focus when
 * the soft keyboard closes.
 */
@Composable
fun MobileSearchFieldComponent(
    keyboardType: KeyboardType,
    textValue: TextFieldValue,
    onTextChanged: (TextFieldValue) -> Unit,
    icon: ImageVector,
    iconClick: () -> Unit,
    isNeedHideIcon: Boolean,
    layoutID: String?,
    keyboardActions: KeyboardActions,
    placeholder: @Composable (() -> Unit)?,
    focusRequester: FocusRequester,
    imeAction: ImeAction = ImeAction.Search,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
) {
    val focusManager = LocalFocusManager.current
    // Its value keys the effect below, so the effect restarts on each change.
    val keyboardState = keyboardAsState()
    // Written by onFocusChanged on the field and passed to the effect, so the effect can see the
    // field's current focus.
    val searchQueryFocus = remember { mutableStateOf(false) }
    LaunchedEffect(keyboardState.value) {
        // Each change of the keyboard value cancels the previous run and starts a new one.
        clearSearchFocusWhenClosed(focusManager, focusRequester, keyboardState, searchQueryFocus)
    }
    // A null layoutID becomes an empty layout id. The icon component gets the current text as well
    // as isNeedHideIcon and the click.
    TextField(
        value = textValue,
        onValueChange = onTextChanged,
        modifier = modifier
            .layoutId(layoutID ?: "")
            .focusRequester(focusRequester)
            .onFocusChanged { searchQueryFocus.value = it.isFocused },
        enabled = isEnabled,
        singleLine = true,
        placeholder = placeholder,
        trailingIcon = { MobileSearchFieldIcon(iconClick, isNeedHideIcon, textValue, icon) },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        keyboardActions = keyboardActions,
        colors = TextFieldDefaults.textFieldColors(
            textColor = appColors.material.onBackground,
            backgroundColor = Color.Transparent,
            cursorColor = appColors.material.primary,
        ),
    )
}
