package com.tordanor.android.epg_ui.presentation.mobile.environments

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.epg_core.EpgProgrammesState
import com.tordanor.android.epg_ui.presentation.EpgGlobalState
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuideStateEpg
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The mobile guide's state: the channel source it shows, the chosen channel ([epgState]), each
 * channel's cells by interval ([intervalStateHolders], one per channel, made by the first cell of
 * the channel), the clock the cells draw against ([timeFlow]), the guide's scroll position
 * ([programGuideState], [initialOffset] where it starts) and the guide's placeholder texts
 * ([constMap]). [currentTimeTopPartWidthPx] is the width of the current-time line's label, which the
 * line stands under.
 */
class MobileEpgController(
    val currentTimeTopPartWidthPx: Int,
    val scope: CoroutineScope,
    val initialOffset: Offset,
    val programGuideState: ProgramGuideStateEpg,
    source: PagingSource<*>?,
    val constMap: HashMap<EpgProgrammesState, String>,
    val dimensionsNew: ProgramGuidePxDimensions,
    val gridStartPoint: Long,
) {
    private val sourceState = mutableStateOf(source)
    val source: PagingSource<*>? get() = sourceState.value

    val intervalStateHolders: MutableList<MobileIntervalDataHolder> = CopyOnWriteArrayList()

    private val startInterval: TimeIntervalParams =
        dimensionsNew.intervals.firstOrNull { System.currentTimeMillis() in it.timeRange }
            ?: dimensionsNew.intervals.firstOrNull()
            ?: TimeIntervalParams(0, 0L..0L, 0..0, emptyList())

    private val _epgState = MutableStateFlow(EpgGlobalState(timeFocused = System.currentTimeMillis(), interval = startInterval))

    /** The chosen channel (its row stands out) and the interval in sight. */
    fun epgState(): StateFlow<EpgGlobalState> = _epgState

    private val _timeFlow = MutableStateFlow(System.currentTimeMillis())

    /** The clock the cells and the current-time line draw against, ticking every half minute. */
    fun timeFlow(): StateFlow<Long> = _timeFlow

    private val _isScrollingActive = mutableStateOf(false)
    val isScrollingActive: State<Boolean> = _isScrollingActive

    private var sourceJob: Job? = null
    private var scrollJob: Job? = null

    init {
        scope.launch {
            while (isActive) {
                delay(30_000L)
                _timeFlow.value = System.currentTimeMillis()
            }
        }
        follow(source)
    }

    /** Shows another channel source; its channels' programmes are followed as its pages load. */
    fun updateSource(newSource: PagingSource<*>?) {
        if (newSource === sourceState.value) return
        intervalStateHolders.clear()
        sourceState.value = newSource
        follow(newSource)
    }

    private fun follow(newSource: PagingSource<*>?) {
        sourceJob?.cancel()
        if (newSource == null) return
        sourceJob = scope.launch {
            newSource.linkListFlow().collect { list ->
                (list as List<*>).forEach { item ->
                    if (item is EpgItem) intervalStateHolders.firstOrNull { it.channelId == item.id }?.update(item.smartCatchUpProgrammeItems)
                }
            }
        }
    }

    /** A channel cell's click: the channel becomes the chosen one. */
    fun onChannelClick(epgItem: EpgItem) {
        _epgState.value = _epgState.value.copy(lastFocusedChannelId = epgItem.id, lastSelectedEpgItem = epgItem)
    }

    /** Scrolls the guide so that row [index] stands at the top. */
    fun scrollToChannel(index: Int) {
        val rowHeight = dimensionsNew.channelHeight + dimensionsNew.defaultPaddingForChannelsAndPrograms
        scrollJob?.cancel()
        scrollJob = scope.launch {
            _isScrollingActive.value = true
            try {
                programGuideState.snapTo(programGuideState.translateX, index * rowHeight)
            } finally {
                _isScrollingActive.value = false
            }
        }
    }
}
