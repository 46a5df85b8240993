/*
 * Sizes mobile cards from the screen and the content type. Two functions map a SourceDataType to a
 * height-per-width ratio and to a share of a total width; the others give fixed episode, channel
 * and small horizontal card sizes as fractions of LocalConfiguration's screenWidthDp. Most choices
 * branch first on isTablet and then on the orientation from getOrientation or isPortrait. That is
 * why every function is @Composable: each reads the configuration where it is called. Orientations
 * other than portrait and landscape always take the landscape factor. Results come back as raw
 * Float, Size or IntSize; only getSmallHorizontalCardSize wraps them as dp.
 */
package com.tordanor.android.base_ui.compose.mobile.components.cards

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.tordanor.android.base_core.domain.SourceDataType
import com.tvalb.android.R

/**
 * Returns a card height by multiplying cardWidth with a ratio chosen by the type's group, the
 * device kind and the orientation. Groups are tested top to bottom and the first match wins. The
 * `is` checks match any instance of those subtypes, while `==` matches one value. Example: a phone
 * PartnersProductType card 200 wide gets 200 × 0.7743 = 154.86.
 */
@Composable
fun getMobileCardHeightByCardWidth(type: SourceDataType, cardWidth: Float): Float {
    // Partner products keep one ratio on tablets in every orientation; only phones use a different
    // one.
    var result: Float = if (type == SourceDataType.PartnersProductType) {
        if (isTablet()) {
            when (getOrientation()) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    cardWidth * 0.6858F
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    cardWidth * 0.6858F
                }
                else -> {
                    cardWidth * 0.6858F
                }
            }
        } else {
            cardWidth * 0.7743F
        }
    } else if (
        type == SourceDataType.VodContinueWatchingType
        || type is SourceDataType.ChannelsBundleType
        || type is SourceDataType.TvShowBundleType
        || type is SourceDataType.MovieBundleType
        || type == SourceDataType.FeaturedTvType
        || type == SourceDataType.LiveEventsBaseType
        || type == SourceDataType.LiveEventsPurchasedType
        || type == SourceDataType.GlobalSearchLiveEventsType
    ) {
        // Example: a tablet in portrait with cardWidth 300 gives 300 × 0.567567 ≈ 170.27, and
        // landscape gives about 169.27.
        if (isTablet()) {
            when (getOrientation()) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    cardWidth * 0.567567F
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    cardWidth * 0.5642458F
                }
                else -> {
                    cardWidth * 0.5642458F
                }
            }
        } else {
            cardWidth * 0.56637F
        }
    } else if (type == SourceDataType.CategoryType) {
        if (isTablet()) {
            when (getOrientation()) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    cardWidth * 0.567567F
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    cardWidth * 0.5642458F
                }
                else -> {
                    cardWidth * 0.5642458F
                }
            }
        } else {
            cardWidth * 0.56637F
        }
    } else if (
        type == SourceDataType.MovieRecommendedType
        || type == SourceDataType.TvShowLastAddedType
        || type == SourceDataType.GlobalSearchTvShowType
        || type == SourceDataType.GlobalSearchMovieType
        || type == SourceDataType.MoviesLastAddedType
        || type == SourceDataType.TvShowRecentlyUpdatedType
        || type == SourceDataType.TvShowFavoriteType
        || type == SourceDataType.MoviesFavoriteType
        || type == SourceDataType.MovieRentedType
        || type == SourceDataType.MoviePurchasedType
        || type == SourceDataType.TvShowRentedType
        || type == SourceDataType.TvShowPurchasedType
    ) {
        // Height is about one and a half times the width here, so a phone card 200 wide is 300
        // high.
        if (isTablet()) {
            when (getOrientation()) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    cardWidth * 1.5f
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    cardWidth * 1.5000285F
                }
                else -> {
                    cardWidth * 1.5000285F
                }
            }
        } else {
            cardWidth * 1.5f
        }
    } else if (
        type == SourceDataType.FeaturedMoviesType
        || type == SourceDataType.FeaturedTvShowType
    ) {
        // Same portrait and phone ratio as the previous group; only the tablet landscape value
        // differs slightly.
        if (isTablet()) {
            when (getOrientation()) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    cardWidth * 1.5f
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    cardWidth * 1.499986F
                }
                else -> {
                    cardWidth * 1.499986F
                }
            }
        } else {
            cardWidth * 1.5f
        }
    } else if (type == SourceDataType.TvRecentlyWatchedType
        || type == SourceDataType.CatchupRecentlyWatchedType
        || type == SourceDataType.GlobalSearchTvChannelsType
        || type == SourceDataType.TvChannelFavoriteType
        || type is SourceDataType.TvChannelRecommendedType
        || type is SourceDataType.TvBaseCategoryType
        || type == SourceDataType.TvRentedType
        || type == SourceDataType.TvPurchasedType
        || type == SourceDataType.CategoryType
    ) {
        // These types get a square card: the height equals cardWidth.
        cardWidth * 1f
    } else {
        // Any other type gets the constant 0.1, whatever cardWidth is.
        0.1f
    }
    return result
}

