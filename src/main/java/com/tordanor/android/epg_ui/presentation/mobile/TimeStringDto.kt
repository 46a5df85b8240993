package com.tordanor.android.epg_ui.presentation.mobile

/**
 * A programme's time text as a cell shows it: whether it starts today or tomorrow, whether it is
 * on now, the tick time ([currentTime], epoch ms) it was made at, and the text.
 */
data class TimeStringDto(
    val isToday: Boolean,
    val isTomorrow: Boolean,
    val isLive: Boolean,
    val currentTime: Long,
    val timeString: String,
)
