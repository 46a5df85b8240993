/*
 * Renders the mobile movies main screen as a paged vertical list of horizontal rows, and turns
 * taps on row items into movie actions. MobileMoviesMainScreen builds one click router,
 * onItemClick. It maps each tapped item and its row context to an action and passes it to
 * myListMainScreenContentOnClick, which runs the action through onActionFunc or, for a locked
 * movie, defers it behind the locked VOD dialog. A second lambda, contentItemSourceLambda, goes to
 * MobileBaseVerticalRowsComponentPaging and draws each row: it sizes cards from the screen width,
 * picks a title, splits off a trailing see-all entry and chooses the card composable by row type.
 * The paging source and the selected category, sub-category and item all come from uiState.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseSeeAll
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
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieCategoryAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieSeeAllAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieSeeCategoryContentAction
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.BaseRowItem
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieMainUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.getHeaderString
import com.tvalb.android.R
import kotlin.reflect.KFunction
import androidx.compose.ui.Modifier
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHorizontalRowWithHeader
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBaseCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBundleCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileVodCard
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.mobile.components.rows.MobileBaseVerticalRowsComponentPaging
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager

/**
 * Takes only the Content state of MovieMainUiState. isFavoriteEnabled affects nothing but the top
 * padding. onActionFunc must accept a single action argument, because
 * myListMainScreenContentOnClick casts it to that shape.
 */
