/*
 * Holds the arguments of one DrawMultiplyPrograms call and replays that call when invoked with a
 * Composer, so the same row of programmes can be composed again from the stored values, with the
 * stored changed value passed on.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import kotlin.jvm.functions.Function2

class DrawMultiplyProgramsContent(
    private val interval: TimeIntervalParams?,
    private val isFocusedValue: Boolean,
    private val isRowFocused: Boolean,
    private val timeFocused: Long,
    private val time: Long,
    private val programs: ListDto<SmartCatchUpProgrammeItem>,
    private val getCurrentTimeX: (Long) -> Float,
    private val isInEpgPreview: Boolean,
    private val globalStartPoint: Long,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(it: Composer, unchanged: Int) {
        val body: @Composable () -> Unit = {
            DrawMultiplyPrograms(
                interval = interval,
                isFocusedValue = isFocusedValue,
                isRowFocused = isRowFocused,
                timeFocused = timeFocused,
                time = time,
                programs = programs,
                getCurrentTimeX = getCurrentTimeX,
                isInEpgPreview = isInEpgPreview,
                globalStartPoint = globalStartPoint,
            )
        }
        // The composable lambda is run through unsafeCast as a function of Composer and Int. ORing
        // with 0x1 sets the lowest bit of the stored changed flags whatever they held, so a stored
        // 4 is sent as 5.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(it, changed or 0x1)
    }
}
