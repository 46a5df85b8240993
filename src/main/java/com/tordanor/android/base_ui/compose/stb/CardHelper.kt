/*
 * Builds card styling for the set-top-box UI: a focused-card border taken from the theme, and card
 * sizes derived from the folder height. getStbCardSizeByType checks the SourceDataType against
 * groups of types, and each group has its own fraction of folderHeight for the card height and its
 * own width-to-height ratio. Types that match no group get DpSize.Zero.
 */
package com.tordanor.android.base_ui.compose.stb

import com.tordanor.android.base_ui.compose.common.getAppDimens
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.SourceDataType.*

@Composable
fun getDefaultFocusedCardBorder(shape: RoundedCornerShape): Border {
  val colors = getStbAppColors()
  val startGradientColor = colors.surfaceVariant3
  val focusedBorderBrush =
    remember {
      Brush.horizontalGradient(
        listOf(
          startGradientColor.copy(alpha = 0.3F),
          startGradientColor
        )
      )
    }
  val focusedBorderStroke = getAppDimens().value5dp
  // Remembered without keys, so the Border built on first composition stays in place even if shape
  // or the theme color changes later.
  return remember {
    Border(
      BorderStroke(
        color = startGradientColor,
        width = focusedBorderStroke
      ), shape = shape
    )
  }
}

fun getStbCardSizeByType(
  cardType: SourceDataType,
  folderHeight: Int,
): DpSize {
  // The first matching branch wins. Plain types are compared with ==, while the data-carrying
  // bundle, recommended and category types are matched with is.
  return when {
    cardType == TvRecentlyWatchedType ||
      cardType == CatchupRecentlyWatchedType ||
      cardType == LiveEventsBaseType ||
      cardType == LiveEventsPurchasedType ||
      cardType == GlobalSearchLiveEventsType ||
      cardType == GlobalSearchTvChannelsType ||
      cardType == TvChannelFavoriteType ||
      cardType is ChannelsBundleType ||
      cardType is TvShowBundleType ||
      cardType is MovieBundleType ||
      cardType is TvChannelRecommendedType ||
      cardType is TvBaseCategoryType ||
      cardType == TvRentedType ||
      cardType == TvPurchasedType ||
      cardType == CategoryType
    -> {
      // A 16:9 card; for example, folderHeight 500 gives a height of 100dp and a width of about
      // 177.8dp.
      val countHeight = folderHeight * 0.2.toFloat()
      DpSize(
        width = (countHeight * (16 / 9F)).dp,
        height = countHeight.dp
      )
    }
    cardType == VodContinueWatchingType ||
      cardType == MovieRecommendedType ||
      cardType == TvShowLastAddedType ||
      cardType == GlobalSearchTvShowType ||
      cardType == GlobalSearchMovieType ||
      cardType == MoviesLastAddedType ||
      cardType == TvShowRecentlyUpdatedType ||
      cardType == TvShowFavoriteType ||
      cardType == MoviesFavoriteType ||
      cardType == MovieRentedType ||
      cardType == MoviePurchasedType ||
      cardType == TvShowRentedType ||
      cardType == TvShowPurchasedType
    -> {
      // For example, folderHeight 720 gives a height of 250dp and a width of about 161dp.
      val countHeight = folderHeight * 0.3472222.toFloat() /* default portrait */
      DpSize(
        width = (countHeight * 0.643835.toFloat()).dp,
        height = countHeight.dp
      )
    }
    cardType == FeaturedMoviesType ||
      cardType == FeaturedTvShowType
    -> {
      // For example, folderHeight 720 gives a height of 384dp and a width of about 247.2dp.
      val countHeight = folderHeight * 0.5333333.toFloat() /* default portrait */
      DpSize(
        width = (countHeight * 0.643835.toFloat()).dp,
        height = countHeight.dp
      )
    }

    cardType == FeaturedTvType
    -> {
      // For example, folderHeight 720 gives a height of about 194dp and a width of about 344.7dp.
      val countHeight = folderHeight * 0.269444.toFloat()
      DpSize(
        width = (countHeight * 1.77663.toFloat()).dp,
        height = countHeight.dp
      )
    }
    cardType == PartnersProductType -> {
      // For example, folderHeight 720 gives a height of 180dp and a width of about 256dp.
      val countHeight = folderHeight * 0.250000.toFloat()
      DpSize(
        width = (countHeight * 1.42220.toFloat()).dp,
        height = countHeight.dp
      )
    }
    else -> {
      // Callers get a zero width and height for any type not listed above.
      DpSize.Zero
    }
  }
}
