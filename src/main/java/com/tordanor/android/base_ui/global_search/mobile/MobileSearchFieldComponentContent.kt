package com.tordanor.android.base_ui.global_search.mobile

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.TextFieldValue

import coil.size.Dimension

/**
 * Recomposes the mobile search field with the captured arguments.
 */
fun MobileSearchFieldComponentContent(
    keyboardType: Int,
    textValue: TextFieldValue,
    onTextChanged: (TextFieldValue) -> Unit,
    icon: ImageVector,
    iconClick: () -> Unit,
    isNeedHideIcon: Boolean,
    layoutID: String?,
    keyboardActions: KeyboardActions,
    placeholder: Function2<*, *, *>?,
    focusRequester: FocusRequester,
    imeAction: Int,
    modifier: Modifier,
    isEnabled: Boolean,
    changed: Int,
    changed1: Int,
    defaults: Int,
    composer: Composer
) {
    // Only the first changed mask gets its lowest bit set. The second mask goes through
    // updateChangedFlags without that bit, and defaults is passed on unchanged, so the argument
    // order must match the callee exactly.
    Dimension.MobileSearchFieldComponent_pNh9nJM(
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
        composer,
        Updater.updateChangedFlags(changed or 1),
        Updater.updateChangedFlags(changed1),
        defaults
    )
}
