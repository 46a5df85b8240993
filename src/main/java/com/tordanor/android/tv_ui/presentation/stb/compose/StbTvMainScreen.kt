/*
 * Renders the set-top-box TV main screen as a paged vertical list of category rows, with a preview
 * area for the focused item and a quick channel switch overlay. StbBaseMainMinaScreenContent calls
 * contentItemSource for each row. That lambda uses the row's SourceDataType to pick the card size,
 * title, card composable and focus preview. Card clicks become BaseRowItem values that itemClick
 * turns into TvAction instances for onAction. getDimensions applies the same card-size rule as the
 * rows to produce pixel dimensions, so layout and drawn cards agree. The selected category id and
 * item id from uiState tell the content where to start.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.LiveSeeAllItem
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.vod.CategoryContentItem
import com.tordanor.android.base_ui.bundles.stb.StbStbBundleUiStateListContentItem
import com.tordanor.android.base_ui.common.getCategoryName
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.StbBaseMainMinaScreenContent
import com.tordanor.android.base_ui.compose.stb.StbQCSController
import com.tordanor.android.base_ui.compose.stb.StbQCSScreen
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvCategoryAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvPlayAction
import com.tordanor.android.base_ui.compose.stb.base_rows.mina_based_vertical_row.StbVerticalRowsContentItemParams
import com.tordanor.android.base_ui.compose.stb.cards.StbChannelTypeCardNew1
import com.tordanor.android.base_ui.compose.stb.cards.StbSeeAllCardHorizontal
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.BaseRowItem
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListDimensions
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.StbBaseMinaListFakeFocusableRow
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.roundToPx
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import com.tordanor.android.tv_ui.presentation.getHeaderString
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction1

/**
 * Composes the screen from uiState and hands the actions built here to onAction. mediaViewModel
 * and playerItemStateFlow are only forwarded to the preview.
 */
