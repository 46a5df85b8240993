package com.tordanor.android.base_ui.compose.stb.base_details_screen

import kotlinx.collections.immutable.PersistentList

/**
 * The fake focus of a details screen's grid: the selected row, the button (id) the focus is on,
 * whether the row is the first or last, the buttons the row offers, the selected item's id, and
 * whether the row was just entered.
 */
data class FakeFocusDetailsScreenState(
    val selectedIndex: Int,
    val currentFocusItem: Int?,
    val isFirstItem: Boolean,
    val isLastItem: Boolean,
    val fakeFocusItems: PersistentList<Int>?,
    val selectedItemId: Int?,
    val previousFocusItem: Int?,
    val isFirstEntry: Boolean,
    val isLastEntry: Boolean,
)
