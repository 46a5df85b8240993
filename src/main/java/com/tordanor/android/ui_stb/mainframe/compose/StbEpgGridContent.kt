/*
 * Shows the programme guide grid, with its row count taken from the guide controller's data source
 * and its column count from the dimension intervals. When a channel scroll position is supplied,
 * it also scrolls the controller to that channel and moves focus into the grid. The remaining
 * arguments, such as click and scroll callbacks, focus requesters, the selected cell and the
 * initial index, pass straight through to StbEpgGrid.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.android.epg_ui.presentation.stb.StbEpgController
import com.tordanor.android.epg_ui.presentation.stb.StbEpgGrid
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlin.reflect.KFunction

class StbEpgGridContent(
    private val scrollPosition: Int?,
    private val dimensions: ProgramGuidePxDimensions,
    private val mediaViewModel: StbMediaViewModel,
    private val onProgramClick: KFunction<Unit>,
    private val onChannelClick: KFunction<Unit>,
    private val epgController: StbEpgController,
    private val selectedCell: Pair<Int, Int>,
    private val gridFocusRequester: FocusRequester,
    private val topFocusRequester: FocusRequester,
    private val bottomFocusRequester: FocusRequester,
    private val onScroll: KFunction<Unit>,
    private val initialIndex: Int?,
) {

    @Composable
    operator fun invoke() {
        // The effect is keyed on scrollPosition, so it runs on first composition and then only
        // when the position changes. Focus is requested after the scroll call, and a null position
        // does nothing.
        LaunchedEffect(scrollPosition) {
            if (scrollPosition != null) {
                epgController.scrollToChannel(scrollPosition)
                gridFocusRequester.requestFocus()
            }
        }
        // The row count falls back to 0 when the controller has no source or no data list, so a
        // missing source yields an empty grid.
        StbEpgGrid(
            dimensions,
            mediaViewModel,
            onProgramClick,
            onChannelClick,
            epgController.source?.getDataList()?.size ?: 0,
            dimensions.intervals.size,
            selectedCell,
            gridFocusRequester,
            topFocusRequester,
            bottomFocusRequester,
            onScroll,
            initialIndex,
        )
    }
}
