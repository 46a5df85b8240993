/*
 * Builds the categories the client makes itself for movies, TV channels and TV shows, each pairing
 * a reserved non-positive id with a display name. Most names come from the defaultName of the
 * matching SourceDataType. Movie and TV categories come from functions that build a new object on
 * each call. TV show categories are top-level values built once and shared. The TV and TV show
 * special-category lookups map a row's source type back to these entries.
 */
package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_core.TvCategory

/**
 * Category ids of the rows the client makes itself; server categories have positive ids. 0 is the
 * whole list (shown as "All", or as "Last Added" newest first); the repositories read -2 as the
 * featured carousel, -3 as recommended and -4 as bundles.
 */
private const val ALL_CATEGORY_ID = 0
/**
 * -1 is used only by the TV featured category; the movie and TV show featured rows use -2 instead.
 */
private const val FEATURED_CATEGORY_ID = -1
private const val FEATURED_CAROUSELS_CATEGORY_ID = -2
private const val RECOMMENDED_MOVIES_CATEGORY_ID = -3
private const val BUNDLE_CATEGORY_ID = -4
/**
 * -5 is used only by the TV recommended row, so the TV and movie recommended categories carry
 * different ids (-5 versus -3).
 */
private const val RECOMMENDED_CATEGORY_ID = -5

fun getAllMovieCategory(): MovieCategory = MovieCategory(ALL_CATEGORY_ID, "All")

fun getLastAddedMovieCategory(): MovieCategory = MovieCategory(ALL_CATEGORY_ID, "Last Added")

fun getFeaturedCarouselsMoviesCategory(): MovieCategory =
    MovieCategory(FEATURED_CAROUSELS_CATEGORY_ID, SourceDataType.FeaturedMoviesType.defaultName)

fun getRecommendedMovieCategory(): MovieCategory =
    MovieCategory(RECOMMENDED_MOVIES_CATEGORY_ID, SourceDataType.MovieRecommendedType.defaultName)

fun getBundleMovieCategory(): MovieCategory = MovieCategory(BUNDLE_CATEGORY_ID, SourceDataType.MovieBundleType().defaultName)

fun getAllTvCategory(): TvCategory = TvCategory(ALL_CATEGORY_ID, "All")

fun getTvFeaturedCategory(): TvCategory = TvCategory(FEATURED_CATEGORY_ID, SourceDataType.FeaturedTvType.defaultName)

fun getBundleTvCategory(): TvCategory = TvCategory(BUNDLE_CATEGORY_ID, SourceDataType.ChannelsBundleType().defaultName)

fun getRecommendedTvCategory(): TvCategory = TvCategory(RECOMMENDED_CATEGORY_ID, SourceDataType.TvChannelRecommendedType.defaultName)

val ALL_TV_SHOW_CATEGORY: TvShowCategory = TvShowCategory(ALL_CATEGORY_ID, "All")

val LAST_ADDED_TV_SHOW_CATEGORY: TvShowCategory = TvShowCategory(ALL_CATEGORY_ID, SourceDataType.TvShowLastAddedType.defaultName)

val FEATURED_CAROUSELS_TV_SHOW_CATEGORY: TvShowCategory =
    TvShowCategory(FEATURED_CAROUSELS_CATEGORY_ID, SourceDataType.FeaturedTvShowType.defaultName)

val BundleTvShowCategory: TvShowCategory = TvShowCategory(BUNDLE_CATEGORY_ID, SourceDataType.TvShowBundleType().defaultName)
