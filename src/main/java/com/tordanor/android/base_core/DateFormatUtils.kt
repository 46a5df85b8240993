package com.tordanor.android.base_core

import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.TimeZone

/** Date and time conversions between the server's strings and the app's milliseconds. */
object DateFormatUtils {

    /**
     * Reads a server date such as "2024-05-01T18:30:00Z" or "2024-05-01T18:30:00+02:00" to epoch ms.
     * With toZone, a date without an offset is read in the device's zone, else in UTC. An empty or
     * unreadable string gives 0.
     */
    fun parseFromStringToZDataFormat(stringDate: String, toZone: Boolean): Long {
        if (stringDate.isEmpty()) return 0L
        return runCatching { OffsetDateTime.parse(stringDate).toInstant().toEpochMilli() }
            .recoverCatching {
                val local = java.time.LocalDateTime.parse(stringDate)
                local.atZone(if (toZone) ZoneId.systemDefault() else ZoneId.of("UTC")).toInstant().toEpochMilli()
            }
            .getOrDefault(0L)
    }

    /** Shifts a UTC time by the device zone's offset at that time, so it reads as local wall time. */
    fun resetTimeZoneOffset(timeInMillis: Long): Long =
        timeInMillis + TimeZone.getDefault().getOffset(timeInMillis)
}
