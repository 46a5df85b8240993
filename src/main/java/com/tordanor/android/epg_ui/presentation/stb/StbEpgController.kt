package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.epg_ui.presentation.EpgGlobalState
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuideStateEpg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

val LocalStbEpgController =
    compositionLocalOf<StbEpgControllerCommon> {
        // Reading this without a provider throws, so each STB EPG screen must provide a
        // controller.
        error("EpgController is undefined")
    }

/** What the STB guide's parts read from the guide's controller. */
interface StbEpgControllerCommon {
    val globalEpgState: StateFlow<EpgGlobalState>
    val source: PagingSource<*>?
}

/**
 * The STB guide's focus and scroll: the channel source the grid shows, the focused channel,
 * interval and time ([globalEpgState]), each channel's programmes split by interval
 * ([provideActiveStateHolderForEpg]), the clock the cells draw against ([timeFlow]) and the grid's
 * scroll position ([programGuideState]), moved to keep the focused row and interval in sight.
 */
class StbEpgController(
    val scope: CoroutineScope,
    val dimensionsNew: ProgramGuidePxDimensions,
    val previewRequester: FocusRequester? = null,
) : StbEpgControllerCommon {

    private val startInterval: TimeIntervalParams =
        dimensionsNew.intervals.firstOrNull { System.currentTimeMillis() in it.timeRange }
            ?: dimensionsNew.intervals.firstOrNull()
            ?: TimeIntervalParams(0, 0L..0L, 0..0, emptyList())

    /** Starts on the interval of the current time, which stands at the grid's left edge. */
    val programGuideState = ProgramGuideStateEpg { androidx.compose.ui.geometry.Offset(startInterval.xRange.first.toFloat(), 0f) }

    val _globalEpgState = MutableStateFlow(EpgGlobalState(timeFocused = System.currentTimeMillis(), interval = startInterval))
    override val globalEpgState: StateFlow<EpgGlobalState> = _globalEpgState

    private val sourceState = mutableStateOf<PagingSource<*>?>(null)
    override val source: PagingSource<*>? get() = sourceState.value

    private val _isScrollingActive = mutableStateOf(false)
    val isScrollingActive: State<Boolean> = _isScrollingActive

    private val _timeFlow = MutableStateFlow(System.currentTimeMillis())

    /** The clock the cells and the time line draw against, ticking every half minute. */
    fun timeFlow(): StateFlow<Long> = _timeFlow

    private val holders = HashMap<Int, StbIntervalDataHolder>()
    private var sourceJob: Job? = null
    private var scrollJob: Job? = null

    init {
        scope.launch {
            while (isActive) {
                delay(30_000L)
                _timeFlow.value = System.currentTimeMillis()
            }
        }
    }

    /** Shows another channel source: its programmes are followed as its pages load; focus goes to its first row. */
    fun updateSource(newSource: PagingSource<*>?) {
        if (newSource === sourceState.value) return
        sourceJob?.cancel()
        synchronized(holders) { holders.clear() }
        sourceState.value = newSource
        val first = newSource?.getDataList()?.firstOrNull() as? EpgItem
        _globalEpgState.value = _globalEpgState.value.copy(focusedChannelIndex = 0, lastFocusedChannelId = first?.id, lastSelectedEpgItem = first)
        if (newSource != null) {
            sourceJob = scope.launch {
                newSource.linkListFlow().collect { list -> onListChanged(list as List<*>) }
            }
        }
    }

    private fun onListChanged(list: List<*>) {
        list.forEach { item ->
            if (item is EpgItem) synchronized(holders) { holders[item.id] }?.update(item.smartCatchUpProgrammeItems)
        }
        val state = _globalEpgState.value
        val focused = list.getOrNull(state.focusedChannelIndex) as? EpgItem
        if (focused != null && focused != state.lastSelectedEpgItem) {
            _globalEpgState.value = state.copy(lastFocusedChannelId = focused.id, lastSelectedEpgItem = focused)
        }
    }

    /** The programmes of channel [id] by interval; made on first use from what the source holds. */
    fun provideActiveStateHolderForEpg(id: Int): StbIntervalDataHolder = synchronized(holders) {
        holders.getOrPut(id) {
            StbIntervalDataHolder(dimensionsNew).also { holder ->
                val item = source?.getDataList()?.firstOrNull { it.id == id } as? EpgItem
                holder.update(item?.smartCatchUpProgrammeItems)
            }
        }
    }

    /** The programme of the holder's channel running at the focused time, if any. */
    fun getProgram(holder: StbIntervalDataHolder): SmartCatchUpProgrammeItem? {
        val time = _globalEpgState.value.timeFocused
        return holder.programs?.firstOrNull { time >= it.date && time < it.endDate }
    }

    /** Moves the focus to row [index] (loading its page if needed) and scrolls the row into sight. */
    fun updateFocusedChannelIndex(index: Int, isInstant: Boolean) {
        val current = source
        current?.loadPageIfNeed(index)
        val item = current?.getDataList()?.getOrNull(index) as? EpgItem
        _globalEpgState.value = _globalEpgState.value.copy(
            focusedChannelIndex = index,
            lastFocusedChannelId = item?.id ?: _globalEpgState.value.lastFocusedChannelId,
            lastSelectedEpgItem = item ?: _globalEpgState.value.lastSelectedEpgItem,
        )
        val rowHeight = dimensionsNew.channelHeight + dimensionsNew.defaultPaddingForChannelsAndPrograms
        scrollTo(programGuideState.translateX, index * rowHeight, isInstant)
    }

    /** Moves the focus to [time] in [interval] (on [program] when there is one) and scrolls the interval into sight. */
    fun updateHorizontalValues(interval: TimeIntervalParams, time: Long, program: SmartCatchUpProgrammeItem?) {
        _globalEpgState.value = _globalEpgState.value.copy(interval = interval, timeFocused = program?.date ?: time)
        scrollTo(interval.xRange.first.toFloat(), programGuideState.translateY, false)
    }

    /** Focuses row [index] at once. */
    suspend fun scrollToChannel(index: Int) {
        updateFocusedChannelIndex(index, true)
    }

    private fun scrollTo(x: Float, y: Float, isInstant: Boolean) {
        scrollJob?.cancel()
        scrollJob = scope.launch {
            _isScrollingActive.value = true
            try {
                if (isInstant) programGuideState.snapTo(x, y) else programGuideState.animateTo(x, y)
            } finally {
                _isScrollingActive.value = false
            }
        }
    }
}