@Composable
fun MobileMoviesMainScreen(
    onActionFunc: KFunction<Unit>,
    currentNavigationItems: NavigationItems,
    uiState: MovieMainUiState.Content,
    isFavoriteEnabled: Boolean
) {
    // The context is used both to form actions and to read resources for row and list names inside
    // the remembered lambdas below.
    val context = LocalContext.current
    val dialogManager = LocalDialogManager.current
    // remember with no keys builds this router once, keeping the dialogManager and onActionFunc
    // seen on first composition.
    val onClick =
        remember { myListMainScreenContentOnClick(dialogManager, onActionFunc) }

    // Routes a tapped BaseRowItem by the runtime type of its item, checking the branches in order.
    // An item that matches no branch does nothing, for example a Movie whose row category is not a
    // MovieCategory. Like onClick it is remembered without keys, so it keeps the
    // currentNavigationItems and context captured on first composition.
    val onItemClick: (row: BaseRowItem) -> Unit = remember {
        { rowItem: BaseRowItem ->
            val itemValue = rowItem.item
            val category = rowItem.category
            val navigationItem = currentNavigationItems
            val rowType = rowItem.type
            when {
                // A see-all entry acts only when the row's category is a MovieCategory.
                // Sub-category rows open that category's content, and other rows open the full
                // list for the row type.
                itemValue is VodSeeAllItem -> {
                    val action = if (category is MovieCategory) {
                        if (rowItem.isSubCategoryRow) {
                            formMovieSeeCategoryContentAction(navigationItem, rowType, category, context)
                        } else {
                            formMovieSeeAllAction(navigationItem, rowType, category, context)
                        }
                    } else null
                    // The wrapping row item itself is passed as item. It is not a Movie, so this
                    // branch never raises the PIN dialog.
                    action?.also {
                        onClick.invoke(
                            it,
                            false,
                            true.isContentAvailable(null),
                            false,
                            rowItem
                        )
                    }
                }

                // Only this branch passes a Movie, so only here can isLocked lead to the PIN
                // dialog. The row category fills both category arguments of
                // formMovieDetailsAction.
                itemValue is Movie && category is MovieCategory -> {
                    val action =
                        formMovieDetailsAction(context, navigationItem, rowItem.type, itemValue, category, category, false)
                    onClick.invoke(
                        action,
                        itemValue.isBlockedByAcl,
                        itemValue.free.isContentAvailable(itemValue.purchaseInfo),
                        itemValue.isLocked,
                        itemValue
                    )
                }

                // Category tiles cast the row's category to MovieCategory, so such a row must
                // carry one or the cast throws ClassCastException.
                itemValue is MovieCategory -> {
                    val action = formMovieCategoryAction(itemValue, navigationItem, rowType, category as MovieCategory)
                    onClick.invoke(
                        action,
                        false,
                        true.isContentAvailable(null),
                        false,
                        itemValue
                    )
                }

                itemValue is BundleItem && category is MovieCategory -> {
                    // A bundle opens as a list of its own. Its name becomes the list title, or the
                    // name derived from MovieBundleType when the name is null. UpdateModelState
                    // then receives the row's category in both category slots.
                    val sourceDataType = SourceDataType.MovieBundleType(itemValue)
                    val rowEntity = MoviesModel.GlobalMoviesModelState.List(
                        sourceDataType,
                        itemValue.name ?: sourceDataType.getCategoryName(context.resources),
                        ""
                    )
                    val action = MovieAction.UpdateModelState(
                        rowEntity,
                        category,
                        category,
                        null,
                        navigationItem,
                        false
                    )
                    onClick.invoke(
                        action,
                        false,
                        true.isContentAvailable(null),
                        false,
                        itemValue
                    )
                }
            }
        }
    }

    // Draws one row of the paged list. It is called per row with the row data, that row's
    // horizontal scroll state and a start offset, and it does not use the scrolling probe.
    val contentItemSourceLambda: @Composable (data: RowGlobalItem, listState: LazyListState, width: Dp, isScrolling: () -> Boolean) -> Unit =
        remember {
            { data, horizontalListState, start, _ ->
                val mContent = data as CategoryContentItem
                val screenWidthDp = LocalConfiguration.current.screenWidthDp
                // Width is a fraction of the screen width, chosen by row type. Sub-category rows
                // are sized as categories and DefaultType rows as recommended movies. For example,
                // a fraction of 0.4 on a 360 dp screen gives a 144 dp card.
                val cardWidth = if (data.isSubCategoryItems()) {
                    getMobileCardWidthPercentFromTotalByType(SourceDataType.CategoryType) * screenWidthDp
                } else if (data.type is SourceDataType.DefaultType) {
                    getMobileCardWidthPercentFromTotalByType(SourceDataType.MovieRecommendedType) * screenWidthDp
                } else {
                    getMobileCardWidthPercentFromTotalByType(data.type) * screenWidthDp
                }
                // Height is derived from that width with the same type substitution, so the card
                // size and the row height passed below agree.
                val cardHeight = if (data.isSubCategoryItems()) {
                    getMobileCardHeightByCardWidth(SourceDataType.CategoryType, cardWidth)
                } else if (data.type is SourceDataType.DefaultType) {
                    getMobileCardHeightByCardWidth(SourceDataType.MovieRecommendedType, cardWidth)
                } else {
                    getMobileCardHeightByCardWidth(data.type, cardWidth)
                }
                val size = DpSize(cardWidth.dp, cardHeight.dp)
                // Wraps the tapped entity with this row's type, category and sub-category flag so
                // onItemClick can route it. It always returns true.
                val onRowItemClick: (item: BaseNameEntity) -> Boolean = remember {
                    { item ->
                        onItemClick(
                            BaseRowItem(
                                item = item,
                                type = mContent.type,
                                category = mContent.category,
                                isSubCategoryRow = mContent.isSubCategoryItems()
                            )
                        )
                        true
                    }
                }
                // A trailing see-all entry is shown as a header action instead of a card
                val showSeeAllContent = data.items.last() is BaseSeeAll
                // Sub-category rows are titled with the category name plus the collections string.
                // DefaultType rows use getHeaderString with their MovieCategory, and every other
                // row uses its type's category name.
                val title = when {
                    data.isSubCategoryItems() -> (data as CategoryContentItem).category.name + " " + stringResource(
                        R.string.collections
                    )

                    SourceDataType.DefaultType == data.type -> getHeaderString(
                        (data as CategoryContentItem).category as MovieCategory,
                        data.type,
                        context
                    )

                    else -> data.type.getCategoryName(context.resources)
                }
                // With a trailing see-all entry, 11 items give 10 cards. Entries that are not
                // BaseNameEntity are filtered out.
                val rowItems =
                    (if (showSeeAllContent) data.items.dropLast(1) else data.items).filterIsInstance<BaseNameEntity>()
                // Stays null unless the row has a see-all entry and is a sub-category,
                // recommended, last-added, default or bundle row. Featured rows and the fallback
                // branch never set it.
                var onSeeAllClick: (() -> Unit)? = null
                // Assigned exactly once in every branch below, which is why it can be a val
                // declared without an initializer.
                val contentItem: @Composable (item: BaseNameEntity, modifier: Modifier) -> Unit
                if (data.isSubCategoryItems()) {
                    if (showSeeAllContent) {
                        onSeeAllClick = remember {
                            {
                                // The dropped last entry is sent through the same router, so a
                                // see-all tap follows the VodSeeAllItem branch when that entry is
                                // one.
                                onItemClick(
                                    BaseRowItem(
                                        item = data.items.last(),
                                        type = data.type,
                                        category = mContent.category,
                                        isSubCategoryRow = data.isSubCategoryItems()
                                    )
                                )
                            }
                        }
                    }
                    // Sub-category rows always use base cards, whatever their type.
                    contentItem = remember { { item, modifier -> MobileBaseCard(item, modifier = modifier) } }
                } else {
                    when (data.type) {
                        SourceDataType.FeaturedMoviesType -> {
                            // Featured movies use VOD cards at the computed size. A trailing
                            // see-all entry is still removed from the cards but gets no header
                            // action.
                            contentItem = remember { { item, modifier -> MobileVodCard(item, size, modifier) } }
                        }

                        // These three types share VOD cards and route their see-all entry through
                        // onItemClick.
                        SourceDataType.MovieRecommendedType, SourceDataType.MoviesLastAddedType, SourceDataType.DefaultType -> {
                            if (showSeeAllContent) {
                                onSeeAllClick = remember {
                                    {
                                        onItemClick(
                                            BaseRowItem(
                                                item = data.items.last(),
                                                type = data.type,
                                                category = mContent.category,
                                                isSubCategoryRow = data.isSubCategoryItems()
                                            )
                                        )
                                    }
                                }
                            }
                            contentItem = remember { { item, modifier -> MobileVodCard(item, size, modifier) } }
                        }

                        is SourceDataType.MovieBundleType -> {
                            if (showSeeAllContent) {
                                onSeeAllClick = remember {
                                    {
                                        onItemClick(
                                            BaseRowItem(
                                                item = data.items.last(),
                                                type = data.type,
                                                category = mContent.category,
                                                isSubCategoryRow = data.isSubCategoryItems()
                                            )
                                        )
                                    }
                                }
                            }
                            // Only BundleItem entries are drawn; any other entity in a bundle row
                            // leaves its slot empty.
                            contentItem = remember { { item, modifier -> if (item is BundleItem) MobileBundleCard(item, modifier = modifier) } }
                        }

                        else -> {
                            // Any other row type falls back to base cards with no see-all action.
                            contentItem = remember { { item, modifier -> MobileBaseCard(item, modifier = modifier) } }
                        }
                    }
                }
                // The computed width and height are passed in dp, while start and the row's own
                // scroll state are passed through unchanged.
                MobileBaseHorizontalRowWithHeader(
                    ListDto(rowItems),
                    contentItem,
                    title,
                    onRowItemClick,
                    start,
                    horizontalListState,
                    cardHeight.dp,
                    onSeeAllClick,
                    cardWidth.dp
                )
            }
        }

    // Sub-category content is shown when a sub-category differs from the root or was opened from category content
    val isSubCategoryOpened =
        !(uiState.selectedCategory.id == uiState.selectedSubCategory.id && !uiState.state.isFromCategoryContent)
    // For example, category 5 with sub-category 5, not opened from category content, gives false.
    // Sub-category 7 gives true and passes 7 as selectedSubId.
    MobileBaseVerticalRowsComponentPaging(
        source = uiState.pagingSourceCategory,
        selectedCategoryId = uiState.selectedCategory.id,
        selectedSubId = if (isSubCategoryOpened) {
            uiState.selectedSubCategory.id
        } else {
            // With no sub-category open, the highlighted id is the state's extrasId, else the
            // selected item's id, and it may be null.
            uiState.state.extrasId ?: uiState.selectedItem?.id
        },
        isSubCategorySelected = isSubCategoryOpened,
        contentItem = contentItemSourceLambda,
        topPadding = if (isFavoriteEnabled) getAppDimens().value60dp else getAppDimens().value12dp
    )
}

/**
 * A chosen row item's click: a locked movie first asks for the PIN (the locked VOD dialog runs the
 * action once it is right), any other item runs its action at once.
 */
internal fun myListMainScreenContentOnClick(
    dialogManager: DialogManager,
    onActionFunc: KFunction<Unit>,
): (Any, Boolean?, Boolean, Boolean?, Any?) -> Unit = { action, _, _, isLocked, item ->
    @Suppress("UNCHECKED_CAST")
    val run = { (onActionFunc as (Any) -> Unit).invoke(action) }
    if (isLocked == true && item is Movie) {
        // The dialog receives run as its callback, so nothing fires here; the action runs only
        // when the dialog invokes it.
        dialogManager.updateDialogDto(LockedVodDialogDto(movie = item) { run() })
    } else {
        // Unlocked movies and all non-movie items run at once. The one-argument cast means
        // onActionFunc receives the action as its only parameter.
        run()
    }
}
