/*
 * Computes the on-screen x of the current-time marker. gridXPositionHelperNew turns the time
 * elapsed since daysPoint.first into pixels. The result then moves right by the channel column,
 * the padding and half the hint text width, and left by the marker width.
 */
package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.epg_ui.presentation.gridXPositionHelperNew
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions

class `StbEpgGridKt$StbEpgGrid$getCurrentTimeXNew$1$1`(
    val daysPoint: Pair<Long, Long>,
    val dimensions: ProgramGuidePxDimensions,
    val currentTimeTextHintWidth: Int,
    val classId: Int
) : Function1<Long, Float> {
    // Every class id computes the same x position of the current-time marker.
    override fun invoke(currentTime: Long): Float {
        // currentTimeTextHintWidth / 2 is integer division, so a width of 45 adds 22.
        return gridXPositionHelperNew(
            currentTime - daysPoint.first,
            dimensions.twoHoursIntervalWidthPx
        ) + dimensions.channelWidth + dimensions.defaultPaddingForChannelsAndPrograms + currentTimeTextHintWidth / 2 - dimensions.currentTimeWidth
    }
}
