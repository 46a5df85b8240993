package com.tordanor.android.live_events_ui.presentation.stb.compose.list

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.DpSize

import androidx.tv.foundation.lazy.grid.TvLazyGridState
import androidx.tv.foundation.lazy.grid.rememberTvLazyGridState

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenVerticalGridNew

import kotlin.reflect.KFunction4

@Composable
fun StbLiveEventsListScreenContent(
    source: PagingSource<*>,
    initialIndex: Int,
    onActionFunc: KFunction4<LiveEvent, NavigationItems, SourceDataType, LiveEventStatus, Unit>,
    status: LiveEventStatus,
    currentType: SourceDataType,
    headerName: String,
    currentNavigation: NavigationItems,
    screenStateListener: StbBaseListScreenStateListener,
    focusPosition: Int,
    onExternalKeyEvents: (KeyEvent) -> Boolean
) {

    // Remembered without keys, so the same placeholder instance (id -1, blocked, empty name) is
    // passed to the grid on every recomposition.
    val initialItem: LiveEvent = remember { LiveEvent(isBlocked = true, id = -1, isFavorite = false, name = "") }
    // Remembered without keys: the handler keeps the onActionFunc, navigation, type and status
    // from the first composition, and later values are not picked up.
    val handleDPadEnter: (LiveEvent) -> Unit = remember {
        { item: LiveEvent ->
            onActionFunc(item, currentNavigation, currentType, status)
        }
    }

    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // Computed once from the first screen height; a later change in screenHeightDp does not resize
    // the cards.
    val cardSize: DpSize = remember { getStbCardSizeByType(SourceDataType.LiveEventsBaseType, screenHeightDp) }

    // focusPosition only sets the initial scroll position when the state is first created; later
    // values are ignored.
    val lazyStates: TvLazyGridState = rememberTvLazyGridState(focusPosition)
    // Only the item and its focus (read from its interaction source) reach the card; the other
    // three arguments are dropped.
    val content: @Composable (LiveEvent, Modifier, MutableInteractionSource, FocusRequester, @Composable () -> Unit, Int) -> Unit = remember {
        { item, modifier, interactionSource, _, _, _ ->
            val isFocused = interactionSource.collectIsFocusedAsState().value
            StbLiveEventCard(item = item, cardSize = cardSize, modifier = modifier, isFocused = isFocused)
        }
    }
    // The header below the title draws nothing.
    val holder: @Composable (Modifier, FocusRequester) -> Unit =
        remember { { _, _ -> } }
    StbBaseListScreenVerticalGridNew<LiveEvent>(
        source = source,
        // The grid starts at an id: the event at initialIndex.
        initSelectedItemId = (source.getDataList().getOrNull(initialIndex) as? LiveEvent)?.id,
        headerText = headerName,
        emptyListItem = initialItem,
        onItemClick = handleDPadEnter,
        gridState = lazyStates,
        card = content,
        cardWidth = cardSize.width,
        cardHeight = cardSize.height,
        headerContent = holder,
        stateListener = screenStateListener,
        modifier = Modifier,
        onExternalKeyEvents = onExternalKeyEvents,
        columnsCount = 4,
        isNeedSubscribeText = false,
        isNeedUpdateItemsCountAfterNewListApply = true
    )
}
