/*
 * Clears counterValues, waits 500 ms, then recomputes the countdown every 500 ms and publishes it
 * until formCounterValue reports the event has started.
 */
package com.tordanor.android.base_ui.compose.common

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun liveEventsCounterTimer(
    startTime: String,
    endTime: String,
    updateIsNeedLiveIndicator: (isNeedShow: Boolean) -> Unit,
    counterValues: MutableState<CounterValues?>
) {
    counterValues.value = null
    delay(500L)
    var isStarted = false
    while (isStarted.not()) {
        val value = formCounterValue(startTime, endTime)
        if (value.isStarted) {
            isStarted = true
            // The indicator is shown only if the event has started and not yet ended. The loop
            // then exits, so no later value is written.
            updateIsNeedLiveIndicator(value.isEnded.not())
            counterValues.value = value
        } else {
            updateIsNeedLiveIndicator(false)
            counterValues.value = value
            delay(500L)
        }
    }
}
