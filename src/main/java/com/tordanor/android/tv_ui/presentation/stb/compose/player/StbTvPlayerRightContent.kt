/*
 * Shows the channel list at the top-right of a player Box as a single-column grid fed by a paging
 * source. The current list is collected from the source's flow, and the starting row is worked out
 * once from the playing channel's id. Each card can ask the source for the next page. A click on a
 * channel either opens an access-restriction popup, starts a payment check, or selects the
 * channel. Focus cannot leave the column to the left.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose.player

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.tv.foundation.lazy.grid.rememberTvLazyGridState
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.stb.PagingController
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.cards.StbChannelTypeCardNew1
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.rememberedListScreenState
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.StbLazyVerticalGridWithDefaultMod
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.media_ui.compose.PlayerExtendedState
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.StateFlow

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun BoxScope.StbTvPlayerRightContent(
    sourceData: PagingSource<BaseNameEntity>,
    currentContentId: Int?,
    onActionFunc: (action: Action) -> Unit,
    updateExtendedStateFunc: (playerState: PlayerExtendedState) -> Unit,
) {

    val flowListItems = sourceData.linkListFlow() as StateFlow<List<BaseNameEntity>>

    // Until the flow emits, the list comes from getDataList, or is empty when that returns null.
    val sourceListDataState =
        flowListItems.collectAsState(initial = sourceData.getDataList() ?: listOf())
    // This conversion runs on every recomposition, so the grid always gets an immutable list of
    // the latest items.
    val sourceDataList = sourceListDataState.value.toPersistentList()

    // This holds a channel id, not an index. It is remembered once, so a later change to
    // currentContentId does not move the start row. It falls back to the first item's id, then to
    // 0.
    val headPosition = remember {
        currentContentId ?: sourceListDataState.value.firstOrNull()?.id
        ?: 0
    }
    // Turns the id into a row index. For ids [5, 9, 12] and currentContentId 9 the index is 1. An
    // id of 40 is not found, so -1 is clamped to 0.
    val position = remember {
        sourceListDataState.value.indexOfFirst { it?.id == headPosition }
    }.let { if (it < 0) 0 else it }
    // The listener state and the grid scroll state both start at that same index, so focus and
    // scroll begin on the current channel.
    val listScreenListener: StbBaseListScreenStateListener =
        rememberedListScreenState(position)
    val gridState = rememberTvLazyGridState(position, 0)

    // Placeholder start item of the grid; clicks on it are ignored
    val startItem = remember {
        // The id of -1 lets clickAction tell this placeholder apart from real channels.
        ChannelItem(
            channel = BaseChannel(name = "", id = -1, isFavorite = false),
        )
    }

    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // Computed once from the first screen height and shared by the cards, the spacing and the
    // column width.
    val cardDpSize = remember {
        DpSize.Companion
        getStbCardSizeByType(
            cardType = SourceDataType.TvChannelFavoriteType,
            screenHeightDp,
        )
    }
    // This reads gridState when it is called, so every caller sees the live scroll status and not
    // a snapshot.
    val isScrollInProgress = remember { { gridState.isScrollInProgress } }

    val newLoadFunk = remember {
        { position: Int -> sourceData.loadPageIfNeed(position) }
    }

    // The FocusRequester argument is ignored. Each card places a PagingController with its own
    // position, which can call loadPageIfNeed for that position.
    val item: @Composable (BaseNameEntity, Modifier, MutableInteractionSource, FocusRequester, @Composable () -> Unit, Int) -> Unit =
        remember {
            { lItem: BaseNameEntity, localMod: Modifier, interactionData: MutableInteractionSource, _: FocusRequester, specialProvider: @Composable () -> Unit, itemPos: Int ->

                PagingController(
                    isScrollInProgress = isScrollInProgress,
                    newLoadFunk = newLoadFunk,
                    position = itemPos,
                )

                StbChannelTypeCardNew1(
                    isGrid = false,
                    item = lItem,
                    source = interactionData,
                    modifier = localMod,
                    isScrollActive = isScrollInProgress,
                    cardSize = cardDpSize,
                )
            }
        }

    val dialagManager = LocalDialogManager.current

    // Only ChannelItem entries other than the placeholder react to a click. The extended player
    // state is disabled first, on every path, including the popup path.
    val clickAction: (BaseNameEntity) -> Unit = remember {
        { baseItem: BaseNameEntity ->
            if (baseItem is ChannelItem && baseItem.id != startItem.id) {
                updateExtendedStateFunc(PlayerExtendedState.Disable)
                val action = TvAction.SelectChannelAction(baseItem)
                // The selection is wrapped in a lambda so the payment check can run it later, as
                // its success action.
                val selectChannelAction = {
                    onActionFunc.invoke(action)
                }

                // A channel blocked by access control only shows a popup titled with its name. No
                // action is sent.
                if (baseItem.channel.isBlockedByAcl) {
                    dialagManager.updateDialogDto(
                        PopupDto(
                            title = baseItem.name ?: "",
                            dialogItems = null,
                            isAcl = true,
                        ),
                    )
                } else {
                    // Content that is not available for this purchase info goes through
                    // CheckPaymentStateAction. Available content is selected at once.
                    if (!baseItem.channel.free.isContentAvailable(baseItem.channel.purchaseInfo)) {
                        onActionFunc(
                            CommonAction.CheckPaymentStateAction(
                                successAction = selectChannelAction,
                                channelItem = baseItem,
                            ),
                        )
                    } else {
                        selectChannelAction()
                    }
                }
            }
        }
    }
    // Vertical gap is 5% of the card height and horizontal gap is 10% of its width. For a 200×120
    // dp card this gives 6 dp and 20 dp, so contentWidth is 220 dp.
    val verticalSpacedBy = remember { cardDpSize.height * 0.1f / 2 }
    val horizontalSpacedBy = remember { cardDpSize.width * 0.1f }
    val contentWidth = remember {
        cardDpSize.width + horizontalSpacedBy
    }
    // The horizontal gap is taken off the app's end padding so that the card plus its gap ends at
    // the usual distance from the right edge.
    val additionalPaddingTv = getAppDimens().defaultPaddingLike168.dp - horizontalSpacedBy
    val focusMod = Modifier
        .padding(end = additionalPaddingTv)
        .width(contentWidth)
        .focusGroup()
        .align(Alignment.TopEnd)
        .onKeyEvent { false }
        .focusProperties {
            // Moving focus left out of the group is cancelled, so focus stays on the list. Other
            // directions leave normally.
            exit = {
                if (it == FocusDirection.Left) FocusRequester.Cancel else FocusRequester.Default
            }
        }

    Box(modifier = focusMod) {
        // One column with one item per row. The grid does not request or restore focus itself, and
        // it scrolls to the channel whose id is headPosition.
        StbLazyVerticalGridWithDefaultMod(
            list = sourceDataList,
            listScreenListener = listScreenListener,
            item = item,
            itemWidthDp = cardDpSize.width,
            itemHeightDp = cardDpSize.height,
            verticalSpacedBy = verticalSpacedBy,
            startItem = startItem,
            clickAction = clickAction,
            paddingTop = 0.dp,
            paddingBottom = 0.dp,
            gridState = gridState,
            initialChannelId = headPosition,
            columns = GridCells.Fixed(1),
            keyEventAction = { false },
            itemsPerRow = 1,
            isNeedRequestFocus = false,
            isRestoreFocusEnabled = false,
            lazyListFocusRequester = FocusRequester.Cancel,
            isNeedScrollToSelected = true,
            isStartItemAfterRelease = true,
        )
    }
}
