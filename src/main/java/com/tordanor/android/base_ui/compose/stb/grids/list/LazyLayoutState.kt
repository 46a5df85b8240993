package com.tordanor.android.base_ui.compose.stb.grids.list

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.base_ui.compose.stb.base_rows.ScrollAction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Where the selected row is placed in the viewport when the rows scroll. */
enum class GridPlacementStyle { START, CENTER }

/**
 * Selection and scroll state of the STB rows list moved by fake focus: a step is accepted when no
 * scroll is running and the index is a row of the list; the list's layout reports when the scroll
 * to it has finished ([onScrollComplete]) and when its first layout is done ([onInitialComplete]).
 */
class LazyLayoutState(
    initialIndex: Int = 0,
    private val placementStyle: GridPlacementStyle = GridPlacementStyle.START,
) {
    /** Number of rows; the list sets it as its content changes. */
    var itemsCount: Int = 0

    private val initialAction: ScrollAction = ScrollAction.ScrollForward(newIndex = initialIndex, timeStamp = 0L)

    private val _internalStateFlow = MutableStateFlow(
        SelectedData(initialIndex, placementStyle, initialIndex, initialAction)
    )
    val internalStateFlow: StateFlow<SelectedData> = _internalStateFlow

    private val _isScrollActiveFlow = MutableStateFlow(false)
    val isScrollActiveFlow: StateFlow<Boolean> = _isScrollActiveFlow

    private val _lastCompleteScrollAction = MutableStateFlow(initialAction)
    val lastCompleteScrollAction: StateFlow<ScrollAction> = _lastCompleteScrollAction

    private val _isInitialComplete: MutableState<Boolean> = mutableStateOf(false)
    val isInitialComplete: State<Boolean> = _isInitialComplete

    /** Asks the list to move to [action]'s row; false when it is refused. */
    fun scrollAction(action: ScrollAction): Boolean {
        if (_isScrollActiveFlow.value || action.newIndex !in 0 until itemsCount) return false
        val current = _internalStateFlow.value
        _internalStateFlow.value = SelectedData(action.newIndex, placementStyle, current.position, action)
        _isScrollActiveFlow.value = true
        return true
    }

    /** The list has scrolled to the last requested row. */
    fun onScrollComplete() {
        _lastCompleteScrollAction.value = _internalStateFlow.value.lastScrollAction
        _isScrollActiveFlow.value = false
    }

    fun onInitialComplete() {
        _isInitialComplete.value = true
    }
}
