package com.tordanor.android.base_ui.global_search.compose

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.GlobalSearchAction
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState

/**
 * The "see all" of a result row: the row's screen opens on the search results of the same text
 * (the screen requests them itself, so it is not asked to navigate again).
 */
internal fun formSeeAllAction(searchString: String?, to: NavigationItems) =
    GlobalSearchAction.SelectAction(CommonAction.SearchAction(searchString, false, true, NavigationItems.GLOBAL_SEARCH, to), to)

/** A live event result opens its preview; the row's "see all" opens the event search list. */
fun formLiveEventsClickAction(item: BaseNameEntity, type: SourceDataType, searchString: String?, isSeeAll: Boolean): GlobalSearchAction.SelectAction {
    if (!isSeeAll && item is LiveEvent) {
        return GlobalSearchAction.SelectAction(
            LiveEventsAction.UpdateModelAction(
                item,
                LiveEventsState.Preview(type, SearchData(searchString ?: "", true), item.status ?: LiveEventStatus.LIVE),
                NavigationItems.GLOBAL_SEARCH,
                false,
            ),
            NavigationItems.LIVE_EVENTS_PREVIEW,
        )
    }
    return formSeeAllAction(searchString, NavigationItems.LIVE_EVENTS_LIST)
}
