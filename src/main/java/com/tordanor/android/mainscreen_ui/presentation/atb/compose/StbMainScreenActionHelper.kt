/*
 * Builds the home screens' navigation actions for a chosen row item or for a row's see-all. Each
 * public builder picks a movie or TV show category from the row's SourceDataType and asks the
 * aliased base_ui helper for the feature's own action. It then passes that action through select,
 * which wraps it in MainScreenAction.SelectAction with the row type, the item (null for see-all)
 * and the destination screen. Builders returning Action? give null when the row's kind has no
 * destination, so callers must handle that. formBannerAction reuses the detail and play builders
 * with a banner row type.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose

import android.content.Context
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.LAST_ADDED_TV_SHOW_CATEGORY
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.bundles.BundleAction
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleState
import com.tordanor.android.base_core.domain.formSpecialCategoryForTvShowByType
import com.tordanor.android.base_core.domain.getAllMovieCategory
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.getBundleMovieCategory
import com.tordanor.android.base_core.domain.getFeaturedCarouselsMoviesCategory
import com.tordanor.android.base_core.domain.getLastAddedMovieCategory
import com.tordanor.android.base_core.domain.getRecommendedMovieCategory
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_ui.common.getCategoryName
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.media.getBannerTypeByName
import com.tordanor.android.mainscreen_core.MainScreenAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formLiveEventsDetailsAction as formLiveEventsDetailsStateAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsAction as formMovieDetailsStateAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMoviePlayAction as formMoviePlayStateAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieSeeAllAction as formMovieSeeAllStateAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvPlayAction as formTvPlayStateAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction as formTvShowDetailsStateAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowPlayAction as formTvShowPlayStateAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowSeeAllAction as formTvShowSeeAllStateAction

/*
 * The home screens' actions for a chosen row item (STB and mobile): the main screen use case
 * remembers the row and item and carries the feature's own action to the feature's screen.
 */

/** The movie category a home row of [type] stands for. */
private fun formSpecialCategoryForMovieByType(type: SourceDataType): MovieCategory = when (type) {
    // Only these three rows and movie bundles get a special category. Every other type, for
    // example MoviesFavoriteType or MoviesWatchedType, falls to the all-movies category.
    SourceDataType.FeaturedMoviesType -> getFeaturedCarouselsMoviesCategory()
    SourceDataType.MovieRecommendedType -> getRecommendedMovieCategory()
    SourceDataType.MoviesLastAddedType -> getLastAddedMovieCategory()
    is SourceDataType.MovieBundleType -> getBundleMovieCategory()
    else -> getAllMovieCategory()
}

/**
 * The shared TV show mapping may return null, and such types get the last-added category.
 */
private fun tvShowCategoryByType(type: SourceDataType): TvShowCategory =
    formSpecialCategoryForTvShowByType(type) ?: LAST_ADDED_TV_SHOW_CATEGORY

/**
 * Nine movie kinds. MovieBundleType is a class, so any bundle instance matches through the is
 * check. These kinds route a see-all to the movie list.
 */
private fun isMovieRow(type: SourceDataType): Boolean = when (type) {
    SourceDataType.FeaturedMoviesType, SourceDataType.MoviesLastAddedType, SourceDataType.MoviesFavoriteType,
    SourceDataType.MoviesWatchedType, SourceDataType.MoviesContinueWatchingType, SourceDataType.MovieRentedType,
    SourceDataType.MovieRecommendedType, SourceDataType.MoviePurchasedType, is SourceDataType.MovieBundleType -> true
    else -> false
}

/**
 * Eight TV show kinds, none shared with isMovieRow's set, so the order of the two checks in
 * formVodSeeAllAction does not change its result.
 */
private fun isTvShowRow(type: SourceDataType): Boolean = when (type) {
    SourceDataType.FeaturedTvShowType, SourceDataType.TvShowLastAddedType, SourceDataType.TvShowFavoriteType,
    SourceDataType.TvShowContinueWatchingType, SourceDataType.TvShowRecentlyUpdatedType, SourceDataType.TvShowRentedType,
    SourceDataType.TvShowPurchasedType, is SourceDataType.TvShowBundleType -> true
    else -> false
}

/**
 * The one place that wraps a feature action. Arguments go in this order: row type, item, inner
 * action, destination.
 */
private fun select(type: SourceDataType, item: BaseNameEntity?, action: Action, to: NavigationItems): Action =
    MainScreenAction.SelectAction(type, item, action, to)

/** Opens the movie's details. */
fun formMovieDetailsAction(item: Movie, context: Context, identification: NavigationItems, type: SourceDataType): Action {
    // The same category fills both category arguments of the details helper.
    val category = formSpecialCategoryForMovieByType(type)
    // The destination is MOVIE_PREVIEW; the play builder below passes the same inner arguments but
    // targets MOVIE_PLAYER.
    return select(type, item, formMovieDetailsStateAction(context, identification, type, item, category, category, false), NavigationItems.MOVIE_PREVIEW)
}

/** Plays the movie (continue watching). */
fun formMoviePlayAction(item: Movie, context: Context, identification: NavigationItems, type: SourceDataType): Action {
    val category = formSpecialCategoryForMovieByType(type)
    return select(type, item, formMoviePlayStateAction(context, identification, type, item, category, category, false), NavigationItems.MOVIE_PLAYER)
}

/** Opens the TV show's details. */
fun formTvShowDetailsAction(item: TvShow, identification: NavigationItems, type: SourceDataType): Action {
    // Types with no special TV show category open under the last-added one.
    val category = tvShowCategoryByType(type)
    return select(type, item, formTvShowDetailsStateAction(item, identification, type, category, category, false), NavigationItems.TV_SHOW_PREVIEW)
}

