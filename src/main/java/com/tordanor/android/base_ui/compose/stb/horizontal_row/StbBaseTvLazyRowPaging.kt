package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp
import androidx.tv.foundation.lazy.list.TvLazyListState
import androidx.tv.foundation.lazy.list.TvLazyRow
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.paging.PagingSource

/**
 * A focusable row over a paging source: each card is drawn by [dataSourceItem] (with its
 * interaction source, its click and its item), OK on a card hands its item to [clickListener],
 * and every card shown asks the source for its page. A position not loaded yet shows the stub
 * item [onPagingEvent] makes for it. The card at [selectedIndex] takes the focus first; cards are
 * [backgroundHeight] apart.
 */
@Composable
fun StbBaseTvLazyRowPaging(
    source: PagingSource<*>,
    dataSourceItem: @Composable (MutableInteractionSource, () -> Unit, BaseIdEntity?, Int) -> Unit,
    clickListener: (BaseIdEntity) -> Unit,
    lazyRowState: TvLazyListState,
    contentPadding: PaddingValues,
    containerSize: Dp,
    listItemWidth: Dp,
    onPagingEvent: (Int) -> BaseIdEntity?,
    selectedIndex: Int,
    backgroundHeight: Dp,
) {
    val list = source.linkListFlow().collectAsState().value as List<*>
    val selectedRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        if (selectedIndex in list.indices) selectedRequester.requestFocus()
    }
    TvLazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .height(containerSize + contentPadding.calculateTopPadding() + contentPadding.calculateBottomPadding()),
        state = lazyRowState,
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(backgroundHeight),
    ) {
        items(list.size) { index ->
            val item = list.getOrNull(index) as? BaseIdEntity ?: onPagingEvent(index)
            LaunchedEffect(index) { source.loadPageIfNeed(index) }
            val interactionSource = remember { MutableInteractionSource() }
            val click = remember(item) { { if (item != null) clickListener(item) } }
            Box(
                modifier = Modifier
                    .size(listItemWidth, containerSize)
                    .then(if (index == selectedIndex) Modifier.focusRequester(selectedRequester) else Modifier)
                    .clickable(interactionSource = interactionSource, indication = null, onClick = click),
            ) {
                dataSourceItem(interactionSource, click, item, index)
            }
        }
    }
}
