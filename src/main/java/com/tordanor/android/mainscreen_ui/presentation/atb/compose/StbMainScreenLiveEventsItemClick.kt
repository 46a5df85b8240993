/*
 * Turns a click on a home-screen shelf item into an Action and forwards it, with gating data, to
 * the seven-argument onClick handler; kind selects which shelf family is handled. For live events
 * and my list only two item classes are acted on, and any other item is ignored without a call,
 * while partner products accept any item. Each branch passes the item's name, price settings and
 * purchase-derived availability with the action, so the handler can choose between navigating and
 * showing a popup.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.LAST_ADDED_TV_SHOW_CATEGORY
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.formSpecialCategoryForTvShowByType
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowSeeAllAction
import com.tordanor.android.base_ui.stb.base_lean_back.presenters.see_all.LiveEventsSeeAll
import com.tordanor.android.mainscreen_core.MainScreenAction
import com.tordanor.android.my_list_core.MyListAction

/**
 * kind is fixed at construction, so each shelf family that shares the same onClick gets its own
 * instance.
 */
internal class StbMainScreenLiveEventsItemClick(
    private val onClick: (Action, Boolean, Boolean, String?, List<*>?, BaseNameEntity, SourceDataType) -> Unit,
    /** 0 = live events, 1 = partner products, 2 = my list TV shows */
    private val kind: Int,
) : (SourceDataType, BaseNameEntity) -> Unit {
    override fun invoke(type: SourceDataType, item: BaseNameEntity) {
        when (kind) {
            // Live events never report an ACL block: the second argument is false on both paths of
            // this branch.
            0 -> {
                if (item is LiveEvent) {
                    val action = formLiveEventsDetailsAction(
                        item,
                        NavigationItems.HOME,
                        type,
                    )
                    // Availability is computed by isContentAvailable on a true receiver with the
                    // event's purchaseInfo, and the name and price settings travel along for any
                    // popup the handler shows.
                    onClick(
                        action,
                        false,
                        true.isContentAvailable(item.purchaseInfo),
                        item.name,
                        item.priceSettings,
                        item,
                        type,
                    )
                } else if (item is LiveEventsSeeAll) {
                    // The see-all tile carries no purchase data, so availability is computed from
                    // null and no name or price list is passed.
                    val action = formLiveEventsSeeAllAction(
                        NavigationItems.HOME,
                        type,
                    )
                    onClick(
                        action,
                        false,
                        true.isContentAvailable(null),
                        null,
                        null,
                        item,
                        type,
                    )
                }
            }

            1 -> {
                // Partner products skip every check: not blocked, available, an empty name and no
                // price list, with the raw item wrapped into InitPartnersProductAction together
                // with its shelf type.
                onClick(
                    MainScreenAction.InitPartnersProductAction(type, item),
                    false,
                    true,
                    "",
                    null,
                    item,
                    type,
                )
            }

            else -> {
                // The my list click handler takes the locked flag as its last argument
                @Suppress("UNCHECKED_CAST")
                val myListOnClick =
                    onClick as (Action, Boolean, Boolean, String?, List<*>?, BaseNameEntity, Boolean) -> Unit
                if (item is TvShow) {
                    // The category comes from the shelf type only when the helper yields a
                    // TvShowCategory; any other result, including null, falls back to
                    // LAST_ADDED_TV_SHOW_CATEGORY.
                    val tvShowCategory = formSpecialCategoryForTvShowByType(type) as? TvShowCategory
                        ?: LAST_ADDED_TV_SHOW_CATEGORY

                    // The TV show details action is nested inside a MyListAction.SelectAction that
                    // names TV_SHOW_PREVIEW as the target, and the same category fills both
                    // category arguments of formTvShowDetailsAction.
                    val action = MyListAction.SelectAction(
                        type,
                        item,
                        formTvShowDetailsAction(
                            item,
                            NavigationItems.MY_LIST_MAIN,
                            type,
                            tvShowCategory,
                            tvShowCategory,
                            false,
                        ),
                        NavigationItems.TV_SHOW_PREVIEW,
                    )

                    // The ACL flag here is the show's own isBlockedByAcl, unlike the live-event
                    // branch, which passes false.
                    myListOnClick(
                        action,
                        item.isBlockedByAcl,
                        true.isContentAvailable(item.purchaseInfo),
                        item.name,
                        item.priceSettings,
                        item,
                        item.isLocked,
                    )
                } else if (item is VodSeeAllItem) {
                    val tvShowCategory = formSpecialCategoryForTvShowByType(type) as? TvShowCategory
                        ?: LAST_ADDED_TV_SHOW_CATEGORY

                    // A see-all tile has no show, so SelectAction gets null for the item and
                    // targets TV_SHOW_LIST with a see-all action over the derived category.
                    val action = MyListAction.SelectAction(
                        type,
                        null,
                        formTvShowSeeAllAction(NavigationItems.MY_LIST_MAIN, type, tvShowCategory, tvShowCategory),
                        NavigationItems.TV_SHOW_LIST,
                    )
                    // The see-all tile is reported as neither blocked nor locked.
                    myListOnClick(
                        action,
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
    }
}
