/*
 * Renders the set-top-box movie main screen by handing StbBaseMainMinaScreenContent three things:
 * a composable for each row, a function that sizes each row, and the item to select first. A card
 * click travels from the row's onItemClick through rememberOnClick, which builds a MovieAction
 * from the item and category types, and then on to onClick. Each row's card size, title, card
 * composable and preview are picked from the type of its CategoryContentItem. The lambdas and
 * isStartPage are remembered without keys, so they keep the context, navigation items, screen
 * height and density seen on first composition.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.main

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
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_core.domain.vod.CategoryContentItem
import com.tordanor.android.base_ui.common.getCategoryName
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.CommonView
import com.tordanor.android.base_ui.compose.stb.StbBaseMainMinaScreenContent
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieCategoryAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieSeeAllAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieSeeCategoryContentAction
import com.tordanor.android.base_ui.compose.stb.base_rows.mina_based_vertical_row.StbVerticalRowsContentItemParams
import com.tordanor.android.base_ui.compose.stb.cards.CardSampleStb
import com.tordanor.android.base_ui.compose.stb.cards.CardSampleWithTitleCompose
import com.tordanor.android.base_ui.compose.stb.cards.CardWithFullTextDescriptionStb
import com.tordanor.android.base_ui.compose.stb.cards.CardWithTitleStb
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.BaseRowItem
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListDimensions
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.StbBaseMinaListFakeFocusableRow
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.roundToPx
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieMainUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.getHeaderString
import kotlin.reflect.KFunction

/**
 * uiState must already be the Content state, whose selected category, subcategory, item and extras
 * id decide where focus starts; onExternalKeyEvents is passed to the base screen unchanged.
 */
