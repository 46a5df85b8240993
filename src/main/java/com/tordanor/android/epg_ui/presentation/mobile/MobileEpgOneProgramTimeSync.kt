/*
 * Converts each time value from the flow into a TimeStringDto for this programme with formTimeDto.
 * It stores the result in the shared state, on the main dispatcher, only while the programme is
 * live or when a day flag changes.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MobileEpgOneProgramTimeSync(
    private val foregroundProgram: SmartCatchUpProgrammeItem,
    private val context: Context,
    private val startX: Float,
    private val endX: Float,
    private val getCurrentTimeX: (Long) -> Float,
    private val timeDto: MutableState<TimeStringDto>
) : suspend (Long) -> Unit {
    override suspend fun invoke(currentSyncTimeDto: Long) {
        // Returns at once if the time equals the stored one.
        if (currentSyncTimeDto == timeDto.value.currentTime) return
        val currentProgrammeTimeDto =
            formTimeDto(
                currentSyncTimeDto,
                foregroundProgram,
                context,
                getCurrentTimeX
            )

        // A live result is stored every time. Otherwise a write needs a change in the live, today
        // or tomorrow flag, as when a programme stops being live.
        if ((currentProgrammeTimeDto.isLive != timeDto.value.isLive) || (currentProgrammeTimeDto.isLive) || (currentProgrammeTimeDto.isTomorrow != timeDto.value.isTomorrow) || (currentProgrammeTimeDto.isToday != timeDto.value.isToday)
        ) {
            withContext(Dispatchers.Main) {
                timeDto.value = currentProgrammeTimeDto
            }
        }
    }
}
