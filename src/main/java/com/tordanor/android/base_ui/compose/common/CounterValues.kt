package com.tordanor.android.base_ui.compose.common

import com.tordanor.android.base_core.DateFormatUtils

/**
 * A live event's countdown: the days, hours, minutes and seconds left until it starts (two digits
 * each), and whether it has started and ended.
 */
data class CounterValues(
    val days: String,
    val hours: String,
    val minutes: String,
    val seconds: String,
    val isStarted: Boolean,
    val isEnded: Boolean,
)

/** The countdown to the server date [startTime] at [now]; after the start every part is "00". */
fun formCounterValue(startTime: String, endTime: String, now: Long = System.currentTimeMillis()): CounterValues {
    val start = DateFormatUtils.parseFromStringToZDataFormat(startTime, true)
    val end = DateFormatUtils.parseFromStringToZDataFormat(endTime, true)
    val leftSec = ((start - now).coerceAtLeast(0L)) / 1000L
    fun two(value: Long) = value.toString().padStart(2, '0')
    return CounterValues(
        days = two(leftSec / 86_400L),
        hours = two(leftSec / 3_600L % 24L),
        minutes = two(leftSec / 60L % 60L),
        seconds = two(leftSec % 60L),
        isStarted = now >= start,
        isEnded = now >= end,
    )
}
