package com.tordanor.android.live_events_ui.presentation.stb.compose.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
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
    source: PagingSource,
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
    // Only the item and its focus flag reach the card; the other three arguments are dropped.
    val content: @Composable (LiveEvent, Modifier, Boolean, Boolean, Int, () -> Unit) -> Unit = remember {
        { item, modifier, isFocused, _, _, _ ->
            StbLiveEventCard(item = item, cardSize = cardSize, modifier = modifier, isFocused = isFocused)
        }
    }
    // Draws nothing for any item, including null.
    val holder: @Composable (LiveEvent?, Modifier) -> Unit =
        remember { { _, _ -> } }
    StbBaseListScreenVerticalGridNew<LiveEvent>(
        dataSourceType = source,
        initialIndex = initialIndex,
        headerName = headerName,
        initialItem = initialItem,
        onEnterClick = handleDPadEnter,
        lazyStates = lazyStates,
        body = content,
        glowHorizontalPadding = cardSize.width,
        glowVerticalPadding = cardSize.height,
        cardContent = holder,
        screenStateListener = screenStateListener,
        modifier = Modifier,
        onExternalKeyEvents = onExternalKeyEvents,
        initialColumnCount = 4,
        fillGridWidth = false,
        true
    )
}
