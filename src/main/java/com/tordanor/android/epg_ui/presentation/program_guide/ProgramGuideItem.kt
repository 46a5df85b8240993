package com.tordanor.android.epg_ui.presentation.program_guide

/** What the guide places: a block of programmes, a channel, a time line cell, the marker, the corner. */
sealed class ProgramGuideItem {
    /** The programmes of channel [channelIndex] in the interval starting at [x] px. */
    data class ProgramBlock(val channelIndex: Int, val x: Int) : ProgramGuideItem()

    data class Channel(val index: Int) : ProgramGuideItem()

    /** The time line cell of the interval starting at [x] px. */
    data class Timeline(val x: Int) : ProgramGuideItem()

    /** The current-time marker at [x] px of the whole grid. */
    data class CurrentTime(val x: Float) : ProgramGuideItem()

    object TopCorner : ProgramGuideItem()
}

/** Where an item stands on the whole grid (px) and the axes it stays fixed on while the grid scrolls. */
class ProgramGuideBoxItem(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
    val lockHorizontally: Boolean = false,
    val lockVertically: Boolean = false,
)

/**
 * An item's box: programme blocks and time line cells right of the channel column, rows under the
 * time line; channels keep to the left edge, the time line and the marker to the top, the corner
 * to both.
 */
fun ProgramGuideItem.toMinaBoxItem(dimensions: ProgramGuidePxDimensions): ProgramGuideBoxItem {
    val rowHeight = dimensions.channelHeight + dimensions.defaultPaddingForChannelsAndPrograms
    val gridLeft = dimensions.channelWidth + dimensions.defaultPaddingForChannelsAndPrograms
    val gridTop = dimensions.timelineHeight + dimensions.defaultPaddingForChannelsAndPrograms
    return when (this) {
        is ProgramGuideItem.ProgramBlock -> ProgramGuideBoxItem(
            x = gridLeft + x,
            y = gridTop + channelIndex * rowHeight,
            width = dimensions.twoHoursIntervalWidthPx.toFloat(),
            height = dimensions.channelHeight,
        )
        is ProgramGuideItem.Channel -> ProgramGuideBoxItem(
            x = 0f,
            y = gridTop + index * rowHeight,
            width = dimensions.channelWidth,
            height = dimensions.channelHeight,
            lockHorizontally = true,
        )
        is ProgramGuideItem.Timeline -> ProgramGuideBoxItem(
            x = gridLeft + x,
            y = 0f,
            width = dimensions.twoHoursIntervalWidthPx.toFloat(),
            height = dimensions.timelineHeight,
            lockVertically = true,
        )
        is ProgramGuideItem.CurrentTime -> ProgramGuideBoxItem(
            x = x,
            y = 0f,
            width = dimensions.currentTimeWidth,
            height = Float.NaN,
            lockVertically = true,
        )
        ProgramGuideItem.TopCorner -> ProgramGuideBoxItem(
            x = 0f,
            y = 0f,
            width = dimensions.channelWidth,
            height = dimensions.timelineHeight,
            lockHorizontally = true,
            lockVertically = true,
        )
    }
}
