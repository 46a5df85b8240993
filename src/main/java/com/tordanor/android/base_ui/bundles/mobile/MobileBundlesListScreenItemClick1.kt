/*
 * Turns a tap on a bundle into a selection action. The screen's source type picks which domain
 * action and destination screen are built for the tapped bundle. Channel, movie and TV-show
 * bundles each wrap the bundle in their own list model state. The result is sent as
 * BundleAction.SelectBundle with BUNDLE_LIST recorded as the origin.
 */
package com.tordanor.android.base_ui.bundles.mobile

import android.content.Context
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.LAST_ADDED_TV_SHOW_CATEGORY
import com.tordanor.android.base_core.domain.bundles.BundleAction
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.dictionary.AppDictionaryProvider
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_ui.R
import com.tordanor.android.base_ui.bundles.stb.BundleUiStateList

/**
 * Implements the function type, so an instance can be passed directly as a click callback; it uses
 * the Content state captured when it was built.
 */
internal class MobileBundlesListScreenItemClick1(
    private val uiState: BundleUiStateList.Content,
    private val context: Context,
    private val onAction: (BundleAction) -> Unit
) : (BaseNameEntity) -> Unit {

    override fun invoke(it: BaseNameEntity) {
        // Taps on anything other than a BundleItem, or on an item whose id is -1, do nothing.
        if (it is BundleItem && it.id != -1) {
            val uiState = uiState
            // The current screen's source type decides the branch, not any field of the tapped
            // item.
            val type = uiState.state.type
            var bundleAction: BaseAction? = null
            val navigationItems1: NavigationItems?
            if (type is SourceDataType.ChannelsBundleType) {
                val globalModelState =
                    TvModel.GlobalTvModelState.LIST(SourceDataType.ChannelsBundleType(it))
                // For channels, the category is the dictionary's "ALL" string with id 0; TV_LIST
                // is the destination.
                val category = TvCategory(name = AppDictionaryProvider.dictionary.getStringFromRes("ALL"), id = 0)
                bundleAction =
                    TvAction.UpdateModelAction(globalModelState, category, null, null, NavigationItems.BUNDLE_LIST, false)
                navigationItems1 = NavigationItems.TV_LIST
            } else if (type is SourceDataType.MovieBundleType) {
                val globalModelState =
                    MoviesModel.GlobalMoviesModelState.List(SourceDataType.MovieBundleType(it), it.name ?: context.resources.getString(R.string.empty), "")
                // Unlike the channel branch, this name is the literal "All", and the same category
                // object fills both category arguments.
                val category = MovieCategory(name = "All", id = 0)
                bundleAction = MovieAction.UpdateModelState(globalModelState, category, category, null, NavigationItems.BUNDLE_LIST, false)
                navigationItems1 = NavigationItems.MOVIE_LIST
            } else if (type is SourceDataType.TvShowBundleType) {
                val globalModelState =
                    TvShowModel.GlobalTvShowModelState.List(SourceDataType.TvShowBundleType(it))
                // TV shows pass no category; LAST_ADDED_TV_SHOW_CATEGORY fills both of the last
                // two arguments.
                bundleAction =
                    TvShowAction.UpdateModelAction(
                        globalModelState,
                        null,
                        null,
                        null,
                        NavigationItems.BUNDLE_LIST,
                        false,
                        LAST_ADDED_TV_SHOW_CATEGORY,
                        LAST_ADDED_TV_SHOW_CATEGORY
                    )
                navigationItems1 = NavigationItems.TV_SHOW_LIST
            } else {
                // Any other source type leaves both values null, so the check below sends nothing.
                navigationItems1 = null
            }
            // Both values are set together in every recognised branch, so this check passes only
            // for the three handled types.
            if (bundleAction != null && navigationItems1 != null) {
                onAction(BundleAction.SelectBundle(it, bundleAction, navigationItems1, NavigationItems.BUNDLE_LIST))
            }
        }
    }
}
