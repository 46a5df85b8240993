/*
 * Maps a SourceDataType to the localized header text shown for that content section, read from the
 * given Resources. Plain singleton types are matched by equality, while types checked with `is`
 * match any instance of that subtype. Several types deliberately share one string, such as both
 * continue-watching types and every events variant. One branch depends on the app configuration.
 * Any type not listed falls through to an empty string, so callers receive no header text rather
 * than an error.
 */
package com.tordanor.android.base_ui.common

import android.content.res.Resources

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.SourceDataType
import com.tvalb.android.R

fun SourceDataType.getCategoryName(resources: Resources): String {
    return when (this) {
        SourceDataType.CatchupRecentlyWatchedType -> resources.getString(R.string.mainscreen_tv_part_catchups_header)
        // The same continue-watching header is also returned for VodContinueWatchingType further
        // down.
        SourceDataType.MoviesContinueWatchingType -> resources.getString(R.string.mainscreen_vod_part_continue_watching_header)
        SourceDataType.MoviesFavoriteType -> resources.getString(R.string.mainscreen_vod_part_movies_favorite_header)
        SourceDataType.TvShowFavoriteType -> resources.getString(R.string.mainscreen_vod_part_tv_show_favorite_header)
        SourceDataType.LibraryType -> resources.getString(R.string.mainscreen_tv_part_library_header)
        SourceDataType.MoviesLastAddedType -> resources.getString(R.string.mainscreen_vod_part_movies_last_added_header)
        SourceDataType.TvRecentlyWatchedType -> resources.getString(R.string.mainscreen_tv_part_recently_watched_header)

        SourceDataType.FeaturedMoviesType -> resources.getString(R.string.mainscreen_features_movies_part)
        SourceDataType.FeaturedTvType -> resources.getString(R.string.mainscreen_features_tv_part)
        SourceDataType.FeaturedTvShowType -> resources.getString(R.string.mainscreen_features_tv_show_part)
        SourceDataType.TvShowLastAddedType -> resources.getString(R.string.mainscreen_vod_part_tv_show_last_added_header)
        SourceDataType.VodContinueWatchingType -> resources.getString(R.string.mainscreen_vod_part_continue_watching_header)

        // Rented, and below purchased, movie, channel and TV show types each have their own header
        // string.
        SourceDataType.MovieRentedType -> resources.getString(R.string.rented_movies_header)
        SourceDataType.TvRentedType -> resources.getString(R.string.rented_channels_header)
        SourceDataType.TvShowRentedType -> resources.getString(R.string.rented_tv_shows_header)

        SourceDataType.MoviePurchasedType -> resources.getString(R.string.purchased_movies_header)
        SourceDataType.TvPurchasedType -> resources.getString(R.string.purchased_channels_header)
        SourceDataType.TvShowPurchasedType -> resources.getString(R.string.purchased_tv_shows_header)

        SourceDataType.LiveEventsBaseType -> resources.getString(R.string.events)
        // On a TV box this gets the purchased-events header; on other devices it shows the same
        // generic events text as LiveEventsBaseType.
        SourceDataType.LiveEventsPurchasedType -> if (AppConfigProvider.config.isTvBox) {
            resources.getString(R.string.purchased_events_header)
        } else {
            resources.getString(R.string.events)
        }

        is SourceDataType.TvShowBundleType -> resources.getString(R.string.tv_shows_bundles_header)
        is SourceDataType.MovieBundleType -> resources.getString(R.string.movies_bundles_header)
        is SourceDataType.ChannelsBundleType -> resources.getString(R.string.channels_bundles_header)

        is SourceDataType.MovieRecommendedType -> resources.getString(R.string.mainscreen_recommended_movie_header)
        is SourceDataType.TvChannelRecommendedType -> resources.getString(R.string.mainscreen_recommended_tv_channel_header)

        is SourceDataType.TvChannelFavoriteType -> resources.getString(R.string.favorite_tv_channels)

        // Global search results use their own short headers, except live events, which reuse the
        // shared events string.
        SourceDataType.GlobalSearchMovieType -> resources.getString(R.string.gs_movies)
        SourceDataType.GlobalSearchTvShowType -> resources.getString(R.string.gs_tvshow)
        SourceDataType.GlobalSearchTvChannelsType -> resources.getString(R.string.gs_tvchannels)
        SourceDataType.GlobalSearchLiveEventsType -> resources.getString(R.string.events)

        // Partner products are the last mapped type; any type after this point, including newly
        // added ones, yields an empty string.
        SourceDataType.PartnersProductType -> resources.getString(R.string.partner_product)

        else -> ""
    }
}
