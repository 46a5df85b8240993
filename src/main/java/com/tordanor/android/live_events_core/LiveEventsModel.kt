package com.tordanor.android.live_events_core

import com.tordanor.android.base_core.domain.BaseModel
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsState

/**
 * The live events screens' state: the screen shown, the event chosen, and the screens to go back to
 * (the last one first).
 */
class LiveEventsModel : BaseModel {
    var state: LiveEventsState = LiveEventsState.Main(q = SearchData(""))
    var selectedItem: LiveEvent? = null
    var previousStatesStack: ArrayList<NavigationItems> = ArrayList()
    var previousActiveStateItem: NavigationItems? = null

    /** The status shown before a search, given back when the search is left. */
    var previousSelectedStatus: LiveEventStatus? = null

    /** The screen back leads to: the last one kept. */
    val previousGlobalState: NavigationItems?
        get() = previousStatesStack.lastOrNull()

    /** Keeps a screen to go back to, unless it is already the last one kept. */
    fun addPreviousGlobalVodState(state: NavigationItems) {
        if (previousStatesStack.lastOrNull() != state) previousStatesStack.add(state)
    }

    /** The state of a live events screen with these values; null for a screen of another feature. */
    fun getStateByNavAndDataType(
        navItem: NavigationItems,
        sourceDataType: SourceDataType,
        searchData: SearchData,
        eventStatus: LiveEventStatus?,
    ): LiveEventsState? {
        val status = eventStatus ?: LiveEventStatus.LIVE
        return when (navItem) {
            NavigationItems.LIVE_EVENTS_MAIN -> LiveEventsState.Main(status, sourceDataType, searchData)
            NavigationItems.LIVE_EVENTS_LIST -> LiveEventsState.List(sourceDataType, searchData, status)
            NavigationItems.LIVE_EVENTS_PREVIEW -> LiveEventsState.Preview(sourceDataType, searchData, status)
            NavigationItems.LIVE_EVENTS_PLAYER -> LiveEventsState.Player(sourceDataType, searchData, status)
            NavigationItems.LIVE_EVENTS_SEARCH -> LiveEventsState.Search(sourceDataType, searchData, status)
            else -> null
        }
    }
}

/** What the use case sends: its model with the event. */
data class LiveEventsModelValue(val model: LiveEventsModel, val event: Event)
