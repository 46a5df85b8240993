/*
 * Defines the sealed set of events the live-events domain emits under BaseEvent, and navItem
 * returns null for each of them.
 */
package com.tordanor.android.base_core.domain.live_events

import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.NavigationItems

sealed class LiveEventsEvent : BaseEvent() {
    object StartEvent : LiveEventsEvent()

    /**
     * As a data class it generates its own equality, so it compares by value despite the base
     * override.
     */
    data class RefreshScreenEvent(val value: NavigationItems) : LiveEventsEvent()

    data class RefreshPlayerMode(val newMode: PlayerMode) : LiveEventsEvent()

    data class RefreshSelectedItemEvent(val value: LiveEvent) : LiveEventsEvent()

    // Events without own equality are never equal, not even to themselves
    override fun equals(other: Any?): Boolean = false

    override val navItem: NavigationItems?
        get() = null
}