/** Plays the show's episode (continue watching); the episode player opens over the show's details. */
fun formTvShowPlayAction(
    item: TvShow,
    identification: NavigationItems,
    type: SourceDataType,
    episode: TvShowEpisode?,
    season: TvShowSeason?,
): Action {
    val category = tvShowCategoryByType(type)
    // The helper takes the category first and last, with identification, type and the flag
    // between, then season before episode. Both season and episode may be null and are passed on
    // unchanged.
    return select(
        type,
        item,
        formTvShowPlayStateAction(item, category, identification, type, false, season, episode, category),
        NavigationItems.TV_SHOW_PREVIEW,
    )
}

/** A row's "see all" of movies or TV shows opens the row's list; other rows have none (null). */
fun formVodSeeAllAction(item: VodSeeAllItem, identification: NavigationItems, type: SourceDataType, context: Context): Action? {
    // Movie kinds open the movie list under the row's category; for example, MovieRecommendedType
    // opens the recommended category.
    if (isMovieRow(type)) {
        val category = formSpecialCategoryForMovieByType(type)
        return select(type, item, formMovieSeeAllStateAction(identification, type, category, context), NavigationItems.MOVIE_LIST)
    }
    // TV show kinds open the TV show list, with the category in both category slots.
    if (isTvShowRow(type)) {
        val category = tvShowCategoryByType(type)
        return select(type, item, formTvShowSeeAllStateAction(identification, type, category, category), NavigationItems.TV_SHOW_LIST)
    }
    // Any kind in neither set, such as channel or live event rows, has no list from here.
    return null
}

/** A bundle opens its content on the list screen of the row's kind; other rows have none (null). */
fun formBundlesDetailsAction(item: BundleItem, identification: NavigationItems, type: SourceDataType, context: Context): Action? {
    // The branch is chosen by the row type's class, not by the item, so a bundle in any other row
    // kind gives null.
    return when (type) {
        is SourceDataType.MovieBundleType -> {
            // The outer category is all movies, not the bundle category used by the movie details
            // builders.
            val category = getAllMovieCategory()
            // A new MovieBundleType is built around the chosen bundle rather than reusing the
            // row's type instance, so the list state names that bundle.
            val bundleType = SourceDataType.MovieBundleType(item)
            // A null bundle name falls back to the category name read from the context's
            // resources.
            select(
                type,
                item,
                MovieAction.UpdateModelState(
                    MoviesModel.GlobalMoviesModelState.List(bundleType, item.name ?: bundleType.getCategoryName(context.resources), ""),
                    category,
                    category,
                    null,
                    identification,
                    false,
                ),
                NavigationItems.MOVIE_LIST,
            )
        }

        is SourceDataType.TvShowBundleType -> select(
            type,
            item,
            TvShowAction.UpdateModelAction(
                TvShowModel.GlobalTvShowModelState.List(SourceDataType.TvShowBundleType(item)),
                null,
                null,
                null,
                identification,
                false,
                LAST_ADDED_TV_SHOW_CATEGORY,
                LAST_ADDED_TV_SHOW_CATEGORY,
            ),
            NavigationItems.TV_SHOW_LIST,
        )

        is SourceDataType.ChannelsBundleType -> select(
            type,
            item,
            TvAction.UpdateModelAction(
                TvModel.GlobalTvModelState.LIST(SourceDataType.ChannelsBundleType(item)),
                getAllTvCategory(),
                null,
                null,
                identification,
                false,
            ),
            NavigationItems.TV_LIST,
        )

        else -> null
    }
}

/** The bundles row's "see all" opens the bundle list of the row's kind. */
fun formBundlesSeeAllAction(identification: NavigationItems, type: SourceDataType): Action =
    select(type, null, BundleAction.UpdateModelAction(BundleState(type), identification), NavigationItems.BUNDLE_LIST)

/** Opens the live event's preview. */
fun formLiveEventsDetailsAction(item: LiveEvent, identification: NavigationItems, type: SourceDataType): Action =
    select(
        type,
        item,
        formLiveEventsDetailsStateAction(item, identification, type, item.status ?: LiveEventStatus.LIVE),
        NavigationItems.LIVE_EVENTS_PREVIEW,
    )

/** The live events row's "see all" opens the live events list. */
fun formLiveEventsSeeAllAction(identification: NavigationItems, type: SourceDataType): Action =
    select(
        type,
        null,
        LiveEventsAction.UpdateModelAction(null, LiveEventsState.List(type, SearchData(""), LiveEventStatus.LIVE), identification, false),
        NavigationItems.LIVE_EVENTS_LIST,
    )

/** Plays the channel. */
fun formTvPlayAction(item: ChannelItem, identification: NavigationItems, type: SourceDataType): Action =
    select(type, item, formTvPlayStateAction(identification, type, item, getAllTvCategory()), NavigationItems.TV_PLAYER)

/** Opens what the banner shows (its movie's or TV show's details, its channel); null for other banners. */
fun formBannerAction(entity: BannersContentEntity, context: Context, identification: NavigationItems): Action? {
    // The row type is derived from the banner's contentType name, and this type is what both the
    // inner action and SelectAction receive.
    val type = SourceDataType.BannerType(getBannerTypeByName(entity.contentType))
    // The branch follows the runtime class of content, not contentType. Movies and TV shows open
    // their details, channels play, and anything else gives null.
    return when (val content = entity.content) {
        is Movie -> formMovieDetailsAction(content, context, identification, type)
        is TvShow -> formTvShowDetailsAction(content, identification, type)
        is ChannelItem -> formTvPlayAction(content, identification, type)
        else -> null
    }
}
