package com.tordanor.android.base_ui.compose.stb.base_details_screen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow

import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Holds focus and selection state for a details screen; the screen state is set at once, and
 * scrolling updates the selected index in a coroutine on the main dispatcher of the given scope.
 */
class StbFakeFocusEngine(initialIndex: Int, private val totalCount: Int, private val scope: CoroutineScope, private val selectAction: (BaseNameEntity) -> Unit) {

    /**
     * The first and last flags are derived from initialIndex; with totalCount 5 and initialIndex
     * 4, only the last-item flag is true.
     */
    private val _fakeFocusDetailsScreenState =
        MutableStateFlow(FakeFocusDetailsScreenState(initialIndex, null, initialIndex == 0, initialIndex == totalCount - 1, null, null, null, false, false))
    val fakeFocusDetailsScreenState: StateFlow<FakeFocusDetailsScreenState> = _fakeFocusDetailsScreenState

    private val _clickEvents = MutableSharedFlow<Any>()
    val clickEvents: SharedFlow<Any> = _clickEvents

    private val _selectedItemIndex: MutableIntState = mutableIntStateOf(initialIndex)
    val selectedItem: MutableIntState = _selectedItemIndex

    private val _isItemLocked = mutableStateOf(true)
    val isItemLocked: State<Boolean> = _isItemLocked

    fun scrollTo(index: Int, animation: Boolean) {
        scope.launch(Dispatchers.Main) {
            _selectedItemIndex.intValue = index
        }
    }

    /**
     * focusItems must not be empty, because first() and last() throw on an empty list.
     */
    fun updateFocusItems(focusItems: PersistentList<Int>) {
        val currentFakeFocusData = fakeFocusDetailsScreenState.value
        // A current focus item of 9999 moves the focus to the last item
        val focusItem =
            if (currentFakeFocusData.currentFocusItem != null && currentFakeFocusData.currentFocusItem == 9999) {
                focusItems.last()
            } else {
                focusItems.first()
            }

        updateScreenState(currentFakeFocusData.copy(currentFocusItem = focusItem, isFirstEntry = true, fakeFocusItems = focusItems))
    }

    fun updateInternalSelectedState(index: Int) {
        val currentFakeFocusData = fakeFocusDetailsScreenState.value
        updateScreenState(currentFakeFocusData.copy(currentFocusItem = index, isFirstEntry = true))
    }

    /**
     * The state is set at once, so readers see the new state as soon as this call returns.
     */
    fun updateScreenState(fakeFocusDetailsScreenState: FakeFocusDetailsScreenState) {
        _fakeFocusDetailsScreenState.value = fakeFocusDetailsScreenState
    }

    /** Whether the fake focus is on button [id] of the row at [index]. */
    fun isCurrentSelect(index: Int, id: Int): Boolean =
        selectedItem.intValue == index && fakeFocusDetailsScreenState.value.currentFocusItem == id

    /** The buttons the selected row offers now (ids in D-pad order). */
    fun changeAvailableList(focusItems: PersistentList<Int>) {
        updateScreenState(fakeFocusDetailsScreenState.value.copy(fakeFocusItems = focusItems))
    }

    /** Puts the fake focus on button [id]. */
    fun resetCurrentFocus(id: Int) {
        updateScreenState(fakeFocusDetailsScreenState.value.copy(currentFocusItem = id))
    }

    fun updateSelectedItem(item: BaseNameEntity) {
        val currentFakeFocusData = fakeFocusDetailsScreenState.value
        // Only TvShow and Movie carry a lock flag; any other item is marked unlocked, and the lock
        // step below is skipped.
        val itemIsLocked: Boolean? = when (item) {
            is TvShow -> item.isLocked
            is Movie -> item.isLocked
            else -> {
                _isItemLocked.value = false
                null
            }
        }
        itemIsLocked?.let {
            if (itemIsLocked) {
                scope.launch {
                    _isItemLocked.value = true
                }
            } else {
                _isItemLocked.value = false
            }
        }
        val selection = item.id
        // selectAction runs only when the id differs from the stored one, so selecting the same
        // item again does nothing.
        if (currentFakeFocusData.selectedItemId == null || selection != currentFakeFocusData.selectedItemId) {
            updateScreenState(currentFakeFocusData.copy(selectedItemId = item.id))
            selectAction.invoke(item)
        }
    }
}
