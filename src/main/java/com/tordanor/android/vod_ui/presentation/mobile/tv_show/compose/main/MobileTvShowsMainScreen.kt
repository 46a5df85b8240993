/*
 * Renders the mobile TV-shows main screen as a paged vertical list of horizontal card rows and
 * turns card taps into TvShowAction values. One click lambda checks the type of each clicked
 * BaseRowItem, builds a see-all, details, category or bundle action, and passes it to the handler
 * from myListMainScreenContentOnClick along with access flags. A composable row lambda sizes cards
 * from the screen width and the row type, chooses the row title and card renderer, and removes a
 * trailing see-all entry before handing the row to MobileBaseHorizontalRowWithHeader. The paging
 * component gets its selected category and sub-category ids from the UI state.
 */
package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.main

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHorizontalRowWithHeader
import com.tordanor.android.base_ui.compose.mobile.components.rows.MobileBaseVerticalRowsComponentPaging
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseSeeAll
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.vod.CategoryContentItem
import com.tordanor.android.base_ui.common.getCategoryName
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowCategoryAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowSeeAllAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowSeeAllCategoryAction
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.BaseRowItem
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowMainUiState
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.main.myListMainScreenContentOnClick
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.getHeaderString
import com.tvalb.android.R
import kotlin.reflect.KFunction1

