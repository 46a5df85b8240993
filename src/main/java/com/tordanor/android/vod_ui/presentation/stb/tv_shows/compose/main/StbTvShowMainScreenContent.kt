/*
 * Builds the set-top-box TV show main screen by handing StbBaseMainMinaScreenContent lambdas that
 * draw each category row, size the rows and turn item clicks into TvShowAction values. A click
 * travels from a row's onItemClick, wrapped in a BaseRowItem, into rememberItemClick, which picks
 * an action helper by item type and passes the action through onClick to onActionFunc. Card size
 * follows the row's SourceDataType both when a row is drawn and in dimensionsLambda, and
 * sub-category rows use the CategoryType size in both. Whether category content is shown decides
 * both the selected item id and forced main focus.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.main

import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity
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
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.common.getCategoryName
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.CommonView
import com.tordanor.android.base_ui.compose.stb.cards.CardSampleStb
import com.tordanor.android.base_ui.compose.stb.cards.CardSampleWithTitleCompose
import com.tordanor.android.base_ui.compose.stb.cards.CardWithFullTextDescriptionStb
import com.tordanor.android.base_ui.compose.stb.cards.CardWithTitleStb
import com.tordanor.android.base_ui.compose.stb.StbBaseMainMinaScreenContent
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowCategoryAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowSeeAllAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowSeeAllCategoryAction
import com.tordanor.android.base_ui.compose.stb.base_rows.mina_based_vertical_row.StbVerticalRowsContentItemParams
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.BaseRowItem
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListDimensions
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.StbBaseMinaListFakeFocusableRow
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.roundToPx
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowMainUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.getHeaderString
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction1

@Composable
fun StbTvShowMainScreenContent(
    onActionFunc: KFunction1<TvShowAction, Unit>,
    currentNavigationItems: NavigationItems,
    uiState: TvShowMainUiState.Content,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
) {
    val context = LocalContext.current

    // Adapts onActionFunc to a three-argument shape; the two Boolean arguments (ACL block and
    // content availability, as the callers pass them) are accepted and dropped, so only the action
    // reaches onActionFunc.
    val onClick = remember {
        { action: TvShowAction, _: Boolean, _: Boolean -> onActionFunc(action) }
    }

    // Maps a clicked BaseRowItem to an action by the item's type; items of any other type produce
    // no call. Except for a TvShowCategory item, nothing happens when the row category is not a
    // TvShowCategory.
    val rememberItemClick: (BaseRowItem) -> Unit = remember {
        {
            val baseItem = it.item
            val category = it.category
            val sourceDataType = it.type

            when (baseItem) {
                is VodSeeAllItem -> {
                    val pageContent = if (category is TvShowCategory) {
                        // Sub-category rows open the see-all page for the category, other rows
                        // open see-all for the row's source type; the row category is passed in
                        // both category positions.
                        if (it.isSubCategoryRow) formTvShowSeeAllCategoryAction(currentNavigationItems, category, category)
                        else formTvShowSeeAllAction(currentNavigationItems, sourceDataType, category, category)
                    } else null
                    if (pageContent != null)
                        onClick.invoke(pageContent, false, true.isContentAvailable(null))
                }
                is TvShow -> {
                    // The availability flag comes from the show's free value and purchaseInfo,
                    // together with isBlockedByAcl, but onClick forwards only the details action.
                    if (category is TvShowCategory) onClick.invoke(
                        formTvShowDetailsAction(baseItem, currentNavigationItems, it.type, category, category, false),
                        baseItem.isBlockedByAcl, baseItem.free.isContentAvailable(baseItem.purchaseInfo)
                    )
                }
                is TvShowCategory -> {
                    // The row category is cast rather than checked here, so a TvShowCategory item
                    // in a row whose category is another type throws ClassCastException.
                    onClick.invoke(formTvShowCategoryAction(currentNavigationItems, sourceDataType, baseItem, category as TvShowCategory), false, true.isContentAvailable(null))
                }
                is BundleItem -> {
                    if (category is TvShowCategory) {
                        // The row's own source type is replaced by a TvShowBundleType wrapping the
                        // clicked bundle, so the see-all action targets that bundle.
                        onClick.invoke(formTvShowSeeAllAction(currentNavigationItems, SourceDataType.TvShowBundleType(baseItem), category, category), false, true.isContentAvailable(null))
                    }
                }
            }
        }
    }

    // Draws one row; the cast requires every content item given by StbBaseMainMinaScreenContent to
    // be a CategoryContentItem, or it throws ClassCastException.
    val contentItemSourceLambda: @Composable (StbVerticalRowsContentItemParams) -> Unit = remember {
        @Composable { it: StbVerticalRowsContentItemParams ->

            val contentSource = it.contentItem as CategoryContentItem
            val screenHeightDp = LocalConfiguration.current.screenHeightDp
            // Example: a sub-category row sizes as CategoryType, a DefaultType row borrows the
            // MoviesLastAddedType size, and a FeaturedTvShowType row uses its own size.
            val stbCardSizeByType = if (contentSource.isSubCategoryItems()) {
                getStbCardSizeByType(SourceDataType.CategoryType, screenHeightDp)
            } else {
                if (contentSource.type == SourceDataType.DefaultType) getStbCardSizeByType(SourceDataType.MoviesLastAddedType, screenHeightDp)
                else getStbCardSizeByType(contentSource.type, screenHeightDp)
            }

            // Sub-category rows are titled with the category name only when isParentEmpty() is
            // true and otherwise get an empty title; DefaultType rows build the header from the
            // category, which must be a TvShowCategory, and other rows use the type's name from
            // resources.
            val headerText = if (contentSource.isSubCategoryItems()) {
                if (contentSource.isParentEmpty())
                    contentSource.category.name
                else ""
            } else {
                if (SourceDataType.DefaultType == contentSource.type) getHeaderString(contentSource.category as TvShowCategory, contentSource.type, context)
                else contentSource.type.getCategoryName(context.resources)
            }
            // Attaches the row's type, category and sub-category flag to the clicked item, since
            // rememberItemClick needs that context to choose an action.
            val onItemClick = remember {
                { clickedItem: BaseNameEntity ->
                    rememberItemClick(
                        BaseRowItem(
                            item = clickedItem,
                            type = contentSource.type,
                            category = contentSource.category,
                            isSubCategoryRow = contentSource.isSubCategoryItems(),
                        )
                    )
                }
            }
            // A show prefers its portrait image and falls back to imgUrl; a bundle uses its cover;
            // any other item has no image.
            val rowImage: (BaseNameEntity) -> String? = remember {
                { rowItem ->
                    when (rowItem) {
                        is TvShow -> rowItem.portraitImageUrl ?: rowItem.imgUrl
                        is BundleItem -> rowItem.coverImageUrl
                        else -> null
                    }
                }
            }
            // Cards get an empty click handler because clicks are handled by the row's
            // onItemClick. Types not matched below use CardSampleStb without the computed card
            // size, while bundle rows pass it.
            val card: @Composable (BaseNameEntity, Boolean) -> Unit = remember {
                if (contentSource.isSubCategoryItems()) {
                    { rowItem, isSelected -> CardSampleWithTitleCompose(rowImage(rowItem), null, {}, rowItem, false, isSelected, PaddingValues(0.dp), stbCardSizeByType) }
                } else when (contentSource.type) {
                    SourceDataType.FeaturedTvShowType -> { rowItem, isSelected -> CardWithFullTextDescriptionStb(rowImage(rowItem), null, {}, rowItem, isSelected, PaddingValues(0.dp), stbCardSizeByType) }
                    SourceDataType.TvShowLastAddedType, SourceDataType.DefaultType -> { rowItem, isSelected -> CardWithTitleStb(rowImage(rowItem), null, {}, rowItem, isSelected, PaddingValues(0.dp), stbCardSizeByType) }
                    is SourceDataType.TvShowBundleType -> { rowItem, isSelected -> CardSampleStb(rowImage(rowItem), null, {}, rowItem, false, isSelected, PaddingValues(0.dp), stbCardSizeByType) }
                    else -> { rowItem, isSelected -> CardSampleStb(rowImage(rowItem), null, {}, rowItem, false, isSelected, PaddingValues(0.dp)) }
                }
            }
            // Only bundle rows show the bundle's extra view; the other rows' extra view is empty.
            val rowPreview: @Composable (BaseIdEntity, (Modifier) -> Modifier, KFunction<*>, KFunction<*>) -> Unit = remember {
                // A bundle row that is also a sub-category row takes the empty branch.
                if (contentSource.type is SourceDataType.TvShowBundleType && !contentSource.isSubCategoryItems()) {
                    { rowItem, _, _, _ -> CommonView(item = rowItem, onActionFunc = onActionFunc) }
                } else {
                    unsafeCast(ComposableSingletonsStbTvShowMainScreenContentKt.lambda_1)
                }
            }
            // Each card's selected look follows whether its own interaction source is focused;
            // onItemClick returns true so the row treats the click as consumed, and the row height
            // matches the chosen card size.
            StbBaseMinaListFakeFocusableRow(
                items = ListDto(contentSource.items),
                itemContent = { rowItem, _, _, _, _, interactionSource ->
                    card(rowItem, interactionSource.collectIsFocusedAsState().value)
                },
                minaState = it.minaState,
                rowHeight = stbCardSizeByType.height,
                title = headerText,
                linkInternalState = it.linkInternalState,
                updateSelectedRowValues = it.updateSelectedRowValues,
                previewContent = rowPreview,
                onItemClick = { clickedItem -> onItemClick(clickedItem); true },
                needTopHeader = true,
                horizontalLineNeeded = false,
                needBottomHeader = false,
                isVisibleHeaderImage = false,
                width = it.width,
                dimensions = it.dimensions,
            )
        }
    }

    val topComponentLambda: @Composable ((KeyEvent) -> Boolean, KFunction<*>, KFunction<*>, KFunction<*>) -> Unit =
        remember { unsafeCast(ComposableSingletonsStbTvShowMainScreenContentKt.lambda_6) }

    // A sub category is opened or the screen was entered from category content
    val isCategoryContent = uiState.selectedCategory.id != uiState.selectedSubCategory.id || uiState.state.isFromCategoryContent

    // These are read here, in composition, because dimensionsLambda is a plain lambda that cannot
    // read CompositionLocals itself and uses the captured values instead.
    val density = LocalDensity.current
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    val value16dp = getAppDimens().value16dp

    // Gives a row's card width, height and 16dp spacing converted to pixels. For a null item the
    // sub-category test is false and null differs from DefaultType, so the DefaultType size is
    // used; a DefaultType row borrows the MovieRecommendedType size.
    val dimensionsLambda = remember {{ it: RowGlobalItem? ->
        val stbCardSizeByType = if (it?.isSubCategoryItems() == true) getStbCardSizeByType(SourceDataType.CategoryType, screenHeightDp)
        else {
            if (it?.type == SourceDataType.DefaultType) getStbCardSizeByType(SourceDataType.MovieRecommendedType, screenHeightDp)
            else getStbCardSizeByType(it?.type ?: SourceDataType.DefaultType, screenHeightDp)
        }
        MinaListDimensions(
            width = stbCardSizeByType.width,
            height = stbCardSizeByType.height,
            value16dp,
            ).roundToPx(density)
    } }


    // In category content the selected id is the sub-category id and main focus is forced;
    // otherwise it is extrasId, falling back to the selected item's id, which may be null. The
    // FocusRequester is remembered so recompositions reuse one instance, and
    // isNeedSimulateUpByOkClick returns false for every item.
    StbBaseMainMinaScreenContent(
        pagingSourceCategory = uiState.pagingSourceCategory,
        selectedCategoryId = uiState.selectedCategory.id,
        selectedItemId =
        if (isCategoryContent) uiState.selectedSubCategory.id
        else (uiState.state.extrasId ?: uiState.selectedItem?.id),
        contentItemSource = contentItemSourceLambda,
        previewContent = topComponentLambda,
        focusRequester = remember { FocusRequester() },
        onExternalKeyEvents = onExternalKeyEvents,
        isForceMainFocused = isCategoryContent,
        isNeedSimulateUpByOkClick = remember { { _: BaseIdEntity? -> false } },
        dimensions = dimensionsLambda,
    )

}
