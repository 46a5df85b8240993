/*
 * Renders one TV show category row on mobile as a horizontal list with a header. The row item is
 * cast to CategoryContentItem. Cards are sized from the screen width and the row's source type,
 * and a header text is chosen. Items, callbacks and sizes then go to
 * MobileBaseHorizontalRowWithHeader. Callbacks and card content are kept under remember, so they
 * survive recomposition.
 */
package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.category_content

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseSeeAll
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.vod.CategoryContentItem
import com.tordanor.android.base_ui.common.getCategoryName
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHorizontalRowWithHeader
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.BaseRowItem
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.list.MobileMovieListScreenContentItemLambda
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.main.mobileTvMainRowScreenSeeAll
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.main.stbTvMainScreenContentItemClick
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.getHeaderString

internal class ContentItemSourceLambda(private val context: Context, private val rememberItemClick: (BaseRowItem) -> Unit) {
    @Composable
    operator fun invoke(item: RowGlobalItem, state: LazyListState, horizontalPadding: Dp, isScrolling: () -> Boolean) {
        // Any other RowGlobalItem type throws ClassCastException here.
        val item = item as CategoryContentItem
        // Card width is the screen width times a per-type multiplier. For example, 0.3 on a 400 dp
        // screen gives 120 dp.
        val screeWidth = LocalConfiguration.current.screenWidthDp
        // Default rows are sized like recommended movie cards
        val widthItem = if (item.type is SourceDataType.DefaultType)
            (getMobileCardWidthPercentFromTotalByType(type = SourceDataType.MovieRecommendedType) * screeWidth).dp
        else
            (getMobileCardWidthPercentFromTotalByType(type = item.type) * screeWidth).dp
        // Height is derived from the width using the same type.
        val heightItem = if (item.type is SourceDataType.DefaultType)
            getMobileCardHeightByCardWidth(SourceDataType.MovieRecommendedType, widthItem.value).dp
        else
            getMobileCardHeightByCardWidth(item.type, widthItem.value).dp
        val size = DpSize(widthItem, heightItem)
        // Sub-category rows show the category name only when the parent is empty, and otherwise
        // show no header. Other rows use a header based on their type.
        val text = if (item.isSubCategoryItems) {
            if (item.isParentEmpty) item.category.name else ""
        } else {
            if (SourceDataType.DefaultType == item.type) {
                getHeaderString(item.category as TvShowCategory, item.type, context)
            } else {
                item.type.getCategoryName(context.resources)
            }
        }
        // remember has no keys, so the callback built on the first composition is kept.
        val onItemClick: (BaseNameEntity) -> Boolean = remember {
            stbTvMainScreenContentItemClick(rememberItemClick, item)
        }
        // A trailing BaseSeeAll marker is removed from the displayed items. An empty list makes
        // last() throw NoSuchElementException.
        val items = if (item.items.last() is BaseSeeAll) item.items.dropLast(1) else item.items

        val onSeeAllClick: (() -> Unit)?
        val rowContent = if (SourceDataType.DefaultType == item.type) {
            // Only DefaultType rows ending with the marker get a See all callback. All other rows
            // get null.
            val withSeeAll = item.items.last() is BaseSeeAll
            onSeeAllClick = if (withSeeAll) remember {
                mobileTvMainRowScreenSeeAll(rememberItemClick, item)
            } else null
            // Default rows draw cards at the computed size. The size is captured only once, when
            // first remembered.
            remember { unsafeCast<@Composable (BaseNameEntity, Modifier) -> Unit>(MobileMovieListScreenContentItemLambda(size)) }
        } else {
            onSeeAllClick = null
            remember { lambda_1 }
        }
        // Only BaseNameEntity elements are passed to the row for display.
        MobileBaseHorizontalRowWithHeader(
            items = ListDto(items.filterIsInstance<BaseNameEntity>()),
            itemContent = rowContent,
            header = text,
            onItemClick = onItemClick,
            horizontalPadding = horizontalPadding,
            lazyListState = state,
            rowHeight = heightItem,
            onSeeAllClick = onSeeAllClick,
            cardWidth = widthItem
        )
    }
}
