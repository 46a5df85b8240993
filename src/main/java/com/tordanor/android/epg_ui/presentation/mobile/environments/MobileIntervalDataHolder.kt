package com.tordanor.android.epg_ui.presentation.mobile.environments

import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.epg_core.EpgProgrammesState
import com.tordanor.android.epg_ui.presentation.EpgCompositeUiProgram
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import com.tordanor.android.epg_ui.presentation.gridXPositionHelperNew
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * One channel's programmes as the mobile guide's cells draw them: for each interval the cells
 * over its span (x in px from [gridStartPoint]), programmes too short to draw apart joined into a
 * group shown by the longest of them, gaps left as empty places. A channel without a guide id
 * ([hasEpg] false) has no programmes by default.
 */
class MobileIntervalDataHolder(
    val channelId: Int,
    private val intervals: List<TimeIntervalParams>,
    private val constMap: Map<EpgProgrammesState, String>,
    private val dimensions: ProgramGuidePxDimensions,
    private val scope: CoroutineScope,
    programs: List<SmartCatchUpProgrammeItem>?,
    private val gridStartPoint: Long,
    hasEpg: Boolean,
) {
    var programs: List<SmartCatchUpProgrammeItem>? = null
        private set
    var isNoProgramsByDefault: Boolean = !hasEpg
        private set
    val activeIntervals: MutableSet<Int> = Collections.synchronizedSet(HashSet())
    val intervalsProgramsStateHolder = MutableStateFlow(IntervalsMap(emptyMap()))
    val intervalsMap: Map<Int, List<EpgCompositeUiProgram>> get() = intervalsProgramsStateHolder.value.map

    init {
        update(programs)
    }

    /** Takes the channel's programmes (null while its page is not loaded) and splits them by interval. */
    fun update(list: List<SmartCatchUpProgrammeItem>?) {
        if (list == null || list == programs) return
        programs = list
        if (list.isEmpty()) isNoProgramsByDefault = true
        val sorted = list.sortedBy { it.date }
        val map = HashMap<Int, List<EpgCompositeUiProgram>>()
        intervals.forEach { interval -> map[interval.index] = formIntervalCells(interval, sorted) }
        intervalsProgramsStateHolder.value = IntervalsMap(map)
    }

    private fun x(time: Long): Float = gridXPositionHelperNew(time - gridStartPoint, dimensions.twoHoursIntervalWidthPx)

    private fun formIntervalCells(interval: TimeIntervalParams, sorted: List<SmartCatchUpProgrammeItem>): List<EpgCompositeUiProgram> {
        val start = interval.timeRange.first
        val end = interval.timeRange.last + 1
        val minWidth = dimensions.twoHoursIntervalWidthPx / 24f
        val cells = ArrayList<EpgCompositeUiProgram>()
        val group = ArrayList<SmartCatchUpProgrammeItem>()
        var cursor = start

        fun flushGroup() {
            if (group.isEmpty()) return
            val from = maxOf(group.first().date, start)
            val to = minOf(group.last().endDate, end)
            cells.add(EpgCompositeUiProgram.GroupPrograms(group.maxByOrNull { it.endDate - it.date }, x(from), x(to)))
            group.clear()
        }

        sorted.filter { it.date < end && it.endDate > start }.forEach { program ->
            val from = maxOf(program.date, start)
            val to = minOf(program.endDate, end)
            if (from > cursor) {
                flushGroup()
                cells.add(EpgCompositeUiProgram.NoProgram(x(cursor), x(from)))
            }
            if (x(to) - x(from) < minWidth) {
                group.add(program)
            } else {
                flushGroup()
                cells.add(EpgCompositeUiProgram.Program(program, x(from), x(to)))
            }
            cursor = maxOf(cursor, to)
        }
        flushGroup()
        if (cells.isNotEmpty() && cursor < end) cells.add(EpgCompositeUiProgram.NoProgram(x(cursor), x(end)))
        return cells
    }
}
