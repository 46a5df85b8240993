/*
 * Runs the start-up work of one programme cell in a coroutine. It fills the cell's programs state
 * from the shared holder. If the holder has nothing yet, it marks the cell active, may request the
 * channel's page and follows the holder's flow for later values. It then mirrors the time flow
 * into the time state for as long as the coroutine lives.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.reflect.KFunction0

class StbProgramBlockCellLaunch(
    private val epgController: StbEpgController,
    private val holder: StbIntervalDataHolder,
    private val horizontalIndex: Int,
    private val channelIndex: Int,
    private val programs: MutableState<Any?>,
    private val timeFlow: KFunction0<StateFlow<Long>>,
    private val time: MutableLongState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(it: CoroutineScope) {
        // While scrolling, the cell only removes itself from activeIntervals and returns, so it
        // collects neither programs nor time.
        if (epgController.isScrollingActive.value) {
            holder.activeIntervals.remove(horizontalIndex)
            return
        }
        awaitFrame()
        // The lookup is skipped when the holder defaults to no programmes or the cell already has
        // programs.
        if (!holder.isNoProgramsByDefault && programs.value == null) {
            var programList: Any? = holder.intervalsProgramsStateHolder.value.map[horizontalIndex]
            if (programList != null) {
                programs.value = programList
            } else {
                if (!holder.isNoProgramsByDefault) holder.activeIntervals.add(horizontalIndex)

                // No programs in the holder yet: ask the source to load the channel's page
                if (holder.programs == null) {
                    epgController.source?.loadPageIfNeed(channelIndex)
                }

                // This collection runs in its own coroutine, so the time collection below starts
                // alongside it.
                it.launch {
                    holder.intervalsProgramsStateHolder.collect(
                            collector = StbProgramBlockCellCollector(
                                horizontalIndex,
                                programs,
                                0,
                            )
                    )
                }
            }
        }
        // Time is collected on the IO dispatcher, and StbProgramBlockCellTime writes each value
        // back on Main. collectLatest cancels a pending write when a newer value arrives.
        withContext(Dispatchers.IO) { timeFlow().collectLatest(StbProgramBlockCellTime(time)) }
    }
}
