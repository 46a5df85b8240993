/*
 * Holds one Compose state flag: writers set _isVisible, and readers of isVisible recompose when it
 * changes.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Whether the STB exit popup shows. */
class ExitPopupController {
    val _isVisible: MutableState<Boolean> = mutableStateOf(false)
    val isVisible: Boolean get() = _isVisible.value
}
