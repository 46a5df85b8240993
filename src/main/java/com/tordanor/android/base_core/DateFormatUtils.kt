package com.tordanor.android.base_core

import android.content.Context
import androidx.annotation.StringRes
import com.tordanor.android.base_core.domain.AppConfigProvider
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/**
 * Date and time conversions between the server's strings and the app's milliseconds, and the texts
 * the screens show. Days are the device zone's; words and AM/PM follow the default locale, which
 * the activity sets to the app's language; times of day follow the app's time format setting.
 */
object DateFormatUtils {

    /** The values of AppConfig.getTimeFormat(): the option's index in SystemProvider.getTimeFormatList. */
    const val TIME_FORMAT_24H = 0
    const val TIME_FORMAT_12H = 1

    private const val SECOND = 1_000L
    private const val MINUTE = 60 * SECOND
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    /** Rental times count a month as 30 days and a year as 12 such months. */
    private const val MONTH = 30 * DAY
    private const val YEAR = 12 * MONTH

    private const val FULL_DATE = "yyyy-MM-dd HH:mm:ss"
    private const val SHORT_DATE = "yyyy-MM-dd"

    /**
     * Reads a server date such as "2024-05-01T18:30:00Z" or "2024-05-01T18:30:00+02:00" to epoch ms.
     * With toZone, a date without an offset is read in the device's zone, else in UTC. An empty or
     * unreadable string gives 0.
     */
    fun parseFromStringToZDataFormat(stringDate: String, toZone: Boolean): Long {
        if (stringDate.isEmpty()) return 0L
        return runCatching { readMillis(stringDate, toZone) }.getOrDefault(0L)
    }

    /** Shifts a UTC time by the device zone's offset at that time, so it reads as local wall time. */
    fun resetTimeZoneOffset(timeInMillis: Long): Long =
        timeInMillis + TimeZone.getDefault().getOffset(timeInMillis)

    /** A server date (see parseFromStringToZDataFormat) as a Date; null for an empty string, throws if unreadable. */
    fun String.toDate(): Date? = if (isEmpty()) null else Date(readMillis(this, true))

    fun Date.formatTo(pattern: String): String = format(pattern, time)

    /** Time of day, "18:30" or "6:30 PM" by the time format setting. */
    fun formTimeString(context: Context, timeMillis: Long): String = timeOfDay(timeMillis)

    /** A programme's start or end time alone, as formTimeString writes it. */
    fun formProgrammeTimeSimplyStartOrEnd(context: Context, timeMillis: Long): String = timeOfDay(timeMillis)

    /** The time label of a guide grid column, as formTimeString writes it. */
    fun formTimeGridCellString(context: Context, timeMillis: Long): String = timeOfDay(timeMillis)

    /** The guide's day, e.g. "Wed, 1 May". */
    fun formEpgHeaderDateString(context: Context, timeMillis: Long): String = format("EEE, d MMM", timeMillis)

    /**
     * Time left, whatever its sign, in whole minutes rounded up: under an hour minutesRes with the
     * minutes, else hoursRes with the hours and the remaining minutes.
     */
    fun formLeftTimeWithHoursMinuteFormat(
        context: Context,
        leftTime: Long,
        @StringRes minutesRes: Int,
        @StringRes hoursRes: Int,
    ): String {
        val minutes = (abs(leftTime) + MINUTE - 1) / MINUTE
        return if (minutes < 60) context.getString(minutesRes, minutes)
        else context.getString(hoursRes, minutes / 60, minutes % 60)
    }

    /**
     * A player position or length, e.g. "1:05:09" or "05:09". Hours are shown when there are any or
     * when withHours is set; each padded part has two digits.
     */
    fun formVideoTimeStringByDuration(
        duration: Long,
        withHours: Boolean,
        separator: String,
        padHours: Boolean,
        padMinutes: Boolean,
        padSeconds: Boolean,
    ): String {
        val seconds = duration / SECOND
        fun part(value: Long, pad: Boolean) = if (pad) value.toString().padStart(2, '0') else value.toString()
        val minutesSeconds = part(seconds % 3600 / 60, padMinutes) + separator + part(seconds % 60, padSeconds)
        return if (withHours || seconds >= 3600) part(seconds / 3600, padHours) + separator + minutesSeconds
        else minutesSeconds
    }

    /** A length such as "01:29:00" or "45:10" in ms; 0 if a part is not a number. */
    fun getMillisFromVideoTimeString(time: String): Long =
        time.split(":").fold(0L) { total, part -> total * 60 + (part.trim().toLongOrNull() ?: return 0L) } * SECOND

