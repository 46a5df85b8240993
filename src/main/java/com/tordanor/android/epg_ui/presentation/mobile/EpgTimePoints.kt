package com.tordanor.android.epg_ui.presentation.mobile

// Keeps only the time points that are more than 12 minutes away from the current time.
internal fun checkIsTimeLineVisible(currentTime: Long, timePoints: List<Long>): ArrayList<Long> =
    timePoints.filterTo(ArrayList()) {
        // A point exactly 12 min away, or equal to the current time, is dropped.
        if (currentTime > it) currentTime > it + 720_000L else currentTime < it - 720_000L
    }
