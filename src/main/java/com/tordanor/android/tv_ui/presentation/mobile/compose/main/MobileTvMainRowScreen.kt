/*
 * Renders the mobile TV main screen as a paged vertical list of categories, each shown as a
 * horizontal row of cards. The paging component calls contentItemSource once per row. That lambda
 * sizes the cards from the screen width, picks a header and a card renderer by row type, and turns
 * item and see-all taps into BaseRowItem values. rememberItemClick converts those into a TvAction
 * by item type. onClick then passes the action, with its ACL and availability flags, to the PiP
 * mode controller, together with a callback that forwards the action to onActionFunc.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseSeeAll
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleSeeAllItem
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.LiveSeeAllItem
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.vod.CategoryContentItem
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.LocalPipModeController
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvCategoryAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvPlayAction
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.BaseRowItem
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import com.tordanor.android.tv_ui.presentation.getHeaderString
import kotlin.reflect.KFunction
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_ui.common.getCategoryName
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHorizontalRowWithHeader
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBundleCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileChannelCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileChannelCardFeatured
import com.tordanor.android.base_ui.compose.mobile.components.rows.MobileBaseVerticalRowsComponentPaging

/**
 * onActionFunc is cast to (TvAction) -> Unit only when invoked, so its runtime type must accept a
 * single TvAction. isFirstRow only chooses the top padding of the list.
 */
