package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.runtime.MutableState
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import kotlin.reflect.KFunction
import kotlinx.coroutines.flow.StateFlow

/** The half-hour points (epoch ms) a mobile time line cell labels. */
data class MultipleTimelinePoints(val points: List<Long>)

/** The interval's half-hour points less those too close to the current time (the current-time line shows that one). */
@Suppress("UNCHECKED_CAST")
internal fun computeMobileTimeLinePoints(
    timeFlow: KFunction<*>,
    timeIntervalParams: TimeIntervalParams,
    drawPoints: MutableState<MultipleTimelinePoints?>,
) {
    val time = (timeFlow as () -> StateFlow<Long>).invoke().value
    drawPoints.value = MultipleTimelinePoints(checkIsTimeLineVisible(time, timeIntervalParams.halfHoursPoints))
}
