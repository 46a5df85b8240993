package com.tordanor.android.base_ui.global_search.mobile

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue

import com.tordanor.android.base_ui.compose.common.unsafeCast

/**
 * Recomposes the mobile search field with the captured arguments.
 */
fun MobileSearchFieldComponentContent(
    keyboardType: KeyboardType,
    textValue: TextFieldValue,
    onTextChanged: (TextFieldValue) -> Unit,
    icon: ImageVector,
    iconClick: () -> Unit,
    isNeedHideIcon: Boolean,
    layoutID: String?,
    keyboardActions: KeyboardActions,
    placeholder: (@Composable () -> Unit)?,
    focusRequester: FocusRequester,
    imeAction: ImeAction,
    modifier: Modifier,
    isEnabled: Boolean,
    changed: Int,
    changed1: Int,
    defaults: Int,
    composer: Composer
) {
    // The first changed mask gets its lowest bit set (forced recomposition); changed1 and
    // defaults belonged to the compiled call and have no place in the composable's own call.
    val body: @Composable () -> Unit = {
        MobileSearchFieldComponent(
            keyboardType,
            textValue,
            onTextChanged,
            icon,
            iconClick,
            isNeedHideIcon,
            layoutID,
            keyboardActions,
            placeholder,
            focusRequester,
            imeAction,
            modifier,
            isEnabled,
        )
    }
    unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
}