@Composable
internal fun MobileTvMainScreen(
    onActionFunc: KFunction<*>,
    currentNavigationItems: NavigationItems,
    uiState: TvMainUiState.ContentRowType,
    isFirstRow: Boolean,
) {
    val pipModeController = LocalPipModeController.current

    Box(modifier = Modifier) {
        val context = (LocalContext.current)

        // Every click path ends here. The blocked-by-ACL and availability flags go to
        // handleAction, and the forwarding to onActionFunc happens inside the callback handed to
        // it.
        val onClick = remember {
            { action: TvAction, isBlockedByAcl: Boolean?, isAvailable: Boolean? ->
                pipModeController.handleAction(action, isBlockedByAcl, isAvailable) {
                    (onActionFunc as (TvAction) -> Unit).invoke(action)
                }
            }
        }
        // Dispatches on the item's runtime type in this order: live see-all, channel, bundle. Any
        // other item type, or a category that is not a TvCategory, produces no action.
        val rememberItemClick = remember {
            { baseRowItem: BaseRowItem ->

                val selectedItem = baseRowItem.item
                val selectedCategory = baseRowItem.category
                val itemType = baseRowItem.type

                if (selectedItem is LiveSeeAllItem) {
                    if (selectedCategory is TvCategory) {
                        val action = formTvCategoryAction(selectedCategory, currentNavigationItems, itemType)
                        // formTvCategoryAction may return null, and then the tap is ignored.
                        // See-all taps are never treated as ACL-blocked.
                        if (action != null) onClick(action, false, true.isContentAvailable(null))
                    }
                } else if (selectedItem is ChannelItem) {
                    if (selectedCategory is TvCategory) {
                        val action = formTvPlayAction(currentNavigationItems, itemType, selectedItem, selectedCategory)
                        // Unlike the other branches, channel taps take both flags from the channel
                        // itself, so its ACL block and its purchase info affect how the action is
                        // handled.
                        onClick(
                            action,
                            selectedItem.channel.isBlockedByAcl,
                            selectedItem.channel.free.isContentAvailable(selectedItem.channel.purchaseInfo),
                        )
                    }
                } else if (selectedItem is BundleItem) {
                    if (selectedCategory is TvCategory) {
                        // A bundle tap opens a list model whose source is the tapped bundle
                        // wrapped in ChannelsBundleType, scoped to the row's category.
                        val action = TvAction.UpdateModelAction(
                            TvModel.GlobalTvModelState.LIST(SourceDataType.ChannelsBundleType(selectedItem)),
                            selectedCategory,
                            null,
                            null,
                            currentNavigationItems,
                            false,
                        )
                        onClick(action, false, true.isContentAvailable(null))
                    }
                }
            }
        }
        // The trailing () -> Boolean argument is accepted to match the paging component's
        // signature but is ignored.
        val contentItemSource: (@Composable (RowGlobalItem, LazyListState, Dp, () -> Boolean) -> Unit) = remember {
            @Composable { rowGlobalItem: RowGlobalItem, lazyState: LazyListState, start: Dp, _: () -> Boolean ->
                val rowCategoryItem = rowGlobalItem as CategoryContentItem

                // The raw float is kept and turned back into Dp when passed as horizontal padding.
                val startPadding = start.value
                val screenWidthDp = LocalConfiguration.current.screenWidthDp

                // Width is the screen width in dp multiplied by the factor for the row type, and
                // DefaultType rows borrow the recommended-channel factor. For example, if the
                // factor were 0.4 on a 400 dp screen, cards would be 160 dp wide.
                val cardWidth = if (rowCategoryItem.type is SourceDataType.DefaultType) {
                    screenWidthDp * getMobileCardWidthPercentFromTotalByType(SourceDataType.TvChannelRecommendedType)
                } else {
                    screenWidthDp * getMobileCardWidthPercentFromTotalByType(rowGlobalItem.type)
                }
                // Height is derived from the same type and the computed width, so the card
                // proportions follow the type chosen for the width.
                val cardHeight = if (rowCategoryItem.type is SourceDataType.DefaultType) {
                    getMobileCardHeightByCardWidth(SourceDataType.TvChannelRecommendedType, cardWidth)
                } else {
                    getMobileCardHeightByCardWidth(rowGlobalItem.type, cardWidth)
                }

                // Wraps a tapped entity with this row's category and type before dispatching it.
                // It always returns true.
                val itemClick = remember {
                    { item: BaseNameEntity ->
                        rememberItemClick(BaseRowItem(rowCategoryItem.category, item, rowCategoryItem.type, false))
                        true
                    }
                }
                // A trailing BaseSeeAll item marks a row that has a see-all entry. Calling last()
                // on an empty items list throws.
                var isSeeAllItemInside = rowGlobalItem.items.last() is BaseSeeAll

                // Sub-category rows show the category name only when the parent is empty, and show
                // a blank header otherwise. DefaultType rows build their header from the
                // TvCategory. Other rows use the localized name of their type.
                val headerValue = if (rowGlobalItem.isSubCategoryItems) {
                    if ((rowGlobalItem as CategoryContentItem).isParentEmpty) {
                        rowGlobalItem.category.name
                    } else {
                        ""
                    }
                } else {
                    if (rowGlobalItem.type == SourceDataType.DefaultType) {
                        // The cast requires DefaultType rows to carry a TvCategory, otherwise it
                        // throws ClassCastException.
                        getHeaderString((rowGlobalItem as CategoryContentItem).category as TvCategory, rowGlobalItem.type, context)
                    } else {
                        rowGlobalItem.type.getCategoryName(context.resources)
                    }
                }

                val rowType = rowGlobalItem.type
                // This stays null for featured rows and for rows without a see-all tail, so no
                // see-all handler is passed for them.
                var onSeeAllItemEnterClick: (() -> Unit)? = null
                // Each row type renders its items with its own card layout
                val rowItemContent: @Composable (BaseNameEntity, Modifier) -> Unit =
                    if (rowType == SourceDataType.FeaturedTvType) {
                        // The featured renderer draws only ChannelItem entries, and any other
                        // entity renders nothing.
                        remember {
                            @Composable { item: BaseNameEntity, modifier: Modifier ->
                                if (item is ChannelItem) MobileChannelCardFeatured(item, modifier)
                            }
                        }
                    } else if (rowType is SourceDataType.ChannelsBundleType) {
                        if (isSeeAllItemInside) {
                            // The see-all tap is synthesized as a BundleSeeAllItem keyed by the
                            // row type's id and sent through the same dispatcher as a card tap.
                            onSeeAllItemEnterClick = remember {
                                {
                                    rememberItemClick(
                                        BaseRowItem(
                                            rowCategoryItem.category,
                                            BundleSeeAllItem(rowGlobalItem.type.typeId.toInt(), "", 0),
                                            rowCategoryItem.type,
                                            false,
                                        ),
                                    )
                                }
                            }
                        }
                        remember {
                            @Composable { item: BaseNameEntity, modifier: Modifier ->
                                if (item is BundleItem) MobileBundleCard(item, modifier = modifier)
                            }
                        }
                    } else {
                        if (isSeeAllItemInside) {
                            // The synthesized LiveSeeAllItem reaches the first dispatcher branch,
                            // which builds a category action when the row's category is a
                            // TvCategory.
                            onSeeAllItemEnterClick = remember {
                                {
                                    rememberItemClick(
                                        BaseRowItem(
                                            rowCategoryItem.category,
                                            LiveSeeAllItem(rowGlobalItem.type.typeId.toInt(), "", 0),
                                            rowCategoryItem.type,
                                            false,
                                        ),
                                    )
                                }
                            }
                        }
                        // Default rows render only ChannelItem cards, and any other entity renders
                        // nothing.
                        remember {
                            @Composable { item: BaseNameEntity, modifier: Modifier ->
                                if (item is ChannelItem) MobileChannelCard(item, modifier = modifier)
                            }
                        }
                    }

                // The see-all tail is dropped so it is not drawn as a card, and any entries that
                // are not BaseNameEntity are filtered out. A see-all tap is reached only through
                // onSeeAllClick.
                MobileBaseHorizontalRowWithHeader(
                    items = ListDto((if (isSeeAllItemInside) rowGlobalItem.items.dropLast(1) else rowGlobalItem.items).filterIsInstance<BaseNameEntity>()),
                    itemContent = rowItemContent,
                    header = headerValue,
                    onItemClick = itemClick,
                    horizontalPadding = startPadding.dp,
                    lazyListState = lazyState,
                    rowHeight = cardHeight.dp,
                    cardWidth = cardWidth.dp,
                    onSeeAllClick = onSeeAllItemEnterClick,
                )
            }
        }

        // The sub-selection prefers the state's extrasId and falls back to the selected channel's
        // id. It is null when neither is set.
        MobileBaseVerticalRowsComponentPaging(
            source = uiState.pagingSourceCategory,
            selectedCategoryId = uiState.selectedCategory.id,
            selectedSubId = uiState.state.extrasId ?: uiState.selectedChannel?.id,
            isSubCategorySelected = false,
            contentItem = contentItemSource,
            topPadding = if (isFirstRow) {
                // The first row gets the larger 60 dp top inset, and any other row gets 12 dp.
                getAppDimens().value60dp
            } else {
                getAppDimens().value12dp
            },
        )
    }
}
