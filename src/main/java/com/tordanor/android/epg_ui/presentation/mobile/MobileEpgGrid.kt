/*
 * Lays out the phone guide as a ProgramGuide with five kinds of slot: programme cells, channel
 * cells, time line cells, the current-time line and the top corner. Programme cells share one flat
 * index of channelsCount × interval count, so dividing by the interval count gives the channel row
 * and the remainder gives the column. Every slot reads the channel list, the clock and the grid's
 * start point from one controller, so a LocalMobileEpgController must be provided before the grid
 * is composed.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.epg_ui.presentation.EpgCompositeUiProgram
import com.tordanor.android.epg_ui.presentation.mobile.environments.LocalMobileEpgController
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuide
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuideItem
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.android.epg_ui.presentation.stb.`StbEpgGridKt$StbEpgGridComponentImplNew$6$1`
import com.tordanor.android.epg_ui.presentation.stb.`StbEpgGridKt$StbEpgGridComponentImplNew$6$4`
import com.tordanor.android.epg_ui.presentation.stb.`StbEpgGridKt$StbEpgGridComponentImplNew$6$6`
import com.tordanor.android.epg_ui.presentation.stb.`StbEpgGridKt$StbEpgGridComponentImplNew$6$8`
import com.tordanor.android.epg_ui.presentation.stb.`StbEpgGridKt$StbEpgGrid$getCurrentTimeXNew$1$1`

/**
 * The phone guide over the controller the screen provides ([LocalMobileEpgController]): the
 * programme cells of each channel and interval, the channels down the left, the time line across
 * the top, the current-time line and the date corner, scrolled by dragging. A programme cell's
 * click hands its channel and programme (a group's foreground one, an empty interval's placeholder)
 * to [onProgramClick]; a locked or blocked channel's cell hands its channel to
 * [onSpecialStateClick]; a channel's click makes it the chosen one.
 */
