package com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.base_ui.compose.stb.horizontal_row.SelectedRowValues

/** An element of the rows screen that can hold the fake focus (the rows, the preview above them). */
data class FocusItemValues(val id: Int)

sealed interface MainScreenVerticalComponentEvent {
    /** The rows list started (true) or finished (false) scrolling. */
    data class UpdateScrollState(val isScrolling: Boolean) : MainScreenVerticalComponentEvent

    /** The screen's focus owner gained or lost the real focus. */
    data class UpdateRealFocus(val newFocus: Boolean) : MainScreenVerticalComponentEvent
}

/**
 * Fake focus of the STB vertical rows screen: which element holds it ([selectedFocusItem]), the
 * selected row index, the item selected inside that row, and whether the screen has the real focus
 * and is scrolling.
 */
class StbMainScreenVerticalComponentController(
    private val isFocusPreviewEnable: Boolean,
    initialFocusItem: FocusItemValues?,
    initialVerticalIndex: Int = 0,
) {
    private val focusItem = mutableStateOf(initialFocusItem)
    val selectedFocusItem: FocusItemValues?
        get() = focusItem.value

    private val verticalIndex = mutableStateOf(initialVerticalIndex)

    /** The item selected inside the selected row; the row sets it. */
    val selectedInternalItem: MutableState<SelectedRowValues?> = mutableStateOf(null)

    private val realFocus = mutableStateOf(false)
    val hasRealFocus: State<Boolean> = realFocus

    private val scrolling = mutableStateOf(false)
    val isScrolling: State<Boolean> = scrolling

    fun getIsFocusPreviewEnable(): Boolean = isFocusPreviewEnable

    fun getSelectedVerticalItemIndex(): Int? = verticalIndex.value

    /** Moves the fake focus to [item] at row [index]. */
    fun updateComponentState(item: FocusItemValues?, index: Int) {
        focusItem.value = item
        verticalIndex.value = index
    }

    fun postEvent(event: MainScreenVerticalComponentEvent) {
        when (event) {
            is MainScreenVerticalComponentEvent.UpdateScrollState -> scrolling.value = event.isScrolling
            is MainScreenVerticalComponentEvent.UpdateRealFocus -> realFocus.value = event.newFocus
        }
    }
}
