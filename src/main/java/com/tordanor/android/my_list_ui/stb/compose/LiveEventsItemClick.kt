/*
 * Turns a click on a live-event row item into a navigation action toward the live events list. A
 * LiveEvent opens that event in the preview state, and a LiveEventsSeeAll item opens the list
 * state with no selected item. Both build a SelectAction that targets LIVE_EVENTS_LIST with
 * MY_LIST_MAIN as the new stack item, LIVE_SOON status and an empty search, then pass it to
 * onClick. An item of any other type produces no call.
 */
package com.tordanor.android.my_list_ui.stb.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_ui.stb.base_lean_back.presenters.see_all.LiveEventsSeeAll
import com.tordanor.android.my_list_core.MyListAction.SelectAction

internal class LiveEventsItemClick(
    private val onClick: (
        action: Action,
        fullScreen: Boolean,
        isContentAvailable: Boolean,
        popupTitle: String?,
        popupItems: List<*>?,
    ) -> Unit,
) : ((BaseNameEntity, SourceDataType) -> Unit) {
    override fun invoke(item: BaseNameEntity, category: SourceDataType) {
        if (item is LiveEvent) {
            // The action selects this event, asks for its preview state and sets isWithNavigate to
            // false.
            val selectAction = SelectAction(
                type = category,
                subSelected = null,
                action = LiveEventsAction.UpdateModelAction(
                    selectItem = item,
                    state = LiveEventsState.Preview(
                        category,
                        SearchData(""),
                        LiveEventStatus.LIVE_SOON
                    ),
                    newStackItem = NavigationItems.MY_LIST_MAIN,
                    isWithNavigate = false,
                ),
                to = NavigationItems.LIVE_EVENTS_LIST,
            )

            // The click is reported as not full screen, with availability from
            // true.isContentAvailable(null) and no popup title or items.
            onClick(
                selectAction,
                false,
                true.isContentAvailable(null),
                null,
                null
            )
        } else if (item is LiveEventsSeeAll) {
            // See-all carries no selected item and asks for the list state instead of the preview.
            val selectAction = SelectAction(
                type = category,
                subSelected = null,
                action = LiveEventsAction.UpdateModelAction(
                    selectItem = null,
                    state = LiveEventsState.List(
                        category,
                        SearchData(""),
                        LiveEventStatus.LIVE_SOON
                    ),
                    newStackItem = NavigationItems.MY_LIST_MAIN,
                    isWithNavigate = false,
                ),
                to = NavigationItems.LIVE_EVENTS_LIST,
            )

            onClick(
                selectAction,
                false,
                true.isContentAvailable(null),
                null,
                null
            )
        }
    }
}
