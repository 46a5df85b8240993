/*
 * Builds the channel list container's modifier and connects the list's keys to the page indicator.
 * The indicator collector is created once per pair of indicator and shimmer controllers and is run
 * from a LaunchedEffect. The modifier's key filter turns channel and page keys into page moves.
 * stbTvListContentFocusAction is what the indicator calls to hand focus back to the grid.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.tv.foundation.lazy.grid.TvLazyGridState
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener
import com.tordanor.android.tv_ui.presentation.stb.compose.list.page_indicator.PageIndicatorController
import com.tordanor.android.tv_ui.presentation.stb.compose.list.shimmer.ShimmerController

/**
 * The channel list's frame: the channel and page keys pick a page on the page indicator, and the
 * indicator's choice moves the list (StbTvListParentModIndicatorCollector runs while it shows).
 */
@Composable
internal fun stbTvListParentModifier(
    modifier: Modifier,
    listState: TvLazyGridState,
    shimmerController: ShimmerController,
    indicatorController: PageIndicatorController,
    pageSize: Int,
    screenStateListener: StbBaseListScreenStateListener,
    pageIndicatorRequester: FocusRequester,
): Modifier {
    // Keyed only on the two controllers; a new pageSize, listener or list state with the same
    // controllers keeps the collector built earlier.
    val collector = remember(indicatorController, shimmerController) {
        StbTvListParentModIndicatorCollector(indicatorController, shimmerController, pageIndicatorRequester, pageSize, screenStateListener, listState)
    }
    // Cancelled when the list leaves composition or a new collector is built.
    LaunchedEffect(collector) { collector() }
    // A preview handler, so the focused grid never receives these keys.
    return modifier.onPreviewKeyEvent { event ->
        val step = when (event.key) {
            Key.ChannelUp, Key.PageUp -> -1
            Key.ChannelDown, Key.PageDown -> 1
            else -> 0
        }
        // Moves only on key-down, but key-up is consumed too. One ChannelDown press moves exactly
        // one page forward.
        if (step != 0 && event.type == KeyEventType.KeyDown) indicatorController.movePage(step)
        step != 0
    }
}

/** Gives the focus back from the page indicator (at the list's right) to the channels. */
internal fun stbTvListContentFocusAction(
    screenStateListener: StbBaseListScreenStateListener,
    localFocusManager: FocusManager,
): () -> Unit = { localFocusManager.moveFocus(FocusDirection.Left) }
