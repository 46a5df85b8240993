/*
 * Handles each time value emitted for an extending programme cell. It rebuilds the time
 * description with formTimeDto and writes it to the shared timeDto state on the main thread only
 * when the new result changes what is displayed.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MobileEpgExtendingProgramWithForegroundInner(
    private val foregroundProgram: SmartCatchUpProgrammeItem,
    private val context: Context,
    private val startX: Float,
    private val endX: Float,
    private val getCurrentTimeX: (Long) -> Float,
    private val timeDto: MutableState<TimeStringDto>,
) : suspend (Long) -> Unit {

    override suspend fun invoke(currentTime: Long) {
        // An unchanged time is skipped. When no write happens, timeDto keeps its old currentTime,
        // so later ticks still compare against it. For example, with 1000 stored, ticks 1060 and
        // 1120 both recompute.
        if (currentTime != timeDto.value.currentTime) {
            val newTimeDto = formTimeDto(currentTime, foregroundProgram, context, getCurrentTimeX)

            // live programmes are always refreshed, others only when a day or live flag changes
            if (newTimeDto.isLive ||
                newTimeDto.isTomorrow != timeDto.value.isTomorrow ||
                newTimeDto.isToday != timeDto.value.isToday ||
                newTimeDto.isLive != timeDto.value.isLive
            ) {
                // The collector itself runs on IO, so the Compose state is written from the Main
                // dispatcher.
                withContext(Dispatchers.Main) { timeDto.value = newTimeDto }
            }
        }
    }
}