    fun getYearsMouthsFromMillis(millis: Long, yearName: String, monthName: String): String =
        amounts(millis, YEAR to yearName, MONTH to monthName)

    fun getMonthFromMillis(millis: Long, monthName: String): String = amounts(millis, MONTH to monthName)

    fun getMouthsDaysFromMillis(millis: Long, dayName: String, monthName: String): String =
        amounts(millis, MONTH to monthName, DAY to dayName)

    fun getDaysFromMillis(millis: Long, dayName: String): String = amounts(millis, DAY to dayName)

    fun getDayHoursFromMillis(millis: Long, dayName: String, hourName: String): String =
        amounts(millis, DAY to dayName, HOUR to hourName)

    fun getHoursFromMillis(millis: Long, hourName: String): String = amounts(millis, HOUR to hourName)

    fun getHoursMinuteFromMillis(millis: Long, hourName: String, minuteName: String): String =
        amounts(millis, HOUR to hourName, MINUTE to minuteName)

    fun getMinutesFromMillis(millis: Long, minuteName: String): String = amounts(millis, MINUTE to minuteName)

    fun isToday(timeMillis: Long): Boolean = localDate(timeMillis) == LocalDate.now()

    fun isTomorrow(timeMillis: Long): Boolean = localDate(timeMillis) == LocalDate.now().plusDays(1)

    /** The first ms of the local day the time falls on. */
    fun formatMillisToMillisOfStartDay(timeMillis: Long): Long = startOfDay(localDate(timeMillis))

    /** The first ms of the local day that was the given days before today. */
    fun getStartOfCurrentDayTimeMinusDaysInMillisWithOfset(days: Int): Long =
        startOfDay(LocalDate.now().minusDays(days.toLong()))

    /** The last ms of the local day that comes the given days after today. */
    fun getEndOfCurrentDayTimePlusDaysInMillisWithOfset(days: Int): Long =
        startOfDay(LocalDate.now().plusDays(days + 1L)) - 1

    /** The statistics endpoint's time, "2024-05-01 18:30:00" in UTC. */
    fun formSimpleDateForAnalytic(timeMillis: Long): String = format(FULL_DATE, timeMillis, TimeZone.getTimeZone("UTC"))

    /** A log line's time, "18:30:05.123". */
    fun formSimpleTime(timeMillis: Long): String = format("HH:mm:ss.SSS", timeMillis)

    /** A server date as "2024-05-01 18:30:00" in the given zone; "" if unreadable. */
    fun fromDateToTimeZoneDate(date: String, timeZone: TimeZone): String =
        runCatching { format(FULL_DATE, readMillis(date, false), timeZone) }.getOrDefault("")

    /** A server date's day, "2024-05-01", in the given zone; "" if unreadable. */
    fun fromDateToTimeZoneShortDate(date: String, timeZone: TimeZone): String =
        runCatching { format(SHORT_DATE, readMillis(date, false), timeZone) }.getOrDefault("")

    /** Now, as fromDateToTimeZoneDate writes it, in the device's zone. */
    fun getCurrentTime(): String = format(FULL_DATE, System.currentTimeMillis())

    /** Today, as fromDateToTimeZoneShortDate writes it, in the device's zone. */
    fun getCurrentTimeShort(): String = format(SHORT_DATE, System.currentTimeMillis())

    private fun readMillis(stringDate: String, toZone: Boolean): Long =
        runCatching { OffsetDateTime.parse(stringDate).toInstant().toEpochMilli() }.getOrElse {
            LocalDateTime.parse(stringDate).atZone(if (toZone) ZoneId.systemDefault() else ZoneOffset.UTC)
                .toInstant().toEpochMilli()
        }

    private fun timeOfDay(timeMillis: Long): String =
        format(if (AppConfigProvider.config.getTimeFormat() == TIME_FORMAT_12H) "h:mm a" else "HH:mm", timeMillis)

    private fun format(pattern: String, timeMillis: Long, zone: TimeZone = TimeZone.getDefault()): String =
        SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = zone }.format(Date(timeMillis))

    /** "1 y 2 m": the first unit counts whole units of the time, each next one what the previous left. */
    private fun amounts(millis: Long, vararg units: Pair<Long, String>): String {
        var rest = millis
        return units.joinToString(" ") { (size, name) -> "${rest / size} $name".also { rest %= size } }
    }

    private fun localDate(timeMillis: Long): LocalDate =
        Instant.ofEpochMilli(timeMillis).atZone(ZoneId.systemDefault()).toLocalDate()

    private fun startOfDay(date: LocalDate): Long = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
}
