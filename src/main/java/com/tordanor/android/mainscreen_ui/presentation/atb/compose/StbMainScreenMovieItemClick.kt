/*
 * Converts a click on a home-screen item into a navigation or playback Action and hands it to
 * onClick, together with the ACL, availability, name and price data the handler needs to gate it.
 * kind picks one of four shelf families; within each, only two item classes are handled and
 * anything else is dropped without a call. Several action builders need the Android context, and
 * the see-all and bundle-details builders may return null, in which case no click is forwarded.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose

import android.content.Context
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleSeeAllItem
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowDashboardEpisode

internal class StbMainScreenMovieItemClick(
    private val onClick: (Action, Boolean, Boolean, String?, List<*>?, BaseNameEntity, SourceDataType) -> Unit,
    private val context: Context,
    /** 0 = movie, 1 = bundle, 2 = TV show, other = continue watching */
    private val kind: Int,
) : (SourceDataType, BaseNameEntity) -> Unit {
    override fun invoke(type: SourceDataType, item: BaseNameEntity) {
        val safeContext = context
        when (kind) {
            0 -> {
                if (item is Movie) {
                    val action = formMovieDetailsAction(item, safeContext, NavigationItems.HOME, type)

                    // A locked movie is forwarded as not blocked and available, whatever its ACL
                    // flag and purchase info, so a handler that gates on these flags lets its
                    // details action through; only unlocked movies are gated.
                    if (item.isLocked) {
                        onClick(
                            action,
                            false,
                            true,
                            item.name,
                            item.priceSettings,
                            item,
                            type,
                        )
                    } else {
                        onClick(
                            action,
                            item.isBlockedByAcl,
                            true.isContentAvailable(item.purchaseInfo),
                            item.name,
                            item.priceSettings,
                            item,
                            type,
                        )
                    }
                } else if (item is VodSeeAllItem) {
                    // formVodSeeAllAction may return null; the click then ends here with no call
                    // to onClick.
                    val action = formVodSeeAllAction(item, NavigationItems.HOME, type, safeContext)
                    if (action != null) {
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
            }

            1 -> {
                if (item is BundleItem) {
                    // Bundles have no locked path: the block flag is false and availability
                    // depends only on purchaseInfo, and a null action from the builder drops the
                    // click.
                    val action = formBundlesDetailsAction(item, NavigationItems.HOME, type, safeContext)
                    if (action != null) {
                        onClick(
                            action,
                            false,
                            true.isContentAvailable(item.purchaseInfo),
                            item.name,
                            item.priceSettings,
                            item,
                            type,
                        )
                    }
                } else if (item is BundleSeeAllItem) {
                    // The bundle see-all builder takes no item or context, and its result is
                    // passed on without a null check.
                    val action = formBundlesSeeAllAction(NavigationItems.HOME, type)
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

            2 -> {
                if (item is TvShow) {
                    val action = formTvShowDetailsAction(item, NavigationItems.HOME, type)

                    // Same locked shortcut as for movies: a locked show bypasses its ACL and
                    // purchase state.
                    if (item.isLocked) {
                        onClick(
                            action,
                            false,
                            true,
                            item.name,
                            item.priceSettings,
                            item,
                            type,
                        )
                    } else {
                        onClick(
                            action,
                            item.isBlockedByAcl,
                            true.isContentAvailable(item.purchaseInfo),
                            item.name,
                            item.priceSettings,
                            item,
                            type,
                        )
                    }
                } else if (item is VodSeeAllItem) {
                    val action = formVodSeeAllAction(item, NavigationItems.HOME, type, safeContext)
                    if (action != null) {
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
            }

            else -> {
                // Continue watching: an unlocked movie starts playback directly, while a locked
                // one opens details. Both are gated by the real ACL flag, and availability uses
                // item.free as the receiver instead of true.
                if (item is Movie) {
                    val action = if (item.isLocked) {
                        formMovieDetailsAction(item, safeContext, NavigationItems.HOME, type)
                    } else {
                        formMoviePlayAction(item, safeContext, NavigationItems.HOME, type)
                    }
                    onClick(
                        action,
                        item.isBlockedByAcl,
                        item.free.isContentAvailable(item.purchaseInfo),
                        item.name,
                        item.priceSettings,
                        item,
                        type,
                    )
                } else if (item is TvShowDashboardEpisode) {
                    // An episode entry without its tvShow produces no click. A locked show opens
                    // details; otherwise playback starts at the stored episode and season.
                    item.tvShow?.let { tvShow ->
                        val action = if (tvShow.isLocked) {
                            formTvShowDetailsAction(tvShow, NavigationItems.HOME, type)
                        } else {
                            formTvShowPlayAction(tvShow, NavigationItems.HOME, type, item.episode, item.season)
                        }
                        // Availability and prices come from the episode, not the show; the ACL
                        // flag re-reads item.tvShow and treats null as not blocked, and the item
                        // passed on is the dashboard entry itself.
                        onClick(
                            action,
                            item.tvShow?.isBlockedByAcl ?: false,
                            item.episode.free.isContentAvailable(item.episode.purchaseInfo),
                            item.name,
                            item.episode.episodePriceSettings,
                            item,
                            type,
                        )
                    }
                }
            }
        }
    }
}
