/*
 * Renders one horizontal row of a movie category screen, sizing its cards from the screen width
 * and the row's source type. The invoke call casts the row to CategoryContentItem, works out card
 * size and header text, strips a trailing see-all entry and picks a card renderer. It then passes
 * everything to MobileBaseHorizontalRowWithHeader. Clicks go through the rememberItemClick
 * callback given to the constructor, wrapped in remembered click objects.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.category_content

import android.content.Context

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseSeeAll
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.vod.CategoryContentItem
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHorizontalRowWithHeader
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.tv_ui.presentation.mobile.compose.main.MobileTvMainRowScreenClickLambda
import com.tordanor.android.tv_ui.presentation.stb.compose.StbTvMainScreenClickLambda
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.list.MobileMovieListScreenContentItemLambda
import com.tordanor.android.vod_ui.presentation.stb.movies.getHeaderString

class MobileMovieCategoryContentScreenContentItemSourceLambda(
    private val context: Context,
    private val rememberItemClick: (categoryItem: Any?) -> Unit,
) {
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    @Composable
    operator fun invoke(item: RowGlobalItem, rowState: LazyListState, bottomPadding: Dp, isScrolling: () -> Unit) {
        // Any other RowGlobalItem type makes this cast throw ClassCastException.
        val model = item as CategoryContentItem
        // Width in dp; card width is this multiplied by a per-type share, so if the share were
        // 0.4, a 360 dp screen would give 144 dp cards.
        val screenWidth = LocalConfiguration.current.screenWidthDp

        // Default-type rows are sized like recommended movie rows
        val width = if (item.type is SourceDataType.DefaultType) {
            screenWidth * getMobileCardWidthPercentFromTotalByType(SourceDataType.MovieRecommendedType)
        } else {
            screenWidth * getMobileCardWidthPercentFromTotalByType(item.type)
        }
        // Height is derived from the same type that set the width, so card proportions follow that
        // type.
        val height = if (item.type is SourceDataType.DefaultType) {
            getMobileCardHeightByCardWidth(SourceDataType.MovieRecommendedType, width)
        } else {
            getMobileCardHeightByCardWidth(item.type, width)
        }

        val elementSize = DpSize(width = width.dp, height = height.dp)

        // Sub-category rows show the category name only when the parent is empty and otherwise get
        // an empty header.
        val headerName = if (item.isSubCategoryItems) {
            (item as CategoryContentItem).run {
                if (isParentEmpty) {
                    category.name
                } else {
                    ""
                }
            }
        } else {
            // Default rows take their header from the movie category, and other rows take a fixed
            // string for their source type.
            if (SourceDataType.DefaultType == item.type) {
                getHeaderString(item.category as MovieCategory, item.type, context)
            } else {
                getSourceDataTypeString(context.resources, item.type)
            }
        }

        // remember has no keys, so the wrapper built on first composition is kept even if model or
        // the callback change later.
        val remItemClick = remember { StbTvMainScreenClickLambda(rememberItemClick, model, 2) }

        // The row must hold at least one entry, since last() throws NoSuchElementException on an
        // empty list.
        val withSeeAll = item.items.last() is BaseSeeAll
        // The see-all entry is never drawn as a card, but only default rows turn it into a
        // callback, so other rows simply lose it.
        val items = if (withSeeAll) item.items.dropLast(1) else item.items

        // Stays null unless the row is a default row that ends with a see-all entry.
        var seeAllClickCallback: (() -> Unit)? = null
        val itemCards: @Composable (BaseNameEntity, Int) -> Unit
        if (item.type == SourceDataType.DefaultType) {
            if (withSeeAll) {
                seeAllClickCallback = remember {
                    MobileTvMainRowScreenClickLambda(rememberItemClick, model, item, 2)
                }
            }
            itemCards = remember {
                // Default rows draw each entity with MobileMovieListScreenContentItemLambda at
                // elementSize, wrapped as a restartable composable lambda.
                composableLambdaInstance(758194524, true, MobileMovieListScreenContentItemLambda(elementSize, 14))
            } as @Composable (BaseNameEntity, Int) -> Unit
        } else {
            // Other row types use the no-op renderer, so their cards draw nothing.
            itemCards = remember { ComposableSingletonsMobileMovieCategoryContentScreen.lambda_1 }
        }

        // Arguments are passed by position, so their order must match the callee's parameter list.
        MobileBaseHorizontalRowWithHeader(
            ListDto(items),
            itemCards,
            headerName,
            remItemClick,
            bottomPadding,
            rowState,
            height.dp,
            seeAllClickCallback,
            width.dp,
        )
    }
}