@Composable
fun MobileTvShowsMainScreen(
    onActionFunc: KFunction1<TvShowAction, Unit>,
    currentNavigationItems: NavigationItems,
    uiState: TvShowMainUiState.Content,
    isFromContent: Boolean,
) {
    val context = LocalContext.current
    val manager = LocalDialogManager.current

    // remember has no keys, so this handler keeps the dialog manager and onActionFunc from the
    // first composition.
    val onMainActionFunc = remember { myListMainScreenContentOnClick(manager, onActionFunc) }

    // Also created once without keys, so currentNavigationItems is the value captured at first
    // composition. The branches are tested in order and the first match wins. An item that matches
    // no branch causes no action.
    val rememberItemClick: (BaseRowItem) -> Unit = remember {
        { clickedItem: BaseRowItem ->
            val item = clickedItem.item
            val itemSourceType = clickedItem.type
            val navigation = currentNavigationItems
            val itemCategory = clickedItem.category

            when {
                // A see-all tile builds a category see-all action inside a sub-category row and a
                // source-type see-all action elsewhere. If the row category is not a
                // TvShowCategory, the action is null and nothing is invoked.
                item is VodSeeAllItem -> {
                    val action: TvShowAction.UpdateModelAction? = if (itemCategory is TvShowCategory) {
                        if (clickedItem.isSubCategoryRow) {
                            formTvShowSeeAllCategoryAction(navigation, itemCategory, itemCategory)
                        } else {
                            formTvShowSeeAllAction(navigation, itemSourceType, itemCategory, itemCategory)
                        }
                    } else null

                    if (action != null) {
                        onMainActionFunc.invoke(action, false, true.isContentAvailable(null), false, clickedItem)
                    }
                }

                // A TvShow is the only case that passes its own ACL, lock and purchase-based
                // availability flags. The other branches pass false, true.isContentAvailable(null)
                // and false.
                item is TvShow && itemCategory is TvShowCategory -> {

                    val showDetailsAction = formTvShowDetailsAction(
                        item,
                        currentNavigationItems,
                        clickedItem.type,
                        itemCategory,
                        itemCategory,
                        false
                    )
                    onMainActionFunc.invoke(
                        showDetailsAction,
                        item.isBlockedByAcl,
                        item.free.isContentAvailable(item.purchaseInfo),
                        item.isLocked,
                        item
                    )
                }

                // This branch casts the row category instead of checking it, so a row category
                // that is not a TvShowCategory throws ClassCastException here.
                item is TvShowCategory -> {
                    val categoryAction = formTvShowCategoryAction(
                        navigation,
                        itemSourceType,
                        item,
                        itemCategory as TvShowCategory
                    )
                    onMainActionFunc.invoke(categoryAction, false, true.isContentAvailable(null), false, item)
                }

                // A bundle card opens a see-all action whose source type wraps the bundle itself.
                item is BundleItem && itemCategory is TvShowCategory -> {
                    val action = formTvShowSeeAllAction(
                        navigation,
                        SourceDataType.TvShowBundleType(item),
                        itemCategory,
                        itemCategory
                    )
                    onMainActionFunc.invoke(action, false, true.isContentAvailable(null), false, item)
                }
            }
        }
    }

    val contentItemSourceLambda = remember {
        // The paging component calls this once for each row. Because it sits inside remember, the
        // lambda instance is created only once.
        @Composable { item: RowGlobalItem, scrollState: LazyListState, defaultEndPadingForRow: Dp, isPageScrolling: () -> Boolean ->
            val screenWidth = LocalConfiguration.current.screenWidthDp

            // Sub-category rows use category cards, default rows use recommended movie cards
            val origWidth =
                if ((item as CategoryContentItem).isSubCategoryItems()) {
                    // Width is the type's factor multiplied by screenWidthDp. For example, a
                    // factor of 0.3 on a 400 dp screen gives 120 dp. Default rows borrow the
                    // recommended-movie sizing.
                    getMobileCardWidthPercentFromTotalByType(SourceDataType.CategoryType) * screenWidth
                } else {
                    if (item.type is SourceDataType.DefaultType) getMobileCardWidthPercentFromTotalByType(SourceDataType.MovieRecommendedType) * screenWidth
                    else getMobileCardWidthPercentFromTotalByType(item.type) * screenWidth
                }
            // Height is computed from the width with the same type choice as the width, so both
            // dimensions follow one card type.
            val origHeight =
                if (item.isSubCategoryItems()) {
                    getMobileCardHeightByCardWidth(SourceDataType.CategoryType, origWidth)
                } else {
                    if (item.type is SourceDataType.DefaultType) {
                        getMobileCardHeightByCardWidth(SourceDataType.MovieRecommendedType, origWidth)
                    } else {
                        getMobileCardHeightByCardWidth(item.type, origWidth)
                    }
                }

            val size = DpSize(
                origWidth.dp,
                origHeight.dp
            )

            // These remember calls inside the row lambda have no keys, so their values are tied to
            // this row's position in composition.
            val onContentItemFunct = remember {
                stbTvMainScreenContentItemClick(rememberItemClick, item)
            }
            // last() throws on an empty list, so every row must contain at least one item. A
            // trailing BaseSeeAll marks that the row has more content.
            val isNeedToShowSeeAll = item.items.last() is BaseSeeAll
            // Sub-category rows append the collections string to the category name. Default rows
            // take their header from getHeaderString, which casts the category to TvShowCategory.
            // Other rows are named from their source type.
            val rowTitle = if (item.isSubCategoryItems()) {
                item.category.name + " " + stringResource(id = R.string.collections)
            } else {
                if (SourceDataType.DefaultType == item.type) {
                    getHeaderString(item.category as TvShowCategory, item.type, context)
                } else {
                    item.type.getCategoryName(context.resources)
                }
            }
            // The see-all marker is dropped from the cards. When a see-all callback is set, it is
            // passed to the row as onSeeAllClick instead of appearing as a card.
            val unfilteredItems = if (isNeedToShowSeeAll) item.items.dropLast(1)
            else item.items
            // This stays null when there is no see-all marker, and it also stays null for featured
            // rows.
            var onSeeAllAction: (() -> Unit)? = null

            // Sub-category rows use category cards. Other rows choose a renderer from their source
            // type.
            val itemContent = if (item.isSubCategoryItems()) {

                if (isNeedToShowSeeAll) {
                    onSeeAllAction = remember {
                        mobileTvMainRowScreenSeeAll(rememberItemClick, item)
                    }
                }

                remember { subCategoryContentItem() }

            } else {
                when (item.type) {
                    // Featured rows never set onSeeAllAction, even though a trailing see-all
                    // marker is still removed from their items.
                    SourceDataType.FeaturedTvShowType -> {
                        remember { featuredTvShowContentItem(size) }
                    }

                    is SourceDataType.TvShowBundleType -> {

                        if (isNeedToShowSeeAll) {
                            onSeeAllAction = remember {
                                mobileTvMainRowScreenSeeAll(rememberItemClick, item)
                            }
                        }
                        remember { tvShowBundleContentItem() }
                    }

                    else -> {

                        if (isNeedToShowSeeAll) {
                            onSeeAllAction = remember {
                                mobileTvMainRowScreenSeeAll(rememberItemClick, item)
                            }
                        }

                        remember { movieListContentItem(size) }
                    }
                }
            }

            // filterIsInstance silently drops any row item that is not a BaseNameEntity. Row
            // height and card width reuse the sizes computed above.
            MobileBaseHorizontalRowWithHeader(
                items = ListDto(unfilteredItems.filterIsInstance<BaseNameEntity>()),
                itemContent = itemContent,
                header = rowTitle,
                onItemClick = onContentItemFunct,
                horizontalPadding = defaultEndPadingForRow,
                lazyListState = scrollState,
                rowHeight = origHeight.dp,
                onSeeAllClick = onSeeAllAction,
                cardWidth = origWidth.dp,
            )
        }
    }

    val vodState = uiState.state
    // A sub-category row is shown when the selected sub-category id differs from the selected
    // category id, or when the state comes from category content.
    val needToDisplaySubCategoryRow: Boolean =
        (!(uiState.selectedCategory.id == uiState.selectedSubCategory.id)) || vodState.isFromCategoryContent
    val categoryListPaging = uiState.pagingSourceCategory

    // Without a sub-category row, the selected sub id falls back to extrasId and then to the
    // selected item's id, and it may be null.
    MobileBaseVerticalRowsComponentPaging(
        source = categoryListPaging,
        selectedCategoryId = uiState.selectedCategory.id,
        selectedSubId = if (needToDisplaySubCategoryRow) uiState.selectedSubCategory.id else vodState.extrasId ?: uiState.selectedItem?.id,
        isSubCategorySelected = needToDisplaySubCategoryRow,
        contentItem = contentItemSourceLambda,
        topPadding = if (isFromContent) getAppDimens().value60dp else getAppDimens().value12dp
    )
}
