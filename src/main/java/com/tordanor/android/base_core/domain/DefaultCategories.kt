package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.tv_core.TvCategory

/** Category ids the client gives its own rows; server categories have positive ids. */
private const val ALL_CATEGORY_ID = 0
private const val FEATURED_CATEGORY_ID = -1
private const val LAST_ADDED_CATEGORY_ID = -2
private const val BUNDLE_CATEGORY_ID = -4
private const val RECOMMENDED_CATEGORY_ID = -5

fun getAllMovieCategory(): MovieCategory = MovieCategory(ALL_CATEGORY_ID, "All")

fun getLastAddedMovieCategory(): MovieCategory = MovieCategory(LAST_ADDED_CATEGORY_ID, SourceDataType.MoviesLastAddedType.defaultName)

fun getAllTvCategory(): TvCategory = TvCategory(ALL_CATEGORY_ID, "All")

fun getTvFeaturedCategory(): TvCategory = TvCategory(FEATURED_CATEGORY_ID, SourceDataType.FeaturedTvType.defaultName)

fun getBundleTvCategory(): TvCategory = TvCategory(BUNDLE_CATEGORY_ID, SourceDataType.ChannelsBundleType().defaultName)

fun getRecommendedTvCategory(): TvCategory = TvCategory(RECOMMENDED_CATEGORY_ID, SourceDataType.TvChannelRecommendedType.defaultName)

private const val FEATURED_CAROUSELS_CATEGORY_ID = -3

fun getFeaturedCarouselsMoviesCategory(): MovieCategory =
    MovieCategory(FEATURED_CAROUSELS_CATEGORY_ID, SourceDataType.FeaturedMoviesType.defaultName)
