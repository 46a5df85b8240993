/*
 * Two composables for the STB TV main screen, a category column and a channel grid, both turning
 * clicks into actions for the caller's onAction. The grid reads its channels from the paging
 * source's linked flow, or else from its data list. It opens at the selected channel, or at
 * extrasId when none is selected, and moves focus to that card once the card is laid out and the
 * navigation bar does not hold focus. Keys reach the quick channel switch first, and whatever
 * neither it nor the grid takes goes to onExternalKeyEvents.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import androidx.tv.foundation.lazy.grid.rememberTvLazyGridState
import androidx.tv.foundation.lazy.list.TvLazyColumn
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbQCSController
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvPlayAction
import com.tordanor.android.base_ui.compose.stb.cards.StbChannelTypeCardNew1
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import kotlin.reflect.KFunction
import kotlinx.coroutines.flow.first

/**
 * The TV main screen's category column: each category's name; choosing one (OK) shows its
 * channels in the grid beside it. The selected category is marked.
 */
@Composable
fun StbTvMainScreenCategories(
    modifier: Modifier,
    categories: List<TvCategory>,
    selectedCategoryId: Int?,
    onAction: KFunction<Unit>,
) {
    // The KFunction is cast to a one-argument Action function so it can be called directly; the
    // cast is made again only when a new onAction arrives.
    val onActionFunc = remember(onAction) { onAction as (Action) -> Unit }
    TvLazyColumn(modifier = modifier, verticalArrangement = Arrangement.spacedBy(getAppDimens().value8dp)) {
        // Rows have no key, so each row's remembered interaction source belongs to its position
        // and not to its category.
        items(categories.size) { index ->
            val category = categories[index]
            // Each row has its own source; its focus state alone drives the focused background.
            val source = remember { MutableInteractionSource() }
            val isFocused = source.collectIsFocusedAsState()
            val isSelected = category.id == selectedCategoryId
            val shape = RoundedCornerShape(getAppDimens().value12dp)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        when {
                            // Focus wins over selection, so a focused selected row shows the focus
                            // colour rather than the selected one.
                            isFocused.value -> getStbAppColors().material.onSurface.copy(alpha = 0.3f)
                            isSelected -> getStbAppColors().material.surfaceVariant
                            else -> Color.Transparent
                        },
                        shape
                    )
                    .clickable(interactionSource = source, indication = null) { onActionFunc(TvAction.SelectCategoryAction(category)) }
                    .padding(getAppDimens().value8dp)
            ) {
                // A category with a null name shows empty text on a single ellipsized line.
                StbTextBody1Bold(text = category.name ?: "", maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/**
 * The TV main screen's channel grid (four channels a row) of the chosen category, loading pages
 * as it scrolls. A channel plays on OK; a paid one goes through the payment check first; a bundle opens its channels. Digits
 * go to the quick channel switch, other keys the grid does not take to [onExternalKeyEvents].
 */
@Composable
fun StbTvMainScreenGridComponent(
    modifier: Modifier,
    selectedChannelId: Int?,
    pagingSourceChannels: PagingSource<BaseNameEntity>?,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
    onAction: KFunction<Unit>,
    qcsController: StbQCSController,
    selectedCategory: TvCategory,
    type: SourceDataType,
    extrasId: Int?,
    isNavBarFocused: Boolean,
) {
    // This is the same cast as in the category column, remembered until onAction changes.
    val onActionFunc = remember(onAction) { onAction as (Action) -> Unit }
    // If the flow's value is null or not a List, the source's getDataList is used instead; with no
    // paging source the grid is empty.
    val channels = pagingSourceChannels?.linkListFlow()?.collectAsState()?.value as? List<BaseNameEntity>
        ?: pagingSourceChannels?.getDataList() ?: emptyList()
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // The card size is worked out once from the first screen height and the favourite type; it is
    // not recomputed later.
    val cardSize = remember { getStbCardSizeByType(SourceDataType.TvChannelFavoriteType, screenHeightDp) }
    val startId = selectedChannelId ?: extrasId
    // This is recomputed only when channels switch between empty and non-empty. For example, it is
    // first composed empty, so indexOfFirst gives -1, which is coerced to 0; when the first page
    // arrives with the start channel at index 7, it becomes 7; later page loads leave it
    // unchanged. An id that is not found gives 0.
    val startPosition = remember(channels.isEmpty()) { channels.indexOfFirst { it.id == startId }.coerceAtLeast(0) }
    // startPosition is the first visible index only when the grid state is created.
    val gridState = rememberTvLazyGridState(startPosition)
    // The cards get a lambda rather than a value, so isScrollInProgress is read wherever a card
    // calls it.
    val isScrollActive = remember { { gridState.isScrollInProgress } }
    val startRequester = remember { FocusRequester() }
    // The quick channel switch handler is made once per controller; it sees each key in preview,
    // before the grid and its cards do.
    val qcsKeyAction = remember(qcsController) { qcsController.stbQCSScreenAction() }

    // The main screen's state type is the category type; its channels play as the category's list.
    val clickAction: (ChannelItem) -> Unit = remember(selectedCategory) {
        { item ->
            val play = { onActionFunc(formTvPlayAction(NavigationItems.TV_MAIN_SCREEN, SourceDataType.DefaultType, item, selectedCategory)) }
            // A channel whose content is not available goes through the payment check, which
            // carries play as its successAction; otherwise play runs at once.
            if (!item.channel.free.isContentAvailable(item.channel.purchaseInfo)) {
                onActionFunc(CommonAction.CheckPaymentStateAction(channelItem = item, successAction = play))
            } else {
                play()
            }
        }
    }

    // The layout has four columns. onKeyEvent receives only the keys that the preview handler
    // returned false for and that the focused card did not consume.
    TvLazyVerticalGrid(
        columns = GridCells.Fixed(4),
        state = gridState,
        modifier = modifier
            .onPreviewKeyEvent { qcsKeyAction(it) }
            .onKeyEvent { onExternalKeyEvents(it) },
        verticalArrangement = Arrangement.spacedBy(getAppDimens().value16dp),
        horizontalArrangement = Arrangement.spacedBy(getAppDimens().value16dp),
    ) {
        // Channel ids serve as lazy keys, so they must be unique within the list.
        items(channels.size, key = { channels[it].id }) { index ->
            val item = channels[index]
            // This runs when an item first composes at this index and lets the paging source load
            // the next page if it needs to; a null source does nothing.
            LaunchedEffect(index) { pagingSourceChannels?.loadPageIfNeed(index) }
            val source = remember { MutableInteractionSource() }
            // Only the start card carries the focus requester; clickable and focusable share the
            // card's source, and with no indication the card draws its own focus.
            val cardModifier = Modifier
                .then(if (index == startPosition) Modifier.focusRequester(startRequester) else Modifier)
                .clickable(interactionSource = source, indication = null) {
                    // Items that are neither ChannelItem nor BundleItem do nothing when clicked; a
                    // bundle keeps the selected category in its UpdateModelAction.
                    when (item) {
                        is ChannelItem -> clickAction(item)
                        // A bundle (the bundle category's cards) opens the list of its channels.
                        is BundleItem -> onActionFunc(TvAction.UpdateModelAction(TvModel.GlobalTvModelState.LIST(SourceDataType.ChannelsBundleType(item)),
                            selectedCategory, null, null, NavigationItems.TV_MAIN_SCREEN, false))
                    }
                }
                .focusable(interactionSource = source)
            StbChannelTypeCardNew1(true, item, source, cardModifier, isScrollActive, cardSize)
        }
    }

    // Focus starts on the chosen channel unless the navigation bar holds it: asked once its card is in the grid
    // (back from the player the grid is new, and a request before its cards are placed is lost).
    LaunchedEffect(channels.isEmpty(), isNavBarFocused) {
        // The keys restart the effect when channels first arrive or when the navigation bar's
        // focus changes; a restart cancels a wait that is still pending.
        if (channels.isNotEmpty() && !isNavBarFocused) {
            // This suspends until the start card appears among the visible items; first returns on
            // the first true value.
            snapshotFlow { gridState.layoutInfo.visibleItemsInfo.any { it.index == startPosition } }.first { it }
            // requestFocus throws when the requester is not attached; runCatching drops that
            // failure and leaves focus where it was.
            runCatching { startRequester.requestFocus() }
        }
    }
}
