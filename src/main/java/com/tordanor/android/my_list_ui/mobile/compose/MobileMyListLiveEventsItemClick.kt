/*
 * Turns a click on a My List live-events entry into a SelectAction aimed at
 * NavigationItems.LIVE_EVENTS_LIST and passes it to onClick. That callback takes seven arguments,
 * the same shape as MobileMyListClickHandler. A LiveEvent opens in the Preview state, while a
 * LiveEventsSeeAll entry opens the List state with no event selected. Any other entity is ignored.
 * Both states are built with an empty SearchData, LIVE_SOON status, MY_LIST_MAIN as the navigation
 * item and false as the last argument.
 */
package com.tordanor.android.my_list_ui.mobile.compose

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
import com.tordanor.android.base_ui.compose.stb.PopupButton
import com.tordanor.android.base_ui.stb.base_lean_back.presenters.see_all.LiveEventsSeeAll
import com.tordanor.android.my_list_core.MyListAction.SelectAction


internal class MobileMyListLiveEventsItemClick(
    private val onClick: Function7<Action, Boolean, Boolean, String?, List<PopupButton<*, *>>?, BaseNameEntity, Boolean, Unit>,
) : Function2<BaseNameEntity, SourceDataType, Unit> {

    override fun invoke(item: BaseNameEntity, type: SourceDataType) {
        if (item is LiveEvent) {
            val content =
                LiveEventsAction.UpdateModelAction(
                    item,
                    LiveEventsState.Preview(type, SearchData(""), LiveEventStatus.LIVE_SOON),
                    NavigationItems.MY_LIST_MAIN,
                    false,
                )

            // The popup-enabled and locked-VOD flags are both false, and no title or buttons are
            // given. With MobileMyListClickHandler, the outcome then depends only on the third
            // argument. If it is true, the action runs at once. If it is false, a popup opens with
            // an empty title and null buttons.
            onClick(
                SelectAction(type, null, content, NavigationItems.LIVE_EVENTS_LIST),
                false,
                true.isContentAvailable(null),
                null,
                null,
                item,
                false,
            )
        } else if (item is LiveEventsSeeAll) {

            // The null in place of an event marks this as opening the whole list rather than a
            // single event.
            val content =
                LiveEventsAction.UpdateModelAction(
                    null, LiveEventsState.List(type, SearchData(""), LiveEventStatus.LIVE_SOON), NavigationItems.MY_LIST_MAIN, false)

            onClick(
                SelectAction(type, null, content, NavigationItems.LIVE_EVENTS_LIST),
                false,
                true.isContentAvailable(null),
                null,
                null,
                item,
                false,
            )
        }
    }
}