/**
 * Returns the share of a total width that one card of this type takes, as a fraction between 0 and
 * 1, picked by type group, device kind and orientation. Example: a phone MovieRecommendedType card
 * on a total of 375 gets 375 × 0.290666 ≈ 109.0.
 */
@Composable
fun getMobileCardWidthPercentFromTotalByType(type: SourceDataType): Float {
    val result: Float = if (
        type == SourceDataType.MovieRecommendedType
        || type == SourceDataType.TvShowLastAddedType
        || type == SourceDataType.GlobalSearchTvShowType
        || type == SourceDataType.GlobalSearchMovieType
        || type == SourceDataType.MoviesLastAddedType
        || type == SourceDataType.TvShowRecentlyUpdatedType
        || type == SourceDataType.TvShowFavoriteType
        || type == SourceDataType.MoviesFavoriteType
        || type == SourceDataType.MovieRentedType
        || type == SourceDataType.MoviePurchasedType
        || type == SourceDataType.TvShowRentedType
        || type == SourceDataType.TvShowPurchasedType
    ) {
        if (isTablet()) {
            when (getOrientation()) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    0.18465f
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    0.156616f
                }
                else -> {
                    0.156616f
                }
            }
        } else {
            0.290666f
        }
    } else if (
        type == SourceDataType.FeaturedMoviesType
        || type == SourceDataType.FeaturedTvShowType
    ) {
        // Featured movie and show cards are wider than the plain movie group: 0.445333 of the
        // total on phones against 0.290666.
        if (isTablet()) {
            when (getOrientation()) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    0.354916f
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    0.299556f
                }
                else -> {
                    0.299556f
                }
            }
        } else {
            0.445333f
        }
    } else if (
        type == SourceDataType.TvRecentlyWatchedType
        || type == SourceDataType.CatchupRecentlyWatchedType
        || type == SourceDataType.GlobalSearchTvChannelsType
        || type == SourceDataType.TvChannelFavoriteType
        || type is SourceDataType.TvChannelRecommendedType
        || type is SourceDataType.TvBaseCategoryType
        || type == SourceDataType.TvRentedType
        || type == SourceDataType.TvPurchasedType
    ) {
        if (isTablet()) {
            when (getOrientation()) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    0.184652f
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    0.156616f
                }
                else -> {
                    0.156616f
                }
            }
        } else {
            0.29066f
        }
    } else if (
        type == SourceDataType.VodContinueWatchingType
        || type is SourceDataType.ChannelsBundleType
        || type is SourceDataType.TvShowBundleType
        || type is SourceDataType.MovieBundleType
        || type == SourceDataType.FeaturedTvType
        || type == SourceDataType.LiveEventsBaseType
        || type == SourceDataType.LiveEventsPurchasedType
        || type == SourceDataType.GlobalSearchLiveEventsType
        || type == SourceDataType.CategoryType
    ) {
        // CategoryType shares this group's widths, although getMobileCardHeightByCardWidth gives
        // it a branch of its own.
        if (isTablet()) {
            when (getOrientation()) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    0.35491F
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    0.29983F
                }
                else -> {
                    0.29983F
                }
            }
        } else {
            0.60266f
        }
    } else if (type == SourceDataType.PartnersProductType) {
        if (isTablet()) {
            when (getOrientation()) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    0.35491F
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    0.29983F
                }
                else -> {
                    0.29983F
                }
            }
        } else {
            0.60266f
        }
    } else if (type is SourceDataType.BannerType) {
        0.7496f
    } else {
        0.1f
    }

    return result
}

/**
 * Returns an episode-details card size in dp units as plain floats. Phones use 0.602666 of
 * screenWidthDp. Tablets use 0.354916 when isTv and 0.29983 otherwise, in any orientation.
 * withPercent picks a taller height ratio. Example: a phone 375 wide gives a width of about 226.0
 * and a height of about 127.1, or about 169.1 with withPercent.
 */
@Composable
fun getCardForEpisodeDetails(isTv: Boolean, withPercent: Boolean): Size {
    val width: Float
    val height: Float
    if (!isTablet()) {
        width = LocalConfiguration.current.screenWidthDp * 0.602666f
        height = if (!withPercent) {
            width * 0.562522f
        } else {
            width * 0.748362f
        }
    } else {
        width = if (isTv) {
            LocalConfiguration.current.screenWidthDp * 0.354916f
        } else {
            LocalConfiguration.current.screenWidthDp * 0.29983f
        }
        height = if (!withPercent) {
            width * 0.56145f
        } else {
            // On tablets the taller height ratio also depends on isTv.
            if (isTv) {
                width * 0.71790f
            } else {
                width * 0.690474f
            }
        }
    }
    return Size(width = width, height = height)
}

