package com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.Dp
import androidx.tv.foundation.lazy.grid.TvGridCells
import androidx.tv.foundation.lazy.grid.TvLazyGridState
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener

/**
 * A focusable STB grid of cards: [item] draws each card (entity, its focus modifier, interaction
 * source, focus requester, a provider slot and its position); a position not loaded yet shows
 * [startItem]. OK on a card hands it to [clickAction]; the focused card is reported to
 * [listScreenListener]. [keyEventAction] sees each key first. The card whose id is
 * [initialChannelId] (else the listener's position) takes the focus at start when
 * [isNeedRequestFocus], and is scrolled to when [isNeedScrollToSelected]; with
 * [isRestoreFocusEnabled] the focus entering the grid goes back to the selected card.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun StbLazyVerticalGridWithDefaultMod(
    list: List<BaseNameEntity?>,
    listScreenListener: StbBaseListScreenStateListener,
    item: @Composable (BaseNameEntity, Modifier, MutableInteractionSource, FocusRequester, @Composable () -> Unit, Int) -> Unit,
    itemWidthDp: Dp,
    itemHeightDp: Dp,
    verticalSpacedBy: Dp,
    startItem: BaseNameEntity,
    clickAction: (BaseNameEntity) -> Unit,
    paddingTop: Dp,
    paddingBottom: Dp,
    gridState: TvLazyGridState,
    initialChannelId: Int?,
    columns: TvGridCells,
    keyEventAction: (KeyEvent) -> Boolean,
    itemsPerRow: Int,
    isNeedRequestFocus: Boolean,
    isRestoreFocusEnabled: Boolean,
    lazyListFocusRequester: FocusRequester,
    isNeedScrollToSelected: Boolean,
    isStartItemAfterRelease: Boolean,
) {
    val initialIndex = remember {
        list.indexOfFirst { it != null && it.id == initialChannelId }.let { if (it < 0) listScreenListener.selectedPosition else it }
    }
    val requesters = remember { mutableMapOf<Int, FocusRequester>() }
    val emptyProvider: @Composable () -> Unit = remember { {} }

    val initialFocusDone = remember { booleanArrayOf(false) }
    LaunchedEffect(Unit) {
        if (isNeedScrollToSelected && initialIndex in list.indices) gridState.scrollToItem(initialIndex)
    }

    var gridModifier = Modifier
        .onKeyEvent(keyEventAction)
        .focusProperties {
            if (isRestoreFocusEnabled) {
                enter = { requesters[listScreenListener.selectedPosition] ?: FocusRequester.Default }
            }
        }
    if (lazyListFocusRequester != FocusRequester.Cancel && lazyListFocusRequester != FocusRequester.Default) {
        gridModifier = gridModifier.focusRequester(lazyListFocusRequester)
    }

    TvLazyVerticalGrid(
        columns = columns,
        modifier = gridModifier,
        state = gridState,
        contentPadding = PaddingValues(top = paddingTop, bottom = paddingBottom),
        verticalArrangement = Arrangement.spacedBy(verticalSpacedBy),
    ) {
        items(list.size) { index ->
            val entity = list[index] ?: startItem
            val source = remember { MutableInteractionSource() }
            val requester = remember { FocusRequester() }
            LaunchedEffect(requester) {
                requesters[index] = requester
                // The first card shown at the initial position takes the focus once.
                if (isNeedRequestFocus && !initialFocusDone[0] && index == initialIndex) {
                    initialFocusDone[0] = true
                    listScreenListener.updateSelected(index, entity, requester, false)
                    runCatching { requester.requestFocus() }
                }
            }
            val cardModifier = Modifier
                .size(itemWidthDp, itemHeightDp)
                .focusRequester(requester)
                .onFocusChanged {
                    if (it.isFocused) listScreenListener.updateSelected(index, entity, requester, true)
                }
                .clickable(interactionSource = source, indication = null) { clickAction(entity) }
            item(entity, cardModifier, source, requester, emptyProvider, index)
        }
    }
}