@Composable
fun StbTvMainScreen(uiState: TvMainUiState.ContentRowType, onAction: KFunction1<Action, Unit>, currentNavigationItems: NavigationItems, mediaViewModel: StbMediaViewModel, qcsController: StbQCSController, onExternalKeyEvents: (KeyEvent) -> Boolean, playerItemStateFlow: KFunction<*>) {
    val context = LocalContext.current
    // Only the action reaches onAction. Callers still compute the login and subscribe flags, but
    // this lambda does not read them.
    val onClick = remember {
        { action: Action, showLoginDialog: Boolean, showSuscribeDialog: Boolean ->
            onAction(action)
        }
    }
    // Routes a clicked row item by its runtime type. Because remember has no keys, the lambda
    // keeps the currentNavigationItems and onAction of the first composition. An item that matches
    // no branch, such as a ChannelItem whose category is not a TvCategory, produces no action.
    val itemClick: (BaseRowItem) -> Unit = remember {
        { clickedItem: BaseRowItem ->
            val item = clickedItem.item
            val category = clickedItem.category
            val sourceType = clickedItem.type
            when {
                item is LiveSeeAllItem -> {
                    // A see-all item opens its whole category. When the row's category is not a
                    // TvCategory, action stays null and the click does nothing.
                    val action: TvAction.UpdateModelAction? = if (category is TvCategory) formTvCategoryAction(category, currentNavigationItems, sourceType) else null

                    if (action != null) onClick(action, false, true.isContentAvailable(null))
                }

                item is ChannelItem && category is TvCategory -> {
                    // The second argument is the channel's ACL block flag. The third is derived
                    // from the free flag and the purchase info through isContentAvailable.
                    onClick(formTvPlayAction(currentNavigationItems, sourceType, item, category), item.channel.isBlockedByAcl, item.channel.free.isContentAvailable(item.channel.purchaseInfo))
                }

                item is BundleItem && category is TvCategory -> {
                    // A bundle click wraps the bundle in a ChannelsBundleType source inside a LIST
                    // model state. That state is sent as an UpdateModelAction for the row's
                    // category.
                    val previewType = SourceDataType.ChannelsBundleType(item)
                    val state = TvModel.GlobalTvModelState.LIST(previewType)
                    onClick(TvAction.UpdateModelAction(state, category, null, null, currentNavigationItems, false), false, true.isContentAvailable(null))
                }
            }
            Unit
        }
    }

    // Invoked per row with params supplied by the main content. contentItem must be a
    // CategoryContentItem, or the cast throws ClassCastException.
    val contentItemSource: @Composable (StbVerticalRowsContentItemParams) -> Unit = remember {
        { params: StbVerticalRowsContentItemParams ->
            with(params) {
                val categoryItem = contentItem as CategoryContentItem
                // Card size is computed from the current screen height, so rows change size with
                // the display configuration.
                val screenHeightDp = LocalConfiguration.current.screenHeightDp

                val isDefaultType = categoryItem.type == SourceDataType.DefaultType
                // Default rows use the card size of the favorite channels row
                val cardSize = if (isDefaultType) {
                    getStbCardSizeByType(SourceDataType.TvChannelFavoriteType, screenHeightDp)
                } else {
                    getStbCardSizeByType(categoryItem.type, screenHeightDp)
                }
                // Default rows use a header built from their TvCategory, which means the cast
                // fails for any other category class. Every other type uses the type's own name
                // from resources.
                val listTitle = if (isDefaultType) {
                    getHeaderString(categoryItem.category as TvCategory, categoryItem.type, context)
                } else {
                    categoryItem.type.getCategoryName(context.resources)
                }
                // Each click is wrapped with this row's category and type before going to
                // itemClick. The row receives true for every item.
                val click = remember {
                    { item: BaseNameEntity ->
                        itemClick(BaseRowItem(categoryItem.category, item, categoryItem.type, false))
                        true
                    }
                }

                // Declared without an initial value. Every branch of the when below assigns both
                // lambdas, and Kotlin's definite-assignment check requires this.
                val cardItemComposeable: @Composable (BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource) -> Unit

                val setItemFocusedAction: @Composable (BaseIdEntity, (Modifier) -> Modifier, KFunction<*>, KFunction<*>) -> Unit

                when (categoryItem.type) {
                    SourceDataType.FeaturedTvType -> {
                        // Focusing a featured card always shows a channel preview. This assumes
                        // every item in the row is a ChannelItem.
                        setItemFocusedAction = remember { { item, _, _, _ -> StbChannelPreviewContentNew(item as ChannelItem) } }

                        // Featured cards pass true as the first flag of StbChannelTypeCardNew1 and
                        // use the featured card size.
                        cardItemComposeable = remember {
                            { item, _, _, _, isScrollActive, source ->
                                StbChannelTypeCardNew1(categoryItem.type == SourceDataType.FeaturedTvType, item, source, Modifier, isScrollActive, cardSize = cardSize)
                            }
                        }
                    }


                    SourceDataType.DefaultType,
                    SourceDataType.TvChannelFavoriteType,
                    SourceDataType.TvRecentlyWatchedType,
                    SourceDataType.TvChannelRecommendedType ->
                    {
                        setItemFocusedAction = remember {
                            { item, _, _, _ ->
                                if (categoryItem.type != SourceDataType.FeaturedTvType && item is ChannelItem && AppConfigProvider.config.isChannelPreviewEnable()) {
                                    StbChannelPreviewContentNew(item)
                                }
                            }
                        }

                        cardItemComposeable = remember {
                            { item, _, _, _, isScrollActive, source ->
                                if (item is LiveSeeAllItem) {
                                    StbSeeAllCardHorizontal(cardSize = cardSize)
                                } else {
                                    StbChannelTypeCardNew1(categoryItem.type == SourceDataType.FeaturedTvType, item, source, Modifier, isScrollActive, cardSize = cardSize)
                                }
                            }
                        }
                    }

                    is SourceDataType.ChannelsBundleType ->
                    {
                        // Bundle previews get the row modifier, both function references and
                        // onAction, so the preview can emit actions itself.
                        setItemFocusedAction = remember {
                            { item, modifier, getSelectedFocusItem, sharedEvents ->
                                StbBundleItemPreviewContent(item as BaseNameEntity, true, modifier, getSelectedFocusItem, sharedEvents, onAction)
                            }
                        }

                        // The card lambda for bundle rows comes from a factory that is given the
                        // row's card size and the value 11.
                        cardItemComposeable = remember { StbStbBundleUiStateListContentItem(cardSize, 11) }
                    }

                    else ->
                    {
                        // Any other row type draws no cards and no focus preview.
                        setItemFocusedAction = remember { { _, _, _, _ -> } }
                        cardItemComposeable = remember { { _, _, _, _, _, _ -> } }
                    }
                }

                // The row height is the card height, so rows of different types differ in height.
                // minaState, linkInternalState, updateSelectedRowValues, width and dimensions are
                // passed through from params.
                StbBaseMinaListFakeFocusableRow(
                        ListDto(categoryItem.items),
                        cardItemComposeable,
                        minaState,
                        cardSize.height,
                        listTitle,
                        linkInternalState,
                        updateSelectedRowValues,
                        setItemFocusedAction,
                        click,
                        false,
                        true,
                        true,
                        false,
                        width,
                        dimensions = dimensions
                )
            }
        }
    }

    // Called by the main content with key handling and function references. It forwards them to
    // StbTvRowsPreviewItem along with a URL request lambda.
    val previewContent: @Composable (
        onKeyLambda: (KeyEvent) -> Boolean,
        getSelectedFocusItem: KFunction<*>,
        sharedEvents: KFunction<*>,
        previewData: KFunction<*>,
    ) -> Unit = remember {
        { onKeyLambda, getSelectedFocusItem, sharedEvents, previewData ->
            val requestUrlLambda: (ChannelItem) -> Unit = remember {
                { item ->
                    onAction(CommonAction.RequestUrlAction(item, false))
                }
            }
            StbTvRowsPreviewItem(onKeyLambda, getSelectedFocusItem, sharedEvents, requestUrlLambda, mediaViewModel, previewData, playerItemStateFlow)
        }
    }
    // Handed both to the main content and, through contentFocusAction, to the quick channel switch
    // screen, so that screen can return focus to the rows.
    val focusRequester = remember { FocusRequester() }

    val contentFocusAction: () -> Unit = remember {
        {
            focusRequester.requestFocus()
        }
    }
    // The pair's second element must be a ChannelItem, and the first is ignored. The channel plays
    // in the all-TV category with the DefaultType source.
    val onQCSSuccessAction: (Pair<*, *>) -> Unit = remember {
        { pair ->
            val channelItem = pair.second as ChannelItem
            onAction(formTvPlayAction(currentNavigationItems, SourceDataType.DefaultType, channelItem, getAllTvCategory()))
        }
    }

    val density = LocalDensity.current
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    val value16dp = getAppDimens().value16dp
    // Applies the card-size rule from contentItemSource, with DefaultType sized as favorites, and
    // converts the result to pixels. For a null item, cardSize is DpSize.Zero, which gives width 0
    // and height 0 with value16dp as the third value.
    val getDimensions = remember {
        { item: RowGlobalItem? ->
            val cardSize =
                    if (item?.type == SourceDataType.DefaultType) {
                        getStbCardSizeByType(SourceDataType.TvChannelFavoriteType, screenHeightDp)
                    } else {
                        item?.let { getStbCardSizeByType(it.type, screenHeightDp) } ?: DpSize.Zero
                    }
            val dimension = MinaListDimensions(cardSize.width, cardSize.height, value16dp)
            dimension.roundToPx(density)
        }
    }

    val sourceId: Int? = uiState.selectedCategory.id
    // Prefers the state's extrasId and falls back to the selected channel's id. The value is null
    // when both are absent.
    val extrasId: Int? = uiState.state.extrasId ?: uiState.selectedChannel?.id

    // OK simulates an up press only for a ChannelItem with a non-empty URL. Any other item gives a
    // null URL, so the lambda returns false.
    StbBaseMainMinaScreenContent(pagingSourceCategory = uiState.pagingSourceCategory, selectedCategoryId = sourceId, selectedItemId = extrasId, contentItemSource = contentItemSource, previewContent = previewContent, focusRequester = focusRequester, onExternalKeyEvents = onExternalKeyEvents, isForceMainFocused = false, isNeedSimulateUpByOkClick = remember { { !(it as? ChannelItem)?.channel?.url.isNullOrEmpty() } }, dimensions = getDimensions)

    // Composed after the main content. It uses contentFocusAction to give focus back and
    // onQCSSuccessAction to play the chosen channel.
    StbQCSScreen(contentFocusAction, qcsController, onQCSSuccessAction)
}
