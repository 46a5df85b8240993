/*
 * Enumerates the kinds of content source the app tells apart, each tagged with a numeric typeId
 * and a defaultName text. Because the class is sealed, every subtype is declared here, so a when
 * over SourceDataType can be exhaustive without an else branch. Most subtypes are singleton
 * objects with fixed values. The bundle and banner subtypes are data classes that also carry a
 * payload, so many distinct instances of them can share one typeId.
 */
package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.media.BannersType

/**
 * typeId values run from 1 through 42 with no repeats across the subtypes below, so each number
 * maps to exactly one subtype; a new subtype needs an unused number to keep that true.
 */
sealed class SourceDataType(val typeId: Long, val defaultName: String) {

    /**
     * Objects are singletons, so every reference to CategoryType is the same instance and equality
     * is identity.
     */
    object CategoryType : SourceDataType(17, "")

    object TvBaseCategoryType : SourceDataType(23, "")
    object TvChannelFavoriteType : SourceDataType(37, "Favorite TV Channels")
    object TvChannelRecommendedType : SourceDataType(36, "Recommended TV Channels")
    object TvShowLastAddedType : SourceDataType(7, "Last added TV Shows")
    object TvShowFavoriteType : SourceDataType(6, "Favorite TV Shows")
    object TvShowContinueWatchingType : SourceDataType(4, "Continue Watching TV Shows")
    object TvShowRecentlyUpdatedType : SourceDataType(5, "Recently updated TV Shows")
    object FeaturedMoviesType : SourceDataType(19, "Featured Movies")
    object FeaturedMoviesTrailerType : SourceDataType(21, "")
    object FeaturedTvShowType : SourceDataType(20, "Featured TV Shows")
    object PartnersProductType : SourceDataType(42, "Partners Product")
    object FeaturedTvType : SourceDataType(18, "Featured TV Channels")

    object MoviesLastAddedType : SourceDataType(9, "Last Added Movies")
    object MoviesFavoriteType : SourceDataType(10, "Favorite Movies")
    object MoviesWatchedType : SourceDataType(8, "")
    object MoviesContinueWatchingType : SourceDataType(11, "Continue Watching Movies")
    object MovieRentedType : SourceDataType(26, "Rented Movies")
    object MovieRecommendedType : SourceDataType(35, "Recommended Movies")
    object MoviePurchasedType : SourceDataType(27, "Purchased Movies")

    object VodContinueWatchingType : SourceDataType(12, "")
    object LibraryType : SourceDataType(13, "")
    object TvRecentlyWatchedType : SourceDataType(16, "Recently watched TV Channels")
    object TvMostWatchedType : SourceDataType(15, "Most watched TV Channels")

    object TvShowRentedType : SourceDataType(24, "Rented TV Shows")
    object TvShowPurchasedType : SourceDataType(25, "Purchased TV Shows")

    object TvRentedType : SourceDataType(28, "Rented TV Channels")
    object TvPurchasedType : SourceDataType(29, "Purchased TV Channels")

    object LiveEventsPurchasedType : SourceDataType(30, "Purchased Live Events")
    object LiveEventsBaseType : SourceDataType(31, "Rented Live Events")

    object CatchupRecentlyWatchedType : SourceDataType(14, "Recently watched Catchups")
    object SearchType : SourceDataType(2, "Search")
    object TrailerType : SourceDataType(3, "")
    object DefaultType : SourceDataType(1, "")

    object GlobalSearchMovieType : SourceDataType(38, "Movies")
    object GlobalSearchTvShowType : SourceDataType(39, "Series")
    object GlobalSearchTvChannelsType : SourceDataType(40, "Live Channels")
    object GlobalSearchLiveEventsType : SourceDataType(41, "Events")

    /**
     * Data classes compare by bundleItem, so two MovieBundleType values holding different items
     * are unequal even though both report typeId 33; the null default allows building one without
     * an item.
     */
    data class MovieBundleType(val bundleItem: BundleItem? = null) : SourceDataType(33, "Bundle Movies")
    data class TvShowBundleType(val bundleItem: BundleItem? = null) : SourceDataType(34, "Bundle TV Shows")
    data class ChannelsBundleType(val bundleItem: BundleItem? = null) : SourceDataType(32, "Bundle TV Channels")

    /**
     * contentType has no default, so each BannerType must be given one explicitly, null included;
     * every instance still reports typeId 22.
     */
    data class BannerType(val contentType: BannersType?) : SourceDataType(22, "Banners")
}
