/*
 * Handles the Next and Prev player commands for the live events player. It picks a neighbouring
 * item from the paged list held in the content state and asks onAction to select it. The state is
 * captured when the handler is built, so each instance works from one snapshot of the selected
 * item and the list. Every other MediaAction is ignored.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.player

import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsPlayerUiState
import com.tordanor.media_ui.compose.MediaAction
import kotlin.reflect.KFunction

internal class StbMediaActionHandler(
    private val uiState: StbLiveEventsPlayerUiState.Content,
    private val onAction: KFunction<*>,
) : (MediaAction) -> Unit {

    override fun invoke(action: MediaAction) {
        when (action) {
            MediaAction.Next -> {
                // The true flag asks getNewItemForSelect for the item in the forward direction
                // from the selected one.
                val item =
                    getNewItemForSelect(
                        uiState.selectedItem,
                        true,
                        uiState.pagingSourceItems,
                    )
                // Only a different item triggers a skip analytics event and a SelectItemAction. A
                // null result, or one with the current id, does nothing. The analytics call is
                // skipped when no engine is set.
                if (item != null && item.id != uiState.selectedItem?.id) {
                    AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                    (onAction as (LiveEventsAction) -> Unit).invoke(LiveEventsAction.SelectItemAction(item))
                }
            }

            MediaAction.Prev -> {
                // Same as Next, but false asks for the backward direction.
                val item = getNewItemForSelect(
                    uiState.selectedItem,
                    false,
                    uiState.pagingSourceItems,
                )
                if (item != null && item.id != uiState.selectedItem?.id) {
                    AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                    (onAction as (LiveEventsAction) -> Unit).invoke(LiveEventsAction.SelectItemAction(item))
                }
            }

            else -> {}
        }
    }
}
