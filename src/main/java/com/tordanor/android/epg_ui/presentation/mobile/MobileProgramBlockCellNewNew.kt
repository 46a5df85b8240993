/*
 * Loads the programmes for one interval cell of the mobile grid into progLoaded. While scrolling,
 * it only drops the interval from the active set. Otherwise, one frame later, it either uses
 * programmes already cached in the holder, or it registers the interval, asks the source for page
 * cIndex when the holder has no programmes, and suspends while collecting the holder state.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.runtime.MutableState
import com.tordanor.android.epg_ui.presentation.EpgCompositeUiProgram
import com.tordanor.android.epg_ui.presentation.mobile.environments.MobileEpgController
import com.tordanor.android.epg_ui.presentation.mobile.environments.MobileIntervalDataHolder
import com.tordanor.android.epg_ui.presentation.stb.StbProgramBlockCellCollector
import kotlinx.coroutines.android.awaitFrame

@Suppress("UNCHECKED_CAST")
suspend fun mobileProgramBlockCellNewNew(
    controller: MobileEpgController,
    holder: MobileIntervalDataHolder,
    bIndex: Int,
    cIndex: Int,
    progLoaded: MutableState<List<EpgCompositeUiProgram>?>
) {
    if (controller.isScrollingActive.value) {
        holder.activeIntervals.remove(bIndex)
    } else {
        awaitFrame()
        // A cell that already has programmes needs nothing more.
        if (progLoaded.value != null) {
            return
        } else {
            var p = holder.intervalsProgramsStateHolder.value.map[bIndex]
            if (p != null) {
                // A cached map entry is used directly, so no collection starts for an interval
                // that is already loaded.
                progLoaded.value = p
            } else {
                if (holder.isNoProgramsByDefault == false) {
                    holder.activeIntervals.add(bIndex)
                }

                if (holder.programs == null) {
                    controller.source?.loadPageIfNeed(cIndex)
                }
                // Waits until the programmes of this interval show up in the holder
                holder.intervalsProgramsStateHolder.collect(StbProgramBlockCellCollector(bIndex, progLoaded as MutableState<Any?>, 2))
            }
        }
    }
}
