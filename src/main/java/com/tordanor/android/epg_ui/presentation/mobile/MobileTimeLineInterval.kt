/*
 * Waits for the next frame, then runs computeMobileTimeLinePoints on the IO dispatcher with
 * drawPoints as its target, so the point computation stays off the main thread.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.runtime.MutableState
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import kotlin.reflect.KFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.withContext

suspend fun mobileTimeLineInterval(
    timeFlow: KFunction<*>,
    timeIntervalParams: TimeIntervalParams,
    drawPoints: MutableState<MultipleTimelinePoints?>
) {
    awaitFrame()
    withContext(Dispatchers.IO) {
        computeMobileTimeLinePoints(
            timeFlow,
            timeIntervalParams,
            drawPoints
        )
    }
}
