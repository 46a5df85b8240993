/*
 * Lists every action the live-events domain accepts as one sealed hierarchy under BaseAction, so a
 * `when` over it can be exhaustive. Singleton objects carry no data, while data classes carry the
 * event, playback time, screen state or navigation target and compare by those values.
 */
package com.tordanor.android.base_core.domain.live_events

import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData

sealed class LiveEventsAction : BaseAction() {
    object InitialAction : LiveEventsAction()
    object SelectLiveMode : LiveEventsAction()
    data class SelectRewindMode(val isNeedActivateMode: Boolean, val isNeedRequestLiveUrl: Boolean, val initialRewindTime: Long?) : LiveEventsAction()
    data class RequestUrlForPip(val liveEvent: LiveEvent?) : LiveEventsAction()

    data class SelectItemAction(val liveEvent: LiveEvent) : LiveEventsAction()
    /** Plays [liveEvent] from a list of [type] and [status] (the preview's play button). */
    data class PlayAction(val liveEvent: LiveEvent, val type: SourceDataType, val status: LiveEventStatus, val q: SearchData) : LiveEventsAction()
    data class RewindToAction(val time: Long) : LiveEventsAction()
    data class RefreshDataAction(val state: LiveEventsState) : LiveEventsAction()
    data class UpdateModelAction(val selectItem: LiveEvent?, val state: LiveEventsState, val newStackItem: NavigationItems?, val isWithNavigate: Boolean) : LiveEventsAction()
    /**
     * selectItem defaults to null, so callers that only go back can omit it, but isWithNavigate
     * has no default and must always be passed.
     */
    data class OnBackAction(val isWithNavigate: Boolean, val selectItem: LiveEvent? = null) : LiveEventsAction()
}
