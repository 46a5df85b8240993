/*
 * Maps numeric category ids onto SourceDataType values and hands out shared default bundle types
 * that carry no bundle data. The typeIds table is built once, when the file's top-level properties
 * are first initialized. getTypeById reads the table and substitutes TvRecentlyWatchedType for any
 * id the table lacks. The three default bundle objects are created before the table and stored in
 * it under ids 32, 33 and 34, so the table and the getDefault functions hand back the very same
 * instances. Private label strings for each category are declared alongside.
 */
package com.tordanor.android.base_core.domain

/**
 * Labels come in groups by content kind: TV channels, movies, catchups, TV shows and live events,
 * then search, banners and partners.
 */
private val tvRecentlyWatchedName = "Recently watched TV Channels"
private val tvMostWatchedName = "Most watched TV Channels"
private val tvFavoriteName = "Favorite TV Channels"
private val tvRentedName = "Rented TV Channels"
private val tvPurchasedName = "Purchased TV Channels"
private val tvRecommendedName = "Recommended TV Channels"
private val tvFeaturedName = "Featured TV Channels"
private val tvBundleName = "Bundle TV Channels"

private val movieFeaturedName = "Featured Movies"
private val moviesFavoriteName = "Favorite Movies"
private val moviesRentedName = "Rented Movies"
private val moviesPurchasedName = "Purchased Movies"
private val moviesRecommendedName = "Recommended Movies"
private val moviesContinueWatchingName = "Continue Watching Movies"
private val moviesBundleName = "Bundle Movies"
private val movieLastAddedName = "Last Added Movies"

private val catchupRecentlyWatchedName = "Recently watched Catchups"

private val tvShowFavoriteName = "Favorite TV Shows"
private val tvShowRentedName = "Rented TV Shows"
private val tvShowPurchasedName = "Purchased TV Shows"
private val tvShowFeaturedName = "Featured TV Shows"
private val tvShowContinueWatchingName = "Continue Watching TV Shows"
private val tvShowRecommendedName = "Recommended TV Shows"
private val tvShowLastAddedName = "Last added TV Shows"
private val tvShowRecentlyUpdatedName = "Recently updated TV Shows"
private val tvShowBundleName = "Bundle TV Shows"

private val liveEventsPurchasedName = "Purchased Live Events"
private val liveEventsRentedName = "Rented Live Events"

/**
 * This is the only label with an explicit String type; the others infer String, with the same
 * result.
 */
private val searchName: String = "Search"

private val bannersName = "Banners"

private val partnersProductName = "Partners Product"

/**
 * These are shorter labels for the global search result groups, one each for channels, movies,
 * events and series.
 */
private val tvChannelsGlobalSearchResults = "Live Channels"
private val moviesGlobalSearchResults = "Movies"
private val liveEventsGlobalSearchResults = "Events"
private val tvShowsGlobalSearchResults = "Series"
/**
 * Top-level properties initialize in the order they appear in the file, so these defaults must
 * stay above typeIds. If they were moved below it, the map entries for ids 32, 33 and 34 would be
 * read while the defaults are still null.
 */
private val defaultMovieBundleType = SourceDataType.MovieBundleType(null)
private val defaultChannelsBundleType = SourceDataType.ChannelsBundleType(null)

private val defaultTvShowBundleType = SourceDataType.TvShowBundleType(null)

// Server-side category ids mapped to their source types
private val typeIds: Map<Long, SourceDataType> = mapOf(
    1L to SourceDataType.DefaultType,
    2L to SourceDataType.SearchType,
    3L to SourceDataType.TrailerType,
    4L to SourceDataType.TvShowContinueWatchingType,
    5L to SourceDataType.TvShowRecentlyUpdatedType,
    6L to SourceDataType.TvShowFavoriteType,
    7L to SourceDataType.TvShowLastAddedType,
    8L to SourceDataType.MoviesWatchedType,
    9L to SourceDataType.MoviesLastAddedType,
    10L to SourceDataType.MoviesFavoriteType,
    11L to SourceDataType.MoviesContinueWatchingType,
    12L to SourceDataType.VodContinueWatchingType,
    13L to SourceDataType.LibraryType,
    14L to SourceDataType.CatchupRecentlyWatchedType,
    15L to SourceDataType.TvMostWatchedType,
    16L to SourceDataType.TvRecentlyWatchedType,
    17L to SourceDataType.CategoryType,
    18L to SourceDataType.FeaturedTvType,
    19L to SourceDataType.FeaturedMoviesType,
    20L to SourceDataType.FeaturedTvShowType,
    21L to SourceDataType.FeaturedMoviesTrailerType,
    22L to SourceDataType.BannerType(null),
    23L to SourceDataType.TvBaseCategoryType,
    24L to SourceDataType.TvShowRentedType,
    25L to SourceDataType.TvShowPurchasedType,
    26L to SourceDataType.MovieRentedType,
    27L to SourceDataType.MoviePurchasedType,
    28L to SourceDataType.TvRentedType,
    29L to SourceDataType.TvPurchasedType,
    30L to SourceDataType.LiveEventsPurchasedType,
    31L to SourceDataType.LiveEventsBaseType,
    32L to defaultChannelsBundleType,
    33L to defaultMovieBundleType,
    34L to defaultTvShowBundleType,
    35L to SourceDataType.MovieRecommendedType,
    36L to SourceDataType.TvChannelRecommendedType,
    37L to SourceDataType.TvChannelFavoriteType,
    38L to SourceDataType.GlobalSearchMovieType,
    39L to SourceDataType.GlobalSearchTvShowType,
    40L to SourceDataType.GlobalSearchTvChannelsType,
    41L to SourceDataType.GlobalSearchLiveEventsType,
    42L to SourceDataType.PartnersProductType,
)

/**
 * Never returns null. Any id missing from typeIds falls back to TvRecentlyWatchedType, including
 * 0, negative ids and anything above 42. For example, getTypeById(99) and getTypeById(16) give
 * the same result, so callers cannot tell an unknown id from 16.
 */
fun getTypeById(id: Long): SourceDataType {
    // Keys are Long, so the lookup needs a Long id. Id 22 always yields the single
    // BannerType(null) object created when the table was built, not a fresh instance on each call.
    val type = typeIds.get(id)
    return type ?: SourceDataType.TvRecentlyWatchedType
}

/**
 * This returns the object stored under id 32, so getTypeById(32) and this function give the
 * identical instance.
 */
fun getDefaultChannelsBundleType(): SourceDataType.ChannelsBundleType {
    return defaultChannelsBundleType
}

/**
 * This is the same instance that typeIds holds under id 33, so getTypeById(33) returns it too.
 */
fun getDefaultMovieBundleType(): SourceDataType.MovieBundleType {
    return defaultMovieBundleType
}

/**
 * This is the same instance that typeIds holds under id 34, so getTypeById(34) returns it too.
 */
fun getDefaultTvShowBundleType(): SourceDataType.TvShowBundleType {
    return defaultTvShowBundleType
}
