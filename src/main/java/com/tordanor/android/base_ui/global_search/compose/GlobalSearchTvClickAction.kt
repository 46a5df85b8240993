/*
 * Turns a click in the TV row of the search results into the action handed on: a channel becomes a
 * player update, and anything else becomes the shared see-all action from formSeeAllAction.
 */
package com.tordanor.android.base_ui.global_search.compose

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.GlobalSearchAction
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvModel

/** A channel result plays it live; the row's "see all" opens the channel search list. */
fun formTvClickAction(item: BaseNameEntity, type: SourceDataType, searchString: String?, isSeeAll: Boolean): GlobalSearchAction.SelectAction {
    // isSeeAll is checked before the item's kind, so a ChannelItem reached through the see-all
    // tile still leads to the list, and any non-channel item always does.
    if (!isSeeAll && item is ChannelItem) {
        // The player model is LIVE in the row's type, with the channel as the item and
        // GLOBAL_SEARCH passed next to it, and the target is TV_PLAYER.
        return GlobalSearchAction.SelectAction(
            TvAction.UpdateModelAction(
                TvModel.GlobalTvModelState.PLAYER(TvModel.PlayerModState.LIVE, type),
                null,
                item,
                null,
                NavigationItems.GLOBAL_SEARCH,
                false,
            ),
            NavigationItems.TV_PLAYER,
        )
    }
    // The searched text may be null here and goes to formSeeAllAction unchanged, with TV_LIST as
    // the destination.
    return formSeeAllAction(searchString, NavigationItems.TV_LIST)
}
