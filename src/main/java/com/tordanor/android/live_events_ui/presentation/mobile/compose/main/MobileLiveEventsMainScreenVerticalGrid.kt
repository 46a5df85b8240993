package com.tordanor.android.live_events_ui.presentation.mobile.compose.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.ContentState
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B14Bold
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileLiveEventCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType

/**
 * The phone live events grid of one status ([type], the status' hash: a new status starts the grid
 * over): loading, the events of [pagingContentItems] as cards, or the empty message. A card's click
 * goes to [onItemClick]; the card of [selectedItemId] is framed.
 */
@Composable
internal fun MobileLiveEventsMainScreenVerticalGrid(
    modifier: Modifier,
    pagingContentItems: PagingSource<*>?,
    type: Int,
    onItemClick: (LiveEvent) -> Unit,
    selectedItemId: Int?,
) {
    key(type) {
        val contentState = remember { mutableStateOf(ContentState.LOADING) }
        // Pages coming in recompose the grid, which then reads the source's state again.
        pagingContentItems?.linkListFlow()?.collectAsState()?.value
        SideEffect { updateContentState(pagingContentItems, selectedItemId ?: -1, contentState) }

        val screenWidth = LocalConfiguration.current.screenWidthDp.toFloat()
        val width = screenWidth * getMobileCardWidthPercentFromTotalByType(SourceDataType.LiveEventsBaseType)
        val cardSize = DpSize(width.dp, getMobileCardHeightByCardWidth(SourceDataType.LiveEventsBaseType, width).dp)
        val stubForLoading = remember { LiveEvent(id = -1, name = "") }
        val content = remember(pagingContentItems, selectedItemId, cardSize) {
            MobileLiveEventsVerticalGridStateContent(
                pagingContentItems,
                selectedItemId,
                { _, _, selectedId, item -> MobileLiveEventCard(item = item, isSelected = item.id == selectedId, cardSize = cardSize) },
                stubForLoading,
                cardSize,
                onItemClick,
            )
        }
        Box(modifier = modifier) {
            content(contentState.value)
        }
    }
}

/**
 * A vertical grid of [pagingSource]'s items, as many [cardSize]-wide columns as fit, each cell
 * [gridCellHeightDp] high; it starts at [selectedItemId]. A position not loaded yet shows
 * [stubForLoading] (which takes no click); [contentItem] gets the cell's row, column, the selected
 * id and the item.
 */
@Composable
internal fun <T : BaseIdEntity> MobileSimpleVerticalGrid(
    pagingSource: PagingSource<*>,
    selectedItemId: Int?,
    contentItem: @Composable (Int, Int, Int?, T) -> Unit,
    stubForLoading: T,
    cardSize: Dp,
    onItemClick: (T) -> Unit,
    gridCellHeightDp: Dp,
    contentPadding: PaddingValues,
) {
    val list = pagingSource.linkListFlow().collectAsState().value as? List<*> ?: emptyList<Any?>()
    val startIndex = remember { list.indexOfFirst { (it as? BaseIdEntity)?.id == selectedItemId }.coerceAtLeast(0) }
    val gridState = rememberLazyGridState(startIndex)
    BoxWithConstraints {
        val columns = (maxWidth / cardSize).toInt().coerceAtLeast(1)
        LazyVerticalGrid(columns = GridCells.Fixed(columns), state = gridState, contentPadding = contentPadding) {
            items(list.size) { index ->
                LaunchedEffect(index) { pagingSource.loadPageIfNeed(index) }
                @Suppress("UNCHECKED_CAST")
                val item = list[index] as? T ?: stubForLoading
                Box(
                    modifier = Modifier
                        .height(gridCellHeightDp)
                        .clickable { if (item !== stubForLoading) onItemClick(item) },
                ) {
                    contentItem(index / columns, index % columns, selectedItemId, item)
                }
            }
        }
    }
}

/** A main screen filter's name ([itemTitle], a string resource). */
@Composable
internal fun MobileMainNavigationTitleText(itemTitle: Int, textColor: Color) {
    TextTitle1B14Bold(stringResource(itemTitle), color = textColor)
}