@Composable
fun MobileEpgGrid(
    modifier: Modifier,
    dimensions: ProgramGuidePxDimensions,
    channelsCount: Int,
    onProgramClick: (EpgItem, SmartCatchUpProgrammeItem?) -> Unit,
    onSpecialStateClick: (EpgItem) -> Unit,
) {
    val controller = LocalMobileEpgController.current
    val twoHoursIntervalsCount = dimensions.intervals.size
    val density = LocalDensity.current
    // One dp rounded to whole px, handed to each programme cell as its column width.
    val colWidth = with(density) { 1.dp.roundToPx() }
    // Built once per dimensions from the grid's time span and the marker's top-part width. The
    // span runs from the start point to the last interval's last ms, or to 0 when there are no
    // intervals. It maps a time to the x that places the current-time line.
    val getCurrentTimeXNew = remember(dimensions) {
        `StbEpgGridKt$StbEpgGrid$getCurrentTimeXNew$1$1`(Pair(controller.gridStartPoint, dimensions.intervals.lastOrNull()?.timeRange?.last ?: 0L), dimensions, controller.currentTimeTopPartWidthPx, 1)
    }
    // Maps ms since the grid start to x. For example, one hour after the start with a 1,440 px
    // interval width gives 3,600,000 × 1440 / 7,200,000 = 720 px.
    val getCurrentTimeX: (Long) -> Float = remember(dimensions) {
        { time: Long -> MobileEpgHelper.gridXPositionHelperNew(time - controller.gridStartPoint, dimensions.twoHoursIntervalWidthPx) }
    }
    // Reads the time flow's value on each call rather than once, so each layout pass places the
    // line at the latest time the controller holds.
    val currentTimeLambda: () -> Float = remember(getCurrentTimeXNew) { { getCurrentTimeXNew(controller.timeFlow().value) } }
    val paddingInDp = 4f

    ProgramGuide(
        modifier = modifier.fillMaxSize(),
        state = controller.programGuideState,
        dimensions = dimensions,
        userScrollEnabled = true,
    ) {
        // One slot per channel and interval. With 3 intervals, index 7 is channel 2, interval 1.
        // The slot draws nothing while its row's channel is missing from the loaded list or is not
        // an EpgItem.
        programsBlock(
            count = channelsCount * twoHoursIntervalsCount,
            layoutInfo = { index -> `StbEpgGridKt$StbEpgGridComponentImplNew$6$1`(twoHoursIntervalsCount, dimensions, 1).invoke(index) as ProgramGuideItem },
            itemContent = { index ->
                val channelIndex = index / twoHoursIntervalsCount
                val intervalIndex = index % twoHoursIntervalsCount
                val epgItem = controller.source?.getDataList()?.getOrNull(channelIndex) as? EpgItem
                if (epgItem != null) key(epgItem.id) {
                    // Turns what a cell reports into the programme passed on. A single programme
                    // passes itself, and a group passes its foreground programme, which may be
                    // null. A Triple passes its third part if that is a programme item and null
                    // otherwise. Any other value is dropped.
                    val onCompositeProgramClick: (Any) -> Unit = { clicked ->
                        when (clicked) {
                            is EpgCompositeUiProgram.Program -> onProgramClick(epgItem, clicked.program)
                            is EpgCompositeUiProgram.GroupPrograms -> onProgramClick(epgItem, clicked.foregroundProgram)
                            is Triple<*, *, *> -> onProgramClick(epgItem, clicked.third as? SmartCatchUpProgrammeItem)
                        }
                    }
                    // Each cell is keyed by channel id, so its remembered state follows the
                    // channel rather than the slot when rows shift.
                    MobileProgramBlockCellNewNew(
                        intervalIndex,
                        dimensions.intervals[intervalIndex].xRange.first,
                        colWidth,
                        onCompositeProgramClick,
                        onSpecialStateClick,
                        epgItem,
                        controller::timeFlow,
                        getCurrentTimeX,
                        dimensions.intervals[intervalIndex],
                        channelIndex,
                    )
                }
            },
            visibleItems = { rect ->
                @Suppress("UNCHECKED_CAST")
                `StbEpgGridKt$StbEpgGridComponentImplNew$6$1`(dimensions, twoHoursIntervalsCount, 5).invoke(rect) as List<Int>
            },
        )
        // One channel cell per row, keyed by the channel's id; a channel's click goes to the
        // controller's onChannelClick.
        channels(
            count = channelsCount,
            layoutInfo = { index -> `StbEpgGridKt$StbEpgGridComponentImplNew$6$4`.INSTANCE.invoke(index) as ProgramGuideItem },
            itemContent = { index ->
                key(controller.source?.getDataList()?.getOrNull(index)?.id) {
                    remember(controller) { `StbEpgGridKt$StbEpgGridComponentImplNew$6$8`(controller, paddingInDp, controller::onChannelClick) }
                        .invoke(index, currentComposer, 0)
                }
            },
            visibleItems = { rect ->
                @Suppress("UNCHECKED_CAST")
                `StbEpgGridKt$StbEpgGridComponentImplNew$6$6`(dimensions, 1).invoke(rect) as List<Int>
            },
        )
        timeline(
            count = twoHoursIntervalsCount,
            layoutInfo = { index -> `StbEpgGridKt$StbEpgGridComponentImplNew$6$6`(dimensions, 2).invoke(index) as ProgramGuideItem },
            itemContent = { index ->
                remember(controller) { `StbEpgGridKt$StbEpgGridComponentImplNew$6$8`(dimensions, controller, 0f, 2) }.invoke(index, currentComposer, 0)
            },
            visibleItems = { rect ->
                @Suppress("UNCHECKED_CAST")
                `StbEpgGridKt$StbEpgGridComponentImplNew$6$6`(dimensions, 3).invoke(rect) as List<Int>
            },
        )
        // Laid out at the x given by currentTimeLambda; the line gets the same time-to-x mapping
        // and the time flow.
        currentTime(
            layoutInfo = { ProgramGuideItem.CurrentTime(currentTimeLambda()) },
            itemContent = {
                MobileCurrentTimeLine(Modifier, { time -> getCurrentTimeXNew(time.toLong()) }, controller::timeFlow, currentTimeLambda, controller.currentTimeTopPartWidthPx)
            },
        )
        topCorner {
            // The corner shows the controller's current time, read each time the cell asks for it.
            MobileTopCornerCell(Modifier.fillMaxSize(), { controller.timeFlow().value }, 0.dp)
        }
    }
}
