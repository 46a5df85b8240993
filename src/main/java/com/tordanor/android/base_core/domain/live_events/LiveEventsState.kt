/*
 * Models the live events screens as a sealed set of states, so a `when` over them can be
 * exhaustive. Each subclass fixes its navigation item and carries a source type, search data and
 * event status. Reads of these properties return the subclass values, because each subclass
 * overrides them.
 */
package com.tordanor.android.base_core.domain.live_events

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData

/**
 * The LIVE default here never takes effect, since every subclass passes its own eventStatus.
 */
sealed class LiveEventsState(
    open val navItem: NavigationItems,
    open val type: SourceDataType,
    open val q: SearchData,
    open val eventStatus: LiveEventStatus = LiveEventStatus.LIVE
) {
    /**
     * navItem is not in the constructor, so equals and copy use only type, q and eventStatus.
     */
    data class List(
        override val type: SourceDataType,
        override val q: SearchData,
        override val eventStatus: LiveEventStatus
    ) : LiveEventsState(navItem = NavigationItems.LIVE_EVENTS_LIST, type = type, q = q, eventStatus = eventStatus)

    data class Player(
        override val type: SourceDataType,
        override val q: SearchData,
        override val eventStatus: LiveEventStatus
    ) : LiveEventsState(navItem = NavigationItems.LIVE_EVENTS_PLAYER, type = type, q = q, eventStatus = eventStatus)

    data class Preview(
        override val type: SourceDataType,
        override val q: SearchData,
        override val eventStatus: LiveEventStatus
    ) : LiveEventsState(navItem = NavigationItems.LIVE_EVENTS_PREVIEW, type = type, q = q, eventStatus = eventStatus)

    /**
     * Like List, Player and Preview, Search has no defaults, so all three values are required.
     */
    data class Search(
        override val type: SourceDataType,
        override val q: SearchData,
        override val eventStatus: LiveEventStatus
    ) : LiveEventsState(navItem = NavigationItems.LIVE_EVENTS_SEARCH, type = type, q = q, eventStatus = eventStatus)

    // The base state always gets the base live events type; the overriding property keeps the given one.
    data class Main(
        override val eventStatus: LiveEventStatus = LiveEventStatus.LIVE,
        override val type: SourceDataType = SourceDataType.LiveEventsBaseType,
        override val q: SearchData
    ) : LiveEventsState(
        navItem = NavigationItems.LIVE_EVENTS_MAIN,
        type = SourceDataType.LiveEventsBaseType,
        q = q,
        eventStatus = eventStatus
    )
}
