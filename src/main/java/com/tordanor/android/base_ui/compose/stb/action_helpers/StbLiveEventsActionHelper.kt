/*
 * Builds live-event navigation actions that pair an event with either its preview or its player
 * state, keeping the source type, search data and status.
 */
package com.tordanor.android.base_ui.compose.stb.action_helpers

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_ui.compose.mobile.PipModeController
import com.tordanor.android.base_ui.compose.mobile.pipModeState

/**
 * The search data defaults to an empty query, so callers outside search can omit it; the trailing
 * flag is always false.
 */
fun formLiveEventsDetailsAction(
    item: LiveEvent,
    identification: NavigationItems,
    type: SourceDataType,
    status: LiveEventStatus,
    searchData: SearchData = SearchData("")
): LiveEventsAction.UpdateModelAction {
    return LiveEventsAction.UpdateModelAction(
        item,
        LiveEventsState.Preview(type, searchData, status)
        , identification, false
    )
}

fun formLiveEventsPlayerAction(
    item: LiveEvent,
    identification: NavigationItems,
    type: SourceDataType,
    status: LiveEventStatus,
    searchData: SearchData,
    controller: PipModeController?
): LiveEventsAction.UpdateModelAction {
    // Picture-in-picture is switched off before entering the player, but only when a controller is
    // supplied and the shared state exists and is active; a null state counts as inactive.
    if (controller != null && pipModeState?.value?.isActive == true) {
        controller.updatePipMode(false)
    }

    return LiveEventsAction.UpdateModelAction(
        item,
        LiveEventsState.Player(type, searchData, status),
        identification,
        false
    )
}
