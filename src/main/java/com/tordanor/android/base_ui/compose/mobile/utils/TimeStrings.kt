package com.tordanor.android.base_ui.compose.mobile.utils

/** A playback position or duration in ms as "m:ss", or "h:mm:ss" from an hour on. */
fun toTimeString(timeMillis: Int): String {
    val totalSeconds = (timeMillis / 1000).coerceAtLeast(0)
    val hours = totalSeconds / 3600
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) {
        "%d:%02d:%02d".format(hours, minutes, seconds)
    } else {
        "%d:%02d".format(minutes, seconds)
    }
}
