package com.tordanor.android.base_core.domain.tv_core

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.getAllTvCategory

/**
 * The channel selection shared by the TV, EPG and catch-up models, and the stack of screens the
 * TV screens were entered from (the last one is where back leads).
 */
class ChannelModel {
    var searchString: String? = null
    var selectedCategory: TvCategory = getAllTvCategory()
    var selectedChannelItem: ChannelItem? = null
    private val previousStates = ArrayDeque<NavigationItems>()

    /** The screen back leads to; null when the stack is empty. */
    val previousGlobalTvState: NavigationItems?
        get() = previousStates.lastOrNull()

    fun addPreviousGlobalLiveState(state: NavigationItems) {
        previousStates.addLast(state)
    }

    fun removeStateLastFromStack() {
        previousStates.removeLastOrNull()
    }

    fun clearSearchString() {
        searchString = null
    }

    /** Drops the selection, the search and the back stack. */
    fun clear() {
        searchString = null
        selectedCategory = getAllTvCategory()
        selectedChannelItem = null
        previousStates.clear()
    }
}
