/*
 * Turns one time value into a TimeStringDto for the programme through formTimeDto. It publishes
 * the result to the shared state on the main dispatcher, but only when the cell has to change.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MobileEpgOneProgramExternalTimeSync(
    private val foregroundProgram: SmartCatchUpProgrammeItem,
    private val context: Context,
    private val startX: Float,
    private val endX: Float,
    private val getCurrentTimeX: (Long) -> Float,
    private val timeDto: MutableState<TimeStringDto>
) : suspend (Long) -> Unit {
    override suspend fun invoke(currentSyncTimeDto: Long) {
        // A value equal to the stored time ends the call early.
        if (currentSyncTimeDto == timeDto.value.currentTime) return
        val currentProgrammeTimeDto =
            formTimeDto(
                currentSyncTimeDto,
                foregroundProgram,
                context,
                getCurrentTimeX
            )

        // While the programme is live, every new time is published. Otherwise a write needs the
        // live, today or tomorrow flag to flip, so a tick inside a non-live programme that stays
        // today changes nothing.
        if ((currentProgrammeTimeDto.isLive != timeDto.value.isLive) || (currentProgrammeTimeDto.isLive) || (currentProgrammeTimeDto.isTomorrow != timeDto.value.isTomorrow) || (currentProgrammeTimeDto.isToday != timeDto.value.isToday)
        ) {
            withContext(Dispatchers.Main) {
                timeDto.value = currentProgrammeTimeDto
            }
        }
    }
}
