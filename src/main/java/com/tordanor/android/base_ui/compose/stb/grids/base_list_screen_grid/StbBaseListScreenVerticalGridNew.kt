/*
 * Assembles a paged list screen. It reads the current list from the paging source and lays out the
 * optional title, the subscribe hint and the caller's header in a column. It then hands the list
 * to StbLazyVerticalGridWithDefaultMod. Each card's composition asks the source to load the page
 * for its index, so paging follows what the grid actually lays out. The selected position lives in
 * the state listener, which the grid updates as focus moves and which this screen clamps when the
 * list shrinks.
 */
package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.tv.foundation.lazy.grid.TvLazyGridState
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.StbLazyVerticalGridWithDefaultMod
import com.tvalb.android.R

/**
 * An STB list screen (movies, TV shows, channels, live events of one category): its header
 * ([headerText], a subscribe hint when [isNeedSubscribeText], then [headerContent]) over a grid of
 * [columnsCount] cards read page by page from [source]. A position not loaded yet shows
 * [emptyListItem]; the card whose id is [initSelectedItemId] takes the focus first; OK on a card
 * hands it to [onItemClick] (never the empty item). The selection is kept in [stateListener]; with
 * [isNeedUpdateItemsCountAfterNewListApply] it is kept inside a list that shrinks. Keys the grid
 * does not take go to [onExternalKeyEvents].
 */
@Composable
fun <T : BaseNameEntity> StbBaseListScreenVerticalGridNew(
    source: PagingSource<*>,
    initSelectedItemId: Int?,
    headerText: String?,
    emptyListItem: T,
    onItemClick: (T) -> Unit,
    gridState: TvLazyGridState,
    card: @Composable (T, Modifier, MutableInteractionSource, FocusRequester, @Composable () -> Unit, Int) -> Unit,
    cardWidth: Dp,
    cardHeight: Dp,
    headerContent: @Composable (Modifier, FocusRequester) -> Unit,
    stateListener: StbBaseListScreenStateListener,
    modifier: Modifier,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
    columnsCount: Int,
    isNeedSubscribeText: Boolean,
    isNeedUpdateItemsCountAfterNewListApply: Boolean,
) {
    // Only a List emission is used; anything else gives an empty list. Each entry that is not a
    // BaseNameEntity becomes null, which the grid draws as the empty item.
    val list = (source.linkListFlow().collectAsState().value as? List<*> ?: emptyList<Any?>()).map { it as? BaseNameEntity }
    val headerRequester = remember { FocusRequester() }
    val dimens = getAppDimens()

    // Runs whenever the count changes. For example, a selection at 40 with a new list of 25 moves
    // to position 24 with that item, no requester and not focused. Focus entering the grid then
    // looks for card 24's requester instead of a position that no longer exists.
    LaunchedEffect(list.size) {
        if (isNeedUpdateItemsCountAfterNewListApply && list.isNotEmpty() && stateListener.selectedPosition > list.lastIndex) {
            stateListener.updateSelected(list.lastIndex, list.last(), null, false)
        }
    }
    // The wrapper lambda is remembered on card, so it stays the same across recompositions. Each
    // card's LaunchedEffect, keyed on its index, calls loadPageIfNeed when that index is composed.
    @Suppress("UNCHECKED_CAST")
    val itemContent: @Composable (BaseNameEntity, Modifier, MutableInteractionSource, FocusRequester, @Composable () -> Unit, Int) -> Unit =
        remember(card) {
            { entity, itemModifier, interactionSource, requester, provider, index ->
                LaunchedEffect(index) { source.loadPageIfNeed(index) }
                card(entity as T, itemModifier, interactionSource, requester, provider, index)
            }
        }
    // Clicked entities are compared with emptyListItem using equals and dropped when they match,
    // so OK on an unloaded position does nothing.
    @Suppress("UNCHECKED_CAST")
    val click: (BaseNameEntity) -> Unit = remember(onItemClick) {
        { entity -> if (entity != emptyListItem) onItemClick(entity as T) }
    }

    // Only horizontal padding is set here; the grid adds its own 16dp top and bottom content
    // padding.
    Column(modifier = modifier.padding(horizontal = dimens.value16dp)) {
        // A null or empty title takes no space at all.
        if (!headerText.isNullOrEmpty()) {
            StbTextTitle2Bold(headerText, Modifier.padding(vertical = dimens.value16dp))
        }
        if (isNeedSubscribeText) {
            StbTextBody1Regular(stringResource(R.string.list_screen_subscribe_text))
        }
        // headerContent receives a plain Modifier and a requester remembered for this screen.
        headerContent(Modifier, headerRequester)
        // Fixed settings: focus goes to the initial card, which is also scrolled to, and focus
        // re-entering the grid returns to the selected card. FocusRequester.Default here means no
        // requester is attached to the grid itself.
        StbLazyVerticalGridWithDefaultMod(
            list = list,
            listScreenListener = stateListener,
            item = itemContent,
            itemWidthDp = cardWidth,
            itemHeightDp = cardHeight,
            verticalSpacedBy = dimens.value16dp,
            startItem = emptyListItem,
            clickAction = click,
            paddingTop = dimens.value16dp,
            paddingBottom = dimens.value16dp,
            gridState = gridState,
            initialChannelId = initSelectedItemId,
            columns = GridCells.Fixed(columnsCount),
            keyEventAction = onExternalKeyEvents,
            itemsPerRow = columnsCount,
            isNeedRequestFocus = true,
            isRestoreFocusEnabled = true,
            lazyListFocusRequester = FocusRequester.Default,
            isNeedScrollToSelected = true,
            isStartItemAfterRelease = false,
        )
    }
}
