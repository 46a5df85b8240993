/*
 * Turns player Next and Prev actions into a new live-event selection. getNewItemForSelect finds
 * the neighbouring item in the paged list, and if that item differs from the current one, a skip
 * is logged to analytics and a SelectItemAction goes to onActionFunc. All other media actions are
 * ignored. The uiState is captured when the handler is built, so it works on that snapshot of the
 * selection and items.
 */
package com.tordanor.android.live_events_ui.presentation.mobile.compose.player

import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsPlayerUiState
import com.tordanor.media_ui.compose.MediaAction

import com.tordanor.android.live_events_ui.presentation.stb.compose.player.getNewItemForSelect

import kotlin.reflect.KFunction1

internal class MobileLiveEventsPlayerMediaActionHandler(
    private val uiState: MobileLiveEventsPlayerUiState.Content,
    private val onActionFunc: KFunction1<LiveEventsAction, Unit>,
) : (MediaAction) -> Unit {
    override fun invoke(p1: MediaAction) {
        when (p1) {
            MediaAction.Next -> {
                val newSelected = getNewItemForSelect(
                    selectedItem = uiState.selectedItem,
                    nextOrPrevious = true,
                    items = uiState.pagingSourceItems,
                )

                // Sends only when there is a result and it is a real change. Example: if the
                // current id is 7, a result with id 7 sends nothing, while a result with id 8 logs
                // a skip and selects it. With no current item, any result is selected.
                if (newSelected != null && (uiState.selectedItem == null || newSelected.id != uiState.selectedItem!!.id)) {
                    // The skip is logged before the selection is sent. With no analytics engine
                    // set, logging is skipped but selection still goes out.
                    AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                    onActionFunc(LiveEventsAction.SelectItemAction(newSelected))
                }
            }

            MediaAction.Prev -> {
                // Mirrors Next, asking for the previous item instead.
                val newSelected = getNewItemForSelect(
                    selectedItem = uiState.selectedItem,
                    nextOrPrevious = false,
                    items = uiState.pagingSourceItems,
                )
                if (newSelected != null && (uiState.selectedItem == null || newSelected.id != uiState.selectedItem!!.id)) {
                    AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                    onActionFunc(LiveEventsAction.SelectItemAction(newSelected))
                }
            }

            else -> {
                //do nothing
            }
        }
    }
}
