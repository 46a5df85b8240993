/*
 * Serves the geometry of the program blocks, with classId choosing the body. Modes 0 and 1 turn a
 * flat cell index into a ProgramBlock item. Mode 2 and every id from 4 up turn a visible rectangle
 * into the flat indexes of the cells it covers. Mode 3 gives an offset built from the interval
 * that holds the current time.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuideItem
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePositionProvider
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.round

// Several lambda bodies share this class; classId selects the body.
class `StbEpgGridKt$StbEpgGridComponentImplNew$6$1`(
    val twoHoursIntervalsCount: Int,
    val dimensions: ProgramGuidePxDimensions,
    val classId: Int
) : Function1<Any?, Any> {

    /**
     * Secondary constructor with the first two arguments swapped; both argument orders build the
     * same object.
     */
    constructor(dimensions: ProgramGuidePxDimensions, twoHoursIntervalsCount: Int, classId: Int) :
            this(twoHoursIntervalsCount, dimensions, classId)

    override fun invoke(boxScreen: Any?): Any {
        when (classId) {
            0 -> return invokeInt(boxScreen as Int)
            1 -> return invokeInt(boxScreen as Int)
            2 -> return invokeRect(boxScreen as Rect)
            3 -> return invokeUtil(boxScreen as ProgramGuidePositionProvider)
            else -> return invokeRect(boxScreen as Rect)
        }
    }

    private fun invokeInt(rowIndex: Int): Any {
        // Kotlin's % keeps the sign, so a negative index gives a negative interval. Only mode 0
        // clamps it to 0: with 12 intervals, -3 becomes channel 0, interval 0.
        val channelIndex = rowIndex / twoHoursIntervalsCount
        var intervalIndex = rowIndex % twoHoursIntervalsCount
        if (classId == 0) intervalIndex = if (intervalIndex < 0) 0 else intervalIndex
        val intervalParams = dimensions.intervals[intervalIndex]
        // The item's x is the left edge of its interval.
        return ProgramGuideItem.ProgramBlock(channelIndex, intervalParams.xRange.first)
    }

    private fun invokeRect(getVisibleRect: Rect): List<Int> {
        // A row is one channel height plus the padding. The bottom edge is extended by the padding
        // and the timeline height before rows are counted.
        val rowHeight = dimensions.channelHeight + dimensions.defaultPaddingForChannelsAndPrograms
        val visibleBottom = getVisibleRect.bottom + dimensions.defaultPaddingForChannelsAndPrograms + dimensions.timelineHeight
        val startRow = floor(getVisibleRect.top / rowHeight).toInt()
        // Mode 2 rounds the last row up, and the other modes round to nearest. With row height
        // 100, top 250 and an extended bottom of 540, rows run 2 to 6 in mode 2 and 2 to 5
        // otherwise.
        val endRow =
            if (classId == 2) ceil(visibleBottom / rowHeight).toInt()
            else round(visibleBottom / rowHeight).toInt()
        val rows = ArrayList<Int>()
        for (row in startRow..endRow) {
            rows.add(row * twoHoursIntervalsCount)
        }
        // The interval width comes from the first interval's x range, so every column is treated
        // as that wide.
        val intervalWidth = dimensions.intervals.first().xRange.run {
            last - first
        }.toFloat()
        val startIntervalIndex = floor(getVisibleRect.left / intervalWidth).toInt()
        // classId 2 also takes the interval before the first visible one
        val startX = if (classId == 2 && startIntervalIndex != 0) startIntervalIndex - 1 else startIntervalIndex
        val endX = ceil(getVisibleRect.right / intervalWidth).toInt()

        val range = startX..endX
        val container = ArrayList<Int>()
        for (rowStart in rows) {
            for (column in range) {
                // Each index is column + row * twoHoursIntervalsCount. With width 400, left 900
                // and right 1700, mode 2 covers columns 1 to 5 and the other modes 2 to 5, so with
                // 12 intervals row 2 yields 25 to 29 or 26 to 29.
                container.add(column + rowStart)
            }
        }
        return container
    }

    private fun invokeUtil(positionProvider: ProgramGuidePositionProvider): Any {
        // first throws NoSuchElementException when no interval's time range holds the current
        // time.
        val currentIntervalParams = dimensions.intervals.first { interval -> System.currentTimeMillis() in interval.timeRange }
        // x is the current interval's left edge minus the channel width. y is the channel height
        // times twoHoursIntervalsCount, plus the padding.
        return Offset(
            x = currentIntervalParams.xRange.first.toFloat() - dimensions.channelWidth,
            y = dimensions.channelHeight * twoHoursIntervalsCount + dimensions.defaultPaddingForChannelsAndPrograms
        )
    }
}
