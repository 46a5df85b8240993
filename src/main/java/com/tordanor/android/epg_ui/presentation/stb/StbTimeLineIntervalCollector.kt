/*
 * Maps each time from the flow to the half-hour points that checkIsTimeLineVisible reports and
 * writes them into drawPoints on the main dispatcher, but only when they differ from what is
 * stored. Both kind branches make the same call.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.MutableState
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import com.tordanor.android.epg_ui.presentation.mobile.checkIsTimeLineVisible
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class StbTimeLineIntervalCollector(
    private val timeIntervalParams: TimeIntervalParams,
    private val drawPoints: MutableState<List<Long>>,
    private val kind: Int,
) : FlowCollector<Long> {
    override suspend fun emit(time: Long) {
        val visiblePoints: List<Long> = when (kind) {
            0 -> checkIsTimeLineVisible(time, timeIntervalParams.halfHoursPoints)
            else -> checkIsTimeLineVisible(time, timeIntervalParams.halfHoursPoints)
        }

        // Matching size plus containsAll counts as unchanged, so a result that only reorders the
        // points causes no write and no redraw.
        if (visiblePoints.size != drawPoints.value.size || !drawPoints.value.containsAll(visiblePoints)) {
            withContext(Dispatchers.Main) {
                drawPoints.value = visiblePoints
            }
        }
    }
}
