/*
 * Builds the click handlers for movie, bundle and tv show rows. Each maps the clicked entity by
 * its type to a home-screen navigation action. It forwards that action to the shared
 * eight-argument onClick along with blocked, availability, name, price and locked details. See-all
 * entries forward a null name and null prices and are never marked blocked or locked. Entities of
 * any other type are ignored. A null action from formVodSeeAllAction or formBundlesDetailsAction
 * drops the click without any call.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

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
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.formBundlesDetailsAction
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.formBundlesSeeAllAction
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.formMovieDetailsAction
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.formTvShowDetailsAction
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.formVodSeeAllAction

internal fun MobileMainScreenVerticalRowsMovieClick(
    context: Context,
    onClick: (Action, Boolean, Boolean, String?, List<*>?, Boolean, BaseNameEntity, SourceDataType) -> Unit,
): (BaseNameEntity, SourceDataType) -> Unit = { entity, type ->
    when (entity) {
        is Movie -> {
            // Movies pass their own ACL and lock flags, so MobileMainScreenVerticalRowsOnClick can
            // show the locked or blocked dialogs before navigating.
            onClick(
                formMovieDetailsAction(entity, context, NavigationItems.HOME, type),
                entity.isBlockedByAcl,
                true.isContentAvailable(entity.purchaseInfo),
                entity.name,
                entity.priceSettings,
                entity.isLocked,
                entity,
                type,
            )
        }

        is VodSeeAllItem -> {
            // When no see-all action can be formed, the click does nothing.
            formVodSeeAllAction(entity, NavigationItems.HOME, type, context)?.let {
                onClick(
                    it,
                    false,
                    true.isContentAvailable(null),
                    null,
                    null,
                    false,
                    entity,
                    type,
                )
            }
        }
    }
}

/**
 * Bundles are never reported as blocked or locked. In MobileMainScreenVerticalRowsOnClick, only
 * the availability check, fed by their purchase info, can hold them back.
 */
internal fun MobileMainScreenVerticalRowsBundlesClick(
    context: Context,
    onClick: (Action, Boolean, Boolean, String?, List<*>?, Boolean, BaseNameEntity, SourceDataType) -> Unit,
): (BaseNameEntity, SourceDataType) -> Unit = { entity, type ->
    when (entity) {
        is BundleItem -> {
            // Forming the action needs context; a null result means no click is forwarded.
            formBundlesDetailsAction(entity, NavigationItems.HOME, type, context)?.let {
                onClick(
                    it,
                    false,
                    true.isContentAvailable(entity.purchaseInfo),
                    entity.name,
                    entity.priceSettings,
                    false,
                    entity,
                    type,
                )
            }
        }

        is BundleSeeAllItem -> {
            // Bundle see-all always forwards, unlike the vod see-all, because its action is
            // non-null here.
            onClick(
                formBundlesSeeAllAction(NavigationItems.HOME, type),
                false,
                true.isContentAvailable(null),
                null,
                null,
                false,
                entity,
                type,
            )
        }
    }
}

/**
 * Takes onClick before context, the reverse of the movie and bundle builders, so callers must pass
 * arguments in this order.
 */
internal fun MobileMainScreenVerticalRowsTvShowClick(
    onClick: (Action, Boolean, Boolean, String?, List<*>?, Boolean, BaseNameEntity, SourceDataType) -> Unit,
    context: Context,
): (BaseNameEntity, SourceDataType) -> Unit = { entity, type ->
    when (entity) {
        is TvShow -> {
            // Uses the same flags as movies, but builds the action with formTvShowDetailsAction,
            // which takes no context.
            onClick(
                formTvShowDetailsAction(entity, NavigationItems.HOME, type),
                entity.isBlockedByAcl,
                true.isContentAvailable(entity.purchaseInfo),
                entity.name,
                entity.priceSettings,
                entity.isLocked,
                entity,
                type,
            )
        }

        is VodSeeAllItem -> {
            // Shares the vod see-all path with movies; a null action drops the click.
            formVodSeeAllAction(entity, NavigationItems.HOME, type, context)?.let {
                onClick(
                    it,
                    false,
                    true.isContentAvailable(null),
                    null,
                    null,
                    false,
                    entity,
                    type,
                )
            }
        }
    }
}