/**
 * Returns a channel card size for the player as whole numbers, truncated by toInt. Height comes
 * from the unrounded width. Example: a phone 375 wide gives a width of 108.9975 → 108 and a height
 * of 61.31 → 61.
 */
@Composable
fun getCardSizeForChannelTypePlayer(): IntSize {
    var width: Float
    var height: Float
    // Tablets switch factors with portrait or not; phones ignore orientation.
    if (isTablet()) {
        val isPortraitMode = isPortrait()
        if (isPortraitMode) {
            width = LocalConfiguration.current.screenWidthDp * 0.17266f
            height = width * 0.569444f
        } else {
            width = LocalConfiguration.current.screenWidthDp * 0.146566f
            height = width * 0.56571f
        }

    } else {
        width = LocalConfiguration.current.screenWidthDp * 0.29066f
        height = width * 0.562477f
    }
    return IntSize(width = width.toInt(), height = height.toInt())
}


/**
 * Returns the episode card size for the player, truncated to whole dp numbers by toInt. Tablets
 * keep a height ratio of 0.298 in both orientations, while phones use a much taller ratio.
 * Example: a phone 375 wide in portrait gives 177.9975 → 177 wide and 146.998 → 146 high.
 */
@Composable
fun getCardSizeForEpisodeTypePlayer(): IntSize {
    val width: Float
    val height: Float
    if (isTablet()) {
        val isPortraitMode = isPortrait()
        if (isPortraitMode) {
            width = LocalConfiguration.current.screenWidthDp * 0.44964f
            height = width * 0.298f
        } else {
            width = LocalConfiguration.current.screenWidthDp * 0.31407f
            height = width * 0.298f
        }

    } else {
        val isPortraitMode = isPortrait()
        if (isPortraitMode) {
            width = LocalConfiguration.current.screenWidthDp * 0.47466f
            height = width * 0.8258426f
        } else {
            width = LocalConfiguration.current.screenWidthDp * 0.283358f
            height = width * 0.8095238f
        }
    }
    return IntSize(width = width.toInt(), height = height.toInt())
}

/**
 * Returns a smaller episode card size for the player. Tablets keep a 0.5625 height ratio in both
 * orientations, while phones switch ratio with orientation. Values are truncated by toInt, as in
 * getCardSizeForEpisodeTypePlayer.
 */
@Composable
fun getCardSizeForEpisodeTypePlayerSmall(): IntSize {
    var width: Float
    var height: Float
    if (isTablet()) {
        val isPortraitMode = isPortrait()

        if (isPortraitMode) {
            width = LocalConfiguration.current.screenWidthDp * 0.18705f
            height = width * 0.5625f
        } else {
            width = LocalConfiguration.current.screenWidthDp * 0.13065f
            height = width * 0.5625f
        }

    } else {
        val isPortraitMode = isPortrait()

        if (isPortraitMode) {
            width = LocalConfiguration.current.screenWidthDp * 0.441333f
            height = width * 0.562477f
        } else {
            width = LocalConfiguration.current.screenWidthDp * 0.2662368f
            height = width * 0.524214f
        }

    }
    return IntSize(width = width.toInt(), height = height.toInt())
}

/**
 * Counts the device as a tablet whenever the boolean resource is_phone_less_then_600dp is false.
 */
@Composable
fun isTablet() = !LocalContext.current.resources.getBoolean(R.bool.is_phone_less_then_600dp)

/**
 * True only for ORIENTATION_PORTRAIT; landscape and any other value give false.
 */
@Composable
fun isPortrait() = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

/**
 * Returns the raw Configuration orientation constant that the when branches in this file compare
 * against.
 */
@Composable
fun getOrientation() = LocalConfiguration.current.orientation

/**
 * Returns a small horizontal card size in Dp. Example: a phone 375 wide gives 375 × 0.448 = 168 dp
 * wide and 168 × 0.560297 ≈ 94.1 dp high.
 */
@Composable
fun getSmallHorizontalCardSize(): DpSize {
    return if (isTablet()) {
        when (getOrientation()) {
            Configuration.ORIENTATION_PORTRAIT -> {
                val width = LocalConfiguration.current.screenWidthDp * 0.3141486F
                val height = width * 0.5615648F
                DpSize(width = width.dp, height = height.dp)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                val width = LocalConfiguration.current.screenWidthDp * 0.238693F
                val height = width * 0.5618590F
                DpSize(width = width.dp, height = height.dp)
            }
            else -> {
                val width = LocalConfiguration.current.screenWidthDp * 0.238693F
                val height = width * 0.5618590F
                DpSize(width = width.dp, height = height.dp)

            }
        }
    } else {
        val width = LocalConfiguration.current.screenWidthDp * 0.448f
        val height = width * 0.560297F
        DpSize(width = width.dp, height = height.dp)
    }
}
