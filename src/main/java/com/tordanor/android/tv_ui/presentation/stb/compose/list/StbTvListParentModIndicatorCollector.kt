/*
 * Drives a shimmer-and-scroll sequence over a TV grid from page-indicator state changes. Each
 * emitted state is compared with the current shimmer flag. An unconsumed result with no shimmer
 * turns the shimmer on and sends focus to the indicator. A consumed result while the shimmer is on
 * selects and scrolls to that page's start item, waits, then turns the shimmer off. The shimmer
 * flag is the shared state that makes the two branches alternate.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose.list

import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.grid.TvLazyGridState
import com.tordanor.android.base_core.getStartPagePositionSubStyled
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener
import com.tordanor.android.tv_ui.presentation.stb.compose.list.page_indicator.PageIndicatorController
import com.tordanor.android.tv_ui.presentation.stb.compose.list.shimmer.ShimmerController
import com.tordanor.android.tv_ui.presentation.stb.compose.list.shimmer.ShimmerState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

class StbTvListParentModIndicatorCollector(
    private val indicatorController: PageIndicatorController,
    private val shimmerController: ShimmerController,
    private val pageIndicatorRequester: FocusRequester,
    private val pageSize: Int,
    private val screenStateListener: StbBaseListScreenStateListener,
    val listState: TvLazyGridState
) {
    // Shows the shimmer while a page is being picked, then scrolls to the picked page once it is consumed.
    suspend operator fun invoke() {
        // collectLatest cancels the running block when a new state arrives, so the scroll or the
        // 200 ms wait can be cut short before the shimmer is switched off.
        indicatorController.indicatorState.collectLatest { state ->
            if (!shimmerController.shimmerState.value.isActive && !state.isResultConsumed) {
                shimmerController._shimmerState.value = ShimmerState(true)
                pageIndicatorRequester.requestFocus()
            } else if (shimmerController.shimmerState.value.isActive && state.isResultConsumed) {
                val startPagePosition = getStartPagePositionSubStyled(
                    state.currentPage,
                    pageSize
                )
                // The listener gets the new selection before the grid scrolls to the same
                // position.
                screenStateListener.updateSelected(startPagePosition, null, null, false)
                listState.scrollToItem(startPagePosition)
                delay(200)
                shimmerController._shimmerState.value = ShimmerState(false)
            }
        }
    }
}
