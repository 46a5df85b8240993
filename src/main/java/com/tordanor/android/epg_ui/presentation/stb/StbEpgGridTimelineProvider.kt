/*
 * Serves the geometry of the channel column and the timeline, with classId choosing the body.
 * Modes 0 and 1 list the channel rows a rectangle covers, and modes 2 and 6 build a Timeline item
 * at an interval's left edge. Mode 3 and every id from 7 up list the interval columns a rectangle
 * covers. Modes 4 and 5 convert a ProgramGuideItem with toMinaBoxItem. The grid content uses modes
 * 0, 6 and 7.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.ui.geometry.Rect
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuideItem
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.android.epg_ui.presentation.program_guide.toMinaBoxItem
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.round

// Several lambda bodies share this class; classId selects the body.
class `StbEpgGridKt$StbEpgGridComponentImplNew$6$6`(val dimensions: ProgramGuidePxDimensions, val classId: Int) : Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any {
        when (classId) {
            0 -> {
                val boxScreen = p1 as Rect
                val rowHeight = dimensions.channelHeight + dimensions.defaultPaddingForChannelsAndPrograms
                // These indexes are plain channel rows. With row height 100, top 250 and bottom
                // 420, plus padding 10 and timeline height 40 (470 in all), rows 2 to 5 are
                // listed.
                val start = floor(boxScreen.top / rowHeight).toInt()
                val end = ceil((boxScreen.bottom + dimensions.defaultPaddingForChannelsAndPrograms + dimensions.timelineHeight) / rowHeight).toInt()
                val container = ArrayList<Int>()
                for (item in start..end) {
                    container.add(item)
                }
                return container
            }
            1 -> {
                val boxScreen = p1 as Rect
                val rowHeight = dimensions.channelHeight + dimensions.defaultPaddingForChannelsAndPrograms
                val start = floor(boxScreen.top / rowHeight).toInt()
                val end = ceil((boxScreen.bottom + dimensions.defaultPaddingForChannelsAndPrograms + dimensions.timelineHeight) / rowHeight).toInt()
                val container = ArrayList<Int>()
                for (item in start..end) {
                    container.add(item)
                }
                return container
            }
            2 -> return ProgramGuideItem.Timeline(dimensions.intervals[p1 as Int].xRange.first)
            3 -> {
                val boxScreen = p1 as Rect
                // Column width here is twoHoursIntervalWidthPx, not the first interval's x range.
                val intervalWidth = (dimensions.twoHoursIntervalWidthPx).toFloat()
                val startIntervalIndex = floor(boxScreen.left / intervalWidth).toInt()
                // The right edge is rounded up: with width 400 and right 1700, the last column is
                // 5.
                val endIntervalIndex = ceil(boxScreen.right / intervalWidth).toInt()
                val container = ArrayList<Int>()
                for (item in startIntervalIndex..endIntervalIndex) {
                    container.add(item)
                }
                return container
            }
            // Modes 4 and 5 do the same conversion.
            4 -> return (p1 as ProgramGuideItem).toMinaBoxItem(dimensions)
            5 -> return (p1 as ProgramGuideItem).toMinaBoxItem(dimensions)
            6 -> return ProgramGuideItem.Timeline(dimensions.intervals[p1 as Int].xRange.first)
            else -> {
                val boxScreen = p1 as Rect
                val intervalWidth = (dimensions.twoHoursIntervalWidthPx).toFloat()
                val startIntervalIndex = floor(boxScreen.left / intervalWidth).toInt()
                // The right edge is rounded to nearest: right 1700 over width 400 ends at column
                // 4, and 1900 ends at column 5.
                val endIntervalIndex = round(boxScreen.right / intervalWidth).toInt()
                val container = ArrayList<Int>()
                for (item in startIntervalIndex..endIntervalIndex) {
                    container.add(item)
                }
                return container
            }
        }
    }

}
