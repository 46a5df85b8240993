package com.tordanor.android.base_ui.compose.stb.base_details_screen

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.paging.PagingSource
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * A details screen's grid: one full-screen page per item of [pagingSource] (a missing item shows
 * [collectionElement]), drawn by [innerCompose] (item, page). The focus sits on the grid: Up/Down
 * move to the previous/next item, Left/Right move the fake focus along the selected page's buttons
 * ([generalFakeFocusEngine]), OK clicks the focused button; other keys go to [onKeyPressed].
 */
@Composable
fun <T : BaseNameEntity> StbBaseDetailsGrid(
    pagerState: PagerState,
    focusRequester: FocusRequester,
    collectionElement: T,
    pagingSource: PagingSource<T>,
    generalFakeFocusEngine: StbFakeFocusEngine,
    onKeyPressed: (KeyEvent) -> Boolean,
    innerCompose: @Composable (T, Int) -> Unit,
) {
    val listState by pagingSource.linkListFlow().collectAsState()
    @Suppress("UNCHECKED_CAST")
    val items = (listState as? List<T?>) ?: pagingSource.getDataList()
    val scope = rememberCoroutineScope()

    // The engine's selected item leads the pager; the page's item is the engine's selection.
    val selectedIndex = generalFakeFocusEngine.selectedItem.intValue
    LaunchedEffect(selectedIndex) {
        if (selectedIndex in items.indices) {
            pagingSource.loadPageIfNeed(selectedIndex)
            if (pagerState.currentPage != selectedIndex) pagerState.animateScrollToPage(selectedIndex)
            generalFakeFocusEngine.updateSelectedItem(items[selectedIndex] ?: collectionElement)
        }
    }

    val onKey: (KeyEvent) -> Boolean = remember(generalFakeFocusEngine, items.size, onKeyPressed) {
        { event ->
            val state = generalFakeFocusEngine.fakeFocusDetailsScreenState.value
            val selected = generalFakeFocusEngine.selectedItem.intValue
            when (event.key) {
                Key.DirectionUp, Key.DirectionDown -> {
                    if (event.type == KeyEventType.KeyDown) {
                        val next = selected + if (event.key == Key.DirectionUp) -1 else 1
                        if (next in 0 until items.size) generalFakeFocusEngine.scrollTo(next, true)
                    }
                    true
                }
                Key.DirectionLeft, Key.DirectionRight -> {
                    if (event.type == KeyEventType.KeyDown) {
                        val focusItems = state.fakeFocusItems
                        if (!focusItems.isNullOrEmpty()) {
                            val next = focusItems.indexOf(state.currentFocusItem ?: -1) +
                                if (event.key == Key.DirectionLeft) -1 else 1
                            if (next in focusItems.indices) generalFakeFocusEngine.resetCurrentFocus(focusItems[next])
                        }
                    }
                    true
                }
                Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> {
                    // The focused button collects the engine's clicks and runs its own action.
                    if (event.type == KeyEventType.KeyUp) {
                        @Suppress("UNCHECKED_CAST")
                        scope.launch { (generalFakeFocusEngine.clickEvents as MutableSharedFlow<Any>).emit(Unit) }
                    }
                    true
                }
                else -> onKeyPressed(event)
            }
        }
    }

    // The grid takes the focus once, when it enters the screen.
    DisposableEffect(Unit) {
        try {
            focusRequester.requestFocus()
        } catch (_: IllegalStateException) {
        }
        onDispose { }
    }

    VerticalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(focusRequester)
            .onKeyEvent(onKey)
            .focusable(),
        userScrollEnabled = false,
    ) { page ->
        // A null entry falls back to the stub, so the card never gets null.
        val item = items.getOrNull(page) ?: collectionElement
        // Keyed by the item id, so remembered card state stays with the item when items shift.
        key(item.id) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                innerCompose(item, page)
            }
        }
    }
}
