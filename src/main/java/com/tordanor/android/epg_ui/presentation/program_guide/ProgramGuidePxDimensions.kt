package com.tordanor.android.epg_ui.presentation.program_guide

import com.tordanor.android.epg_ui.presentation.TimeIntervalParams

/**
 * The guide's sizes in px: the channel column and rows, the time line's height, the gap between
 * channels and programmes, the width of a two-hour interval, the current-time marker's width, and
 * the intervals the guide's time axis is made of.
 */
class ProgramGuidePxDimensions(
    val channelWidth: Float = 0f,
    val channelHeight: Float = 0f,
    val timelineHeight: Float = 0f,
    val defaultPaddingForChannelsAndPrograms: Float = 0f,
    val twoHoursIntervalWidthPx: Int = 0,
    val currentTimeWidth: Float = 0f,
    val intervals: List<TimeIntervalParams> = emptyList(),
)
