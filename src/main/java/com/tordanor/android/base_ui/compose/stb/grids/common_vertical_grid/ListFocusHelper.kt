package com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid

import androidx.compose.ui.focus.FocusRequester

/** The focus of a list's items: each item's requester by its index, and the index focused last. */
class ListFocusHelper {
    private val requesters = mutableMapOf<Int, FocusRequester>()

    /** The item focused last (the list gives the focus back there). */
    var lastFocusedIndex: Int = 0

    fun requester(index: Int): FocusRequester = requesters.getOrPut(index) { FocusRequester() }
}
