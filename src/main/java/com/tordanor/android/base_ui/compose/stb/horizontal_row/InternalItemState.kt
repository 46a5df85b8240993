package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.compose.runtime.Stable

/**
 * A horizontal row's focus as its items read it: the index that holds the focus, whether the row
 * itself has it, and whether the focus is drawn.
 */
@Stable
data class InternalItemState(
    val focusedIndex: Int,
    val isRowFocusEnable: Boolean,
    val isFocusVisible: Boolean,
)
