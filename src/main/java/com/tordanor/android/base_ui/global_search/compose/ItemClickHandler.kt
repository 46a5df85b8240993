/*
 * Turns a click on a search result, given as entity plus row type, into a
 * GlobalSearchAction.SelectAction and passes it to onClick together with the blocked flag,
 * availability, name and price settings. classId fixes which entity kinds one instance accepts.
 * Within each branch a concrete content item builds a normal action, while a see-all tile builds
 * one with the last flag set to true. Items of any other kind are ignored without a call.
 */
package com.tordanor.android.base_ui.global_search.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.global_search.GlobalSearchAction
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.LiveSeeAllItem
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel
import com.tordanor.android.base_ui.stb.base_lean_back.presenters.see_all.LiveEventsSeeAll

// Item clicks of the search rows: classId 0 channels, 1 live events, 2 movies, others tv shows.
class ItemClickHandler(
    private val viewModel: StbGlobalSearchViewModel,
    private val onClick: (Action, Boolean, Boolean, String?, List<*>?) -> Unit,
    private val classId: Int
) : Function2<BaseNameEntity, SourceDataType, Unit> {

    /**
     * Function2 entry point in (item, type) order; it only swaps the arguments, so both orders
     * reach the same body.
     */
    override operator fun invoke(item: BaseNameEntity, type: SourceDataType) {
        invoke(type, item)
    }

    operator fun invoke(type: SourceDataType, item: BaseNameEntity) {
        // Read again on each click, so the action carries the search string as it is at click
        // time, which may be null.
        val searchString = viewModel.globalSearchModel.searchString
        when (classId) {
            // Channels take their blocked flag, free flag and purchase info from the nested
            // channel object. The other kinds read these values from the item itself.
            0 -> if (item is ChannelItem) {
                val action: GlobalSearchAction.SelectAction = formTvClickAction(item, type, searchString, false)
                onClick.invoke(
                    action,
                    item.channel.isBlockedByAcl,
                    item.channel.free.isContentAvailable(item.channel.purchaseInfo),
                    item.name,
                    item.channel.priceSettings
                )
            } else if (item is LiveSeeAllItem) {
                // See-all tiles are never reported as blocked and carry no name or price settings.
                // Their availability is computed from true with no purchase info.
                onClick.invoke(formTvClickAction(item, type, searchString, true), false,
                    true.isContentAvailable(null), null, null)
            }

            // Live events are always reported as not blocked here, and their availability starts
            // from true with the event's purchase info.
            1 -> if (item is LiveEvent) {
                val action: GlobalSearchAction.SelectAction = formLiveEventsClickAction(item, type, searchString, false)
                onClick.invoke(
                    action,
                    false,
                    true.isContentAvailable(item.purchaseInfo),
                    item.name,
                    item.priceSettings
                )
            } else if (item is LiveEventsSeeAll) {
                onClick.invoke(formLiveEventsClickAction(item, type, searchString, true), false,
                    true.isContentAvailable(null), null, null)
            }

            // Movies and tv shows both build their action with formVodClickAction. Only the
            // accepted entity class differs between classId 2 and the else branch.
            2 -> if (item is Movie) {
                val action: GlobalSearchAction.SelectAction = formVodClickAction(item, type, searchString, false)
                onClick.invoke(
                    action,
                    item.isBlockedByAcl,
                    true.isContentAvailable(item.purchaseInfo),
                    item.name,
                    item.priceSettings
                )
            } else if (item is VodSeeAllItem) {
                onClick.invoke(formVodClickAction(item, type, searchString, true), false,
                    true.isContentAvailable(null), null, null)
            }

            else -> if (item is TvShow) {
                val action: GlobalSearchAction.SelectAction = formVodClickAction(item, type, searchString, false)
                onClick.invoke(
                    action,
                    item.isBlockedByAcl,
                    true.isContentAvailable(item.purchaseInfo),
                    item.name,
                    item.priceSettings
                )
            } else if (item is VodSeeAllItem) {
                onClick.invoke(formVodClickAction(item, type, searchString, true), false,
                    true.isContentAvailable(null), null, null)
            }
        }
    }
}
