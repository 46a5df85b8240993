package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.BaseIdEntity

/**
 * The selection of an STB list screen's grid: the position (and item) last selected, whether it
 * holds the focus, and its focus requester, so the focus can come back to it.
 */
@Stable
class StbBaseListScreenStateListener(initialPosition: Int) {
    private val position = mutableIntStateOf(initialPosition)
    val selectedPosition: Int
        get() = position.intValue

    var selectedItem: BaseIdEntity? = null
        private set
    var isFocused: Boolean = false
        private set
    private var selectedRequester: FocusRequester? = null

    fun updateSelected(position: Int, item: BaseIdEntity?, requester: FocusRequester?, isFocused: Boolean) {
        this.position.intValue = position
        selectedItem = item
        selectedRequester = requester
        this.isFocused = isFocused
    }

    /** Moves the focus back to the selected item; false when it is not on screen. */
    fun requestFocusToSelected(): Boolean {
        val requester = selectedRequester ?: return false
        return runCatching { requester.requestFocus() }.isSuccess
    }
}

@Composable
fun rememberedListScreenState(initialPosition: Int): StbBaseListScreenStateListener =
    remember { StbBaseListScreenStateListener(initialPosition) }
