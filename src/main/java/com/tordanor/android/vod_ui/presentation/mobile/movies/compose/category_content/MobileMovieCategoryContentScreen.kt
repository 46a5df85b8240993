/*
 * Draws the phone's screen for one movie category: a header with the category's name and a back
 * arrow sits over a vertical, paged list of horizontal rows fed by the state's category paging
 * source. Each row is a CategoryContentItem whose cards are sized from the screen width for the
 * recommended-movie card type. A tapped movie sends a details action, and a trailing "see all"
 * item becomes the row's see-all button instead of a card. The back arrow sends OnBackAction with
 * no arguments.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.category_content

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseSeeAll
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.vod.CategoryContentItem
import com.tordanor.android.base_ui.common.getCategoryName
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHorizontalRowWithHeader
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileVodCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.mobile.components.rows.MobileBaseVerticalRowsComponentPaging
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieSeeAllAction
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieCategoryContentUiState
import kotlin.reflect.KFunction1

/**
 * The phone's content of a movie category: the category's name with the back arrow over its rows
 * (one a sub-category or kind); a chosen movie opens its details, a row's "see all" its list.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun MobileMovieCategoryContentScreen(
    navigationItems: NavigationItems,
    uiState: MovieCategoryContentUiState.Content,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
    onAction: KFunction1<Action, Unit>,
) {
    val context = LocalContext.current
    // The row lambda is remembered per uiState, so it is rebuilt only when a new Content state
    // arrives; its last parameter is ignored.
    val rowContent: @Composable (RowGlobalItem, LazyListState, Dp, () -> Boolean) -> Unit = remember(uiState) {
        @Composable { row: RowGlobalItem, listState: LazyListState, start: Dp, _: () -> Boolean ->
            val content = row as CategoryContentItem
            // A row without a MovieCategory of its own falls back to the screen's selected
            // category, and that category is what its details and see-all actions carry.
            val category = content.category as? MovieCategory ?: uiState.selectedCategory
            // Card width is a fraction of the screen width in dp: for example, a fraction of 0.4
            // on a 360 dp screen gives 144 dp. The height then follows from that width for the
            // same card type.
            val cardWidth = getMobileCardWidthPercentFromTotalByType(SourceDataType.MovieRecommendedType) * LocalConfiguration.current.screenWidthDp
            val cardHeight = getMobileCardHeightByCardWidth(SourceDataType.MovieRecommendedType, cardWidth)
            // Only the last item is checked for the see-all marker. When it is found, it is
            // dropped from the cards and the row gets a see-all button; items that are not
            // BaseNameEntity are filtered out.
            val hasSeeAll = row.items.lastOrNull() is BaseSeeAll
            val items = (if (hasSeeAll) row.items.dropLast(1) else row.items).filterIsInstance<BaseNameEntity>()
            // Rows of DefaultType are titled with the category's name; every other type uses its
            // name from the app's resources.
            val title = if (row.type == SourceDataType.DefaultType) category.name else row.type.getCategoryName(context.resources)
            MobileBaseHorizontalRowWithHeader(
                items = ListDto(items),
                itemContent = { item, modifier -> MobileVodCard(item, DpSize(cardWidth.dp, cardHeight.dp), modifier) },
                header = title,
                onItemClick = { item ->
                    if (item is Movie) {
                        // Only Movie items open details, yet the click reports handled (true) for
                        // any item. The action carries both the screen's selected category and the
                        // row's own category.
                        onAction(formMovieDetailsAction(context, navigationItems, row.type, item, uiState.selectedCategory, category, false))
                    }
                    true
                },
                horizontalPadding = start,
                lazyListState = listState,
                rowHeight = cardHeight.dp,
                onSeeAllClick = if (hasSeeAll) {
                    { onAction(formMovieSeeAllAction(navigationItems, row.type, category, context)) }
                } else null,
                cardWidth = cardWidth.dp,
            )
        }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        // A category with a null name shows an empty title.
        MobileBaseHeaderPart(title = uiState.selectedCategory.name ?: "", onBack = { onAction(MovieAction.OnBackAction(null, null, false)) })
        // Rows come from the state's category paging source, along with the selected movie's id
        // (null when none is chosen), the selected sub-category's id and the app's 12 dp
        // dimension.
        MobileBaseVerticalRowsComponentPaging(
            uiState.pagingSourceCategory,
            false,
            uiState.selectedItem?.id,
            uiState.selectedSubCategory.id,
            rowContent,
            getAppDimens().value12dp,
        )
    }
}
