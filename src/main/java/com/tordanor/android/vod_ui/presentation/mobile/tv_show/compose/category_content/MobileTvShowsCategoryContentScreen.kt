/*
 * Shows one TV show category on a phone: a header with the category's name above paged rows. Each
 * row is drawn by a remembered composable that forwards to a ContentItemSourceLambda. Its click
 * callback turns the clicked BaseRowItem into a details or see-all action and sends it through
 * onAction. The callback reads the selected category from uiState, so it is rebuilt whenever
 * uiState changes.
 */
package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.category_content

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.mobile.components.rows.MobileBaseVerticalRowsComponentPaging
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowSeeAllAction
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.BaseRowItem
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowCategoryContentUiState
import kotlin.reflect.KFunction1

/**
 * The phone's content of a TV show category: the category's name with the back arrow over its rows
 * (ContentItemSourceLambda draws each); a chosen show opens its details, a row's "see all" its list.
 */
@Composable
fun MobileTvShowsCategoryContentScreen(
    onAction: KFunction1<Action, Unit>,
    navigationItems: NavigationItems,
    uiState: TvShowCategoryContentUiState.Content,
) {
    val context = LocalContext.current
    // Keyed on uiState, so the rows keep the same function across recompositions and get a new one
    // only when the state, and with it the selected category, changes.
    val rowContent: @Composable (RowGlobalItem, LazyListState, Dp, () -> Boolean) -> Unit = remember(uiState) {
        // ContentItemSourceLambda is built from the context and the click callback, and is called
        // later with the row, its list state, start padding and scrolling check.
        val source = ContentItemSourceLambda(context, { row: BaseRowItem ->
            val category = row.category as? TvShowCategory ?: uiState.selectedCategory
            // A TvShowCategory on the row becomes the sub-category, and the screen's selected
            // category is always the main one. When the row has none, the selected category fills
            // both. Items that are neither a TvShow nor a VodSeeAllItem send nothing.
            when (val item = row.item) {
                is TvShow -> onAction(formTvShowDetailsAction(item, navigationItems, row.type, uiState.selectedCategory, category, false))
                is VodSeeAllItem -> onAction(formTvShowSeeAllAction(navigationItems, row.type, uiState.selectedCategory, category))
            }
        })
        // Gives the source the exact composable signature the paging rows expect, and passes all
        // four arguments on unchanged.
        val content: @Composable (RowGlobalItem, LazyListState, Dp, () -> Boolean) -> Unit = { row, listState, start, isScrolling -> source(row, listState, start, isScrolling) }
        content
    }
    Column(modifier = Modifier.fillMaxSize()) {
        // A category without a name shows an empty title.
        MobileBaseHeaderPart(title = uiState.selectedCategory.name ?: "", onBack = { onAction(TvShowAction.OnBackAction(null, false)) })
        // The selected item's id is null when nothing is selected; the last argument is the app's
        // 12dp dimension.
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