@Composable
fun StbMovieMainScreenContent(
    onActionFunc: KFunction<Unit>,
    currentNavigationItems: NavigationItems,
    uiState: MovieMainUiState.Content,
    onExternalKeyEvents: (value: KeyEvent) -> Boolean,
) {
    // Read once here so the action builders and resource lookups inside the remembered lambdas can
    // use it.
    val context = LocalContext.current
    // onActionFunc is the view model's onAction(action): only the action reaches it, the two flags
    // are dropped. It is remembered without keys, so it keeps the onActionFunc from the first
    // composition.
    val onClick: (modelState: MovieAction, forcePlayback: Boolean, isContentAvailableOrFree: Boolean) -> Unit = remember {
        { modelState, _, _ ->
            (onActionFunc as (MovieAction) -> Unit).invoke(modelState)
        }
    }

    // The see-all test runs first, so a VodSeeAllItem is handled before any type check. Some
    // clicks produce no call at all: items that match no branch, and see-all cards whose row
    // category is not a MovieCategory.
    val rememberOnClick: (item: BaseRowItem) -> Unit = remember {
        {
            val isSeeAllClick = it.item is VodSeeAllItem
            val rowType = it.type
            val category = it.category

            if (isSeeAllClick) {
                var action: MovieAction.UpdateModelState? = null

                if (category is MovieCategory) {
                    // Subcategory rows open that category's content, while other rows open the
                    // full list for the row type.
                    action = if (it.isSubCategoryRow) {
                        formMovieSeeCategoryContentAction(currentNavigationItems, rowType, category as MovieCategory, context)
                    } else {
                        formMovieSeeAllAction(currentNavigationItems, rowType, category as MovieCategory, context)
                    }
                }
                // The availability flags only fill onClick's signature, because onClick forwards
                // just the action.
                if (action != null) onClick.invoke(action, false, true.isContentAvailable(null))
            } else if (it.item is Movie && category is MovieCategory) {
                val movie = it.item as Movie
                val movieCategory = category as MovieCategory
                // The row category is passed for both category parameters. The blocked flag and
                // availability passed below are built per movie but are dropped by onClick.
                val action = formMovieDetailsAction(context, currentNavigationItems, it.type, movie, movieCategory, movieCategory, false)
                onClick.invoke(
                    action,
                    movie.isBlockedByAcl,
                    movie.free.isContentAvailable(movie.purchaseInfo)
                )
            } else if (it.item is MovieCategory) {
                // The row category is cast here without a type check, so a row holding
                // MovieCategory items must itself carry a MovieCategory as its category.
                val action = formMovieCategoryAction(it.item as MovieCategory, currentNavigationItems, rowType, category as MovieCategory)
                onClick.invoke(action, false, true.isContentAvailable(null))
            } else if (it.item is BundleItem && category is MovieCategory) {
                val bundleItem = it.item as BundleItem
                val dataType = SourceDataType.MovieBundleType(bundleItem)
                // A bundle without a name falls back to the localized name of its bundle data
                // type.
                var headerName = bundleItem.name
                if (headerName == null) {
                    headerName = dataType.getCategoryName(context.resources)
                }
                // Opens the bundle as a list state of its bundle data type, with the row category
                // passed for both category parameters.
                val action = MovieAction.UpdateModelState(
                    MoviesModel.GlobalMoviesModelState.List(
                        dataType,
                        headerName,
                        "",
                    ),
                    category as MovieCategory,
                    category as MovieCategory,
                    null,
                    currentNavigationItems,
                    false
                )
                onClick.invoke(action, false, true.isContentAvailable(null))
            }
        }
    }
    // Builds one row of the vertical list. params.contentItem must be a CategoryContentItem, or
    // the cast throws.
    val contentItemSource: @Composable (params: StbVerticalRowsContentItemParams) -> Unit =
        remember {
            { params ->
                val item = params.contentItem as CategoryContentItem
                val screenHeight = LocalConfiguration.current.screenHeightDp
                // Default rows are sized like the last added movies row
                val selectedRowCardSizeInfo = if (item.isSubCategoryItems()) {
                    // Subcategory rows always use the category card size, whatever their own type
                    // is.
                    getStbCardSizeByType(SourceDataType.CategoryType, screenHeight)
                } else if (item.type == SourceDataType.DefaultType) {
                    getStbCardSizeByType(SourceDataType.MoviesLastAddedType, screenHeight)
                } else {
                    getStbCardSizeByType(item.type, screenHeight)
                }
                // Subcategory rows show the category name only when isParentEmpty is true, and an
                // empty title otherwise. DefaultType rows build their header from the category,
                // and every other row uses the localized name of its type.
                val rowHeader = if (item.isSubCategoryItems()) {
                    if (item.isParentEmpty()) {
                        item.category.name
                    } else {
                        ""
                    }
                } else {
                    if (SourceDataType.DefaultType == item.type) getHeaderString(item.category as MovieCategory, item.type, context)
                    else item.type.getCategoryName(context.resources)
                }
                // Returns true after dispatching, so every card click counts as handled. The
                // BaseRowItem carries what rememberOnClick branches on: the row category, the
                // clicked entity, the row type and the subcategory flag.
                val onClick = remember {
                    { it: BaseNameEntity ->
                        rememberOnClick(BaseRowItem(item.category, it, item.type, item.isSubCategoryItems()))
                        true
                    }
                }
                // additionalView becomes the row's preview and cardSampleContent draws each card.
                // Each branch below assigns both exactly once.
                val additionalView: @Composable (item: Any?, isSelected: Boolean, isFocused: Boolean, modifier: Modifier) -> Unit
                val cardSampleContent: @Composable (imageUrl: Any?, badgeIconUrl: Any?, labelUi: @Composable () -> Unit, item: Any?, isSelected: Boolean, paddings: PaddingValues) -> Unit
                if (item.isSubCategoryItems()) {
                    additionalView = remember { { _, _, _, _ -> CommonView() } }
                    cardSampleContent = remember {
                        { imageUrl, badgeIconUrl, labelUi, it, isSelected, paddings ->
                            CardSampleWithTitleCompose(imageUrl, badgeIconUrl, labelUi, it, false, isSelected, paddings, selectedRowCardSizeInfo)
                        }
                    }
                } else {
                    when (item.type) {
                        // Featured rows use the card that shows the full text description.
                        SourceDataType.FeaturedMoviesType -> {
                            additionalView = remember { { _, _, _, _ -> CommonView() } }
                            cardSampleContent = remember {
                                { imageUrl, badgeIconUrl, labelUi, it, isSelected, paddings ->
                                    CardWithFullTextDescriptionStb(imageUrl, badgeIconUrl, labelUi, it, isSelected, paddings, selectedRowCardSizeInfo)
                                }
                            }
                        }
                        SourceDataType.MovieRecommendedType, SourceDataType.MoviesLastAddedType, SourceDataType.DefaultType -> {
                            additionalView = remember { { _, _, _, _ -> CommonView() } }
                            cardSampleContent = remember {
                                { imageUrl, badgeIconUrl, labelUi, it, isSelected, paddings ->
                                    CardWithTitleStb(imageUrl, badgeIconUrl, labelUi, it, isSelected, paddings, selectedRowCardSizeInfo)
                                }
                            }
                        }
                        is SourceDataType.MovieBundleType -> {
                            // Bundle rows are the only ones whose preview receives the shown item
                            // and onActionFunc. Every other branch uses a CommonView called with
                            // no arguments.
                            additionalView = remember {
                                { it, _, _, _ -> CommonView(item = it, onActionFunc = onActionFunc) }
                            }
                            cardSampleContent = remember {
                                { imageUrl, badgeIconUrl, labelUi, it, isSelected, paddings ->
                                    CardSampleStb(imageUrl, badgeIconUrl, labelUi, it, false, isSelected, paddings, selectedRowCardSizeInfo)
                                }
                            }
                        }
                        else -> {
                            additionalView = remember { { _, _, _, _ -> CommonView() } }
                            // Types not listed above use CardSampleStb without the size info
                            // argument that the other branches pass.
                            cardSampleContent = remember {
                                { imageUrl, badgeIconUrl, labelUi, it, isSelected, paddings ->
                                    CardSampleStb(imageUrl, badgeIconUrl, labelUi, it, false, isSelected, paddings)
                                }
                            }
                        }
                    }
                }

                // Each card's selected state follows its own focus, and cards get no badge, an
                // empty label and zero padding. The preview is always told it is both selected and
                // focused.
                StbBaseMinaListFakeFocusableRow(
                    items = ListDto(item.items),
                    itemContent = { rowItem, _, _, _, _, interactionSource ->
                        val isSelected = interactionSource.collectIsFocusedAsState().value
                        cardSampleContent(rowItemImage(rowItem), null, {}, rowItem, isSelected, PaddingValues(0.dp))
                    },
                    minaState = params.minaState,
                    rowHeight = selectedRowCardSizeInfo.height,
                    title = rowHeader,
                    linkInternalState = params.linkInternalState,
                    updateSelectedRowValues = params.updateSelectedRowValues,
                    previewContent = { rowItem, modifier, _, _ -> additionalView(rowItem, true, true, modifier(Modifier)) },
                    onItemClick = onClick,
                    needTopHeader = true,
                    horizontalLineNeeded = false,
                    needBottomHeader = false,
                    isVisibleHeaderImage = false,
                    width = params.width,
                    dimensions = params.dimensions
                )
            }
        }

    // For example, category 5 with subcategory 5, not reached from category content, is the start
    // page, while subcategory 7 under category 5 is not. The value is computed only once, so later
    // uiState changes leave it unchanged.
    val isStartPage = remember {
        uiState.selectedCategory.id == uiState.selectedSubCategory.id && !uiState.state.isFromCategoryContent
    }

    val density = LocalDensity.current
    val screenHeight = LocalConfiguration.current.screenHeightDp
    val defaultPadding = getAppDimens().value16dp
    // A null row matches neither test and gets the DefaultType size, and DefaultType rows here
    // take the MovieRecommendedType size. Width, height and the 16dp padding are converted to
    // pixels with the density read on first composition.
    val dimensions: (item: RowGlobalItem?) -> MinaListDimensions = remember {
        {
            if (it?.isSubCategoryItems() == true) {
                val rowInfo = getStbCardSizeByType(SourceDataType.CategoryType, screenHeight)
                MinaListDimensions(rowInfo.width, rowInfo.height, defaultPadding).roundToPx(density)
            } else {
                if (it?.type == SourceDataType.DefaultType) {
                    val rowInfo = getStbCardSizeByType(SourceDataType.MovieRecommendedType, screenHeight)
                    MinaListDimensions(rowInfo.width, rowInfo.height, defaultPadding).roundToPx(density)
                } else {
                    val rowInfo = getStbCardSizeByType(it?.type ?: SourceDataType.DefaultType, screenHeight)
                    MinaListDimensions(rowInfo.width, rowInfo.height, defaultPadding).roundToPx(density)
                }
            }
        }
    }

    StbBaseMainMinaScreenContent(
        pagingSourceCategory = uiState.pagingSourceCategory,
        selectedCategoryId = uiState.selectedCategory.id,
        selectedItemId = if (!isStartPage) {
            uiState.selectedSubCategory.id
        } else {
            if (uiState.state.extrasId != null) uiState.state.extrasId else uiState.selectedItem?.id
        },
        contentItemSource = contentItemSource,
        previewContent = unsafeCast(lambda_6),
        focusRequester = remember { FocusRequester() },
        onExternalKeyEvents = onExternalKeyEvents,
        isForceMainFocused = !isStartPage,
        isNeedSimulateUpByOkClick = remember { { false } },
        dimensions = dimensions
    )
}

/** The image a row card shows: a movie's poster, a bundle's cover; other items have none. */
private fun rowItemImage(item: BaseNameEntity): String? = when (item) {
    is Movie -> item.img
    is BundleItem -> item.coverImageUrl
    else -> null
}
