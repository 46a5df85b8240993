/*
 * Turns a click on a bundle card into a SelectBundle request sent through onAction. The row's
 * source data type, taken from the uiState given at construction, decides which model-update
 * action is built and which list screen is the target: channels go to TV_LIST, movies to
 * MOVIE_LIST and TV shows to TV_SHOW_LIST. identification is passed on both as the back state
 * inside the built action and as navigateFrom.
 */
package com.tordanor.android.base_ui.bundles.stb

import android.content.Context
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.LAST_ADDED_TV_SHOW_CATEGORY
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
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

class RememberItemClick(
    private val uiState: BundleUiStateList.Content,
    private val identification: NavigationItems,
    private val context: Context,
    private val onAction: (BundleAction) -> Unit,
) : (BaseNameEntity) -> Unit {
    override fun invoke(entity: BaseNameEntity) {
        // Only a BundleItem whose id is not -1 is handled. Any other entity type, or an id of -1,
        // returns without calling onAction.
        if ((entity is BundleItem) && entity.id != -1) {
            // The row's type, not the clicked item, picks the branch. The clicked item is then
            // wrapped in a new source type of that same kind.
            val type = uiState.state.type
            var action: BaseAction? = null
            var navigationItem: NavigationItems? = null
            if (type is SourceDataType.ChannelsBundleType) {
                // Opens the channel list for the clicked bundle under a category named by the
                // dictionary entry for ALL, with id 0. isNeedNavigate is false, and the target
                // screen travels separately in SelectBundle.
                action = TvAction.UpdateModelAction(
                    state = TvModel.GlobalTvModelState.LIST(SourceDataType.ChannelsBundleType(bundleItem = entity)),
                    TvCategory(name = AppDictionaryProvider.dictionary.getStringFromRes("ALL"), id = 0),
                    channelItem = null,
                    preSetupAction = null,
                    backStateForStack = identification,
                    isNeedNavigate = false,
                )
                navigationItem = NavigationItems.TV_LIST
            } else if (type is SourceDataType.MovieBundleType) {
                val category = MovieCategory(name = "All", id = 0)
                // The same category object fills both category arguments. When the bundle has no
                // name, the title falls back to the name for the row's bundle type.
                action = MovieAction.UpdateModelState(
                    MoviesModel.GlobalMoviesModelState.List(
                        SourceDataType.MovieBundleType(entity),
                        entity.name ?: getBundleTypeName(context.resources, type),
                        ""
                    ),
                    category,
                    category,
                    null,
                    identification,
                    false,
                )
                navigationItem = NavigationItems.MOVIE_LIST
            } else if (type is SourceDataType.TvShowBundleType) {
                // The TV show branch leaves three arguments null and passes
                // LAST_ADDED_TV_SHOW_CATEGORY for both trailing category arguments.
                action = TvShowAction.UpdateModelAction(
                    TvShowModel.GlobalTvShowModelState.List(SourceDataType.TvShowBundleType(entity)),
                    null,
                    null,
                    null,
                    identification,
                    false,
                    LAST_ADDED_TV_SHOW_CATEGORY,
                    LAST_ADDED_TV_SHOW_CATEGORY
                )
                navigationItem = NavigationItems.TV_SHOW_LIST
            }

            // For any other source type both values stay null, so the click sends nothing.
            if (action != null && navigationItem != null) {
                onAction.invoke(
                    BundleAction.SelectBundle(
                        item = entity,
                        action = action,
                        navigateTo = navigationItem,
                        navigateFrom = identification
                    )
                )
            }
        }
    }
}
