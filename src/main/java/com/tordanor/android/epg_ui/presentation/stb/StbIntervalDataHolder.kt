package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import java.util.Collections
import kotlinx.coroutines.flow.MutableStateFlow

/** A channel's programmes by interval index, each list in time order. */
data class StbIntervalsMap(val map: Map<Int, List<SmartCatchUpProgrammeItem>>)

/**
 * One channel's programmes as the guide's cells read them: the whole list (null until its page
 * loads), split into the intervals each programme overlaps; the intervals whose cells wait for
 * them; and whether the channel has no programmes at all.
 */
class StbIntervalDataHolder(private val dimensions: ProgramGuidePxDimensions) {
    var programs: List<SmartCatchUpProgrammeItem>? = null
        private set
    var isNoProgramsByDefault: Boolean = false
        private set
    val activeIntervals: MutableSet<Int> = Collections.synchronizedSet(HashSet())
    val intervalsProgramsStateHolder = MutableStateFlow(StbIntervalsMap(emptyMap()))
    val intervalsMap: Map<Int, List<SmartCatchUpProgrammeItem>> get() = intervalsProgramsStateHolder.value.map

    fun update(list: List<SmartCatchUpProgrammeItem>?) {
        if (list == null || list == programs) return
        programs = list
        isNoProgramsByDefault = list.isEmpty()
        val sorted = list.sortedBy { it.date }
        val map = HashMap<Int, List<SmartCatchUpProgrammeItem>>()
        dimensions.intervals.forEach { interval ->
            val inInterval = sorted.filter { it.date <= interval.timeRange.last && it.endDate > interval.timeRange.first }
            if (inInterval.isNotEmpty()) map[interval.index] = inInterval
        }
        intervalsProgramsStateHolder.value = StbIntervalsMap(map)
    }
}

/** The programme a click on the guide chose, with its channel. */
data class StbEpgDialogData(
    val epgItem: com.tordanor.android.base_core.domain.tv_core.epg.EpgItem,
    val selectedProgram: SmartCatchUpProgrammeItem?,
)
