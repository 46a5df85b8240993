/*
 * Bundle describing a focused row item, passed to a shared selection callback, carrying its index,
 * entity, click and preview callbacks, and whether it may be drawn.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.compose.runtime.Stable
import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_core.domain.BaseIdEntity

/**
 * The controller in this package leaves requester and isInitial at their defaults.
 */
@Stable
data class SelectedRowValues(
    val index: Int,
    val selectedItem: BaseIdEntity,
    val requester: FocusRequester? = null,
    val isInitial: Boolean = false,
    val onClick: (selectedItem: BaseIdEntity) -> Unit,
    val previewContent: (
        rowId: Int,
        index: Int,
        selectedItemId: Int,
        closePlayback: () -> Unit,
        startPlayback: () -> Unit,
        selectedItem: (BaseIdEntity?) -> Unit,
    ) -> Unit,
    val isEnableForDraw: Boolean,
    val verticalIdentityKey: Int,
)
