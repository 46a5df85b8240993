/*
 * Checks DateFormatUtils' conversions under a fixed zone and locale. Before sets Europe/Berlin and
 * US; After restores the values saved when the test instance was built, so later tests keep the
 * JVM defaults. The instant evening is reused across the tests, which cover times of day under
 * both time-format settings, day boundaries across the daylight-saving switch, video durations,
 * rental durations and server-date parsing. evening is parsed before the zone is fixed, but its
 * text carries Z, so the default zone cannot shift it. The time-format setting comes from
 * installTestAppConfig.
 */
package com.tordanor.android.base_core

import android.content.ContextWrapper
import com.tordanor.android.base_core.DateFormatUtils.formatTo
import com.tordanor.android.base_core.DateFormatUtils.toDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.Locale
import java.util.TimeZone

class DateFormatUtilsTest {
    private val utils = DateFormatUtils
    private val context = ContextWrapper(null)
    /**
     * Read at construction, before fixZoneAndLocale changes the defaults.
     */
    private val savedZone = TimeZone.getDefault()
    private val savedLocale = Locale.getDefault()

    /** 2024-05-01 18:30 in Berlin (UTC+2 in summer). */
    private val evening = utils.parseFromStringToZDataFormat("2024-05-01T16:30:00Z", false)

    @Before
    fun fixZoneAndLocale() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        Locale.setDefault(Locale.US)
    }

    @After
    fun restore() {
        TimeZone.setDefault(savedZone)
        Locale.setDefault(savedLocale)
    }

    @Test
    fun timesOfDayFollowTheTimeFormatSetting() {
        installTestAppConfig("getTimeFormat" to DateFormatUtils.TIME_FORMAT_24H)
        // With the 24-hour setting, 16:30 UTC shows as 18:30 in Berlin, which is UTC+2 in May.
        assertEquals("18:30", utils.formTimeString(context, evening))
        installTestAppConfig("getTimeFormat" to DateFormatUtils.TIME_FORMAT_12H)
        // The 12-hour setting drops the leading zero and adds the US AM/PM marker.
        assertEquals("6:30 PM", utils.formProgrammeTimeSimplyStartOrEnd(context, evening))
        // Header dates give the short weekday, then the day before the month.
        assertEquals("Wed, 1 May", utils.formEpgHeaderDateString(context, evening))
    }

    @Test
    fun daysAreTheDeviceZonesDays() {
        // Summer time starts on 31 March 2024: that day begins at 23:00 UTC the day before.
        val dstDay = utils.parseFromStringToZDataFormat("2024-03-31T12:00:00", true)
        // The true flag reads 12:00 as Berlin time, but the start of that day is still local
        // midnight at UTC+1, before the clocks change.
        assertEquals(utils.parseFromStringToZDataFormat("2024-03-30T23:00:00Z", false), utils.formatMillisToMillisOfStartDay(dstDay))

        val todayStart = utils.getStartOfCurrentDayTimeMinusDaysInMillisWithOfset(0)
        val todayEnd = utils.getEndOfCurrentDayTimePlusDaysInMillisWithOfset(0)
        assertEquals(todayStart, utils.formatMillisToMillisOfStartDay(System.currentTimeMillis()))
        // Both ends of today count as today; one millisecond before the start does not.
        assertTrue(utils.isToday(todayStart) && utils.isToday(todayEnd))
        assertFalse(utils.isToday(todayStart - 1))
        // One millisecond past today's end is tomorrow, but the end itself is not.
        assertTrue(utils.isTomorrow(todayEnd + 1))
        assertFalse(utils.isTomorrow(todayEnd))
        // Seven days back plus 7 × 24 h lands on today's midnight, or an hour either side of it if
        // a DST switch falls in that week. The extra 2 h keeps the result inside today either way.
        assertEquals(todayStart, utils.formatMillisToMillisOfStartDay(utils.getStartOfCurrentDayTimeMinusDaysInMillisWithOfset(7) + 7 * 86_400_000L + 7_200_000L))
    }

    @Test
    fun videoTimesRoundTrip() {
        // 01:29:00 is 1·3 600 000 + 29·60 000 = 5 340 000 ms; the two-part 45:10 reads as minutes
        // and seconds, 45·60 000 + 10 000 = 2 710 000.
        assertEquals(5_340_000L, utils.getMillisFromVideoTimeString("01:29:00"))
        assertEquals(2_710_000L, utils.getMillisFromVideoTimeString("45:10"))
        // Text that is not colon-separated numbers gives 0.
        assertEquals(0L, utils.getMillisFromVideoTimeString("1h 29m"))
        // As the asserts show, the first flag forces an hour part even at zero hours, and the
        // fourth pads the hour to two digits ("01" against "1").
        assertEquals("01:29:00", utils.formVideoTimeStringByDuration(5_340_000L, true, ":", true, true, true))
        assertEquals("1:05:09", utils.formVideoTimeStringByDuration(3_909_000L, false, ":", false, true, true))
        // 309 999 ms shows as 05:09: the part of a second is dropped, and with the first flag off
        // there is no zero hour.
        assertEquals("05:09", utils.formVideoTimeStringByDuration(309_999L, false, ":", false, true, true))
        assertEquals("0:05:09", utils.formVideoTimeStringByDuration(309_000L, true, ":", false, true, true))
    }

    @Test
    fun rentalTimesCountThirtyDayMonths() {
        val day = 86_400_000L
        // 400 days is 13 thirty-day months and 10 days; 12 such months make a year, and the
        // leftover days are not shown.
        assertEquals("1 y 1 m", utils.getYearsMouthsFromMillis(400 * day, "y", "m"))
        // 45 days is one thirty-day month and 15 days.
        assertEquals("1 m 15 d", utils.getMouthsDaysFromMillis(45 * day, "d", "m"))
        // The extra 59 s are dropped; only whole days and hours show.
        assertEquals("2 d 3 h", utils.getDayHoursFromMillis(2 * day + 3 * 3_600_000L + 59_000L, "d", "h"))
        // A zero minute count is still shown.
        assertEquals("1 h 0 min", utils.getHoursMinuteFromMillis(3_600_000L, "h", "min"))
    }

    @Test
    fun serverDatesReadWithOrWithoutOffset() {
        // An explicit offset is honoured: 18:30 at +02:00 is 16:30 UTC.
        assertEquals(evening, utils.parseFromStringToZDataFormat("2024-05-01T18:30:00+02:00", false))
        // Without an offset, true reads the time in the default zone (Berlin, UTC+2), while false
        // reads it as UTC.
        assertEquals(evening, utils.parseFromStringToZDataFormat("2024-05-01T18:30:00", true))
        assertEquals(evening, utils.parseFromStringToZDataFormat("2024-05-01T16:30:00", false))
        // Unparseable text gives 0.
        assertEquals(0L, utils.parseFromStringToZDataFormat("soon", true))

        val tokyo = TimeZone.getTimeZone("Asia/Tokyo")
        // Tokyo is UTC+9, so 16:30 UTC becomes 01:30 on the next day.
        assertEquals("2024-05-02 01:30:00", utils.fromDateToTimeZoneDate("2024-05-01T16:30:00Z", tokyo))
        assertEquals("2024-05-02", utils.fromDateToTimeZoneShortDate("2024-05-01T16:30:00Z", tokyo))
        // The short form gives the empty string for unparseable text.
        assertEquals("", utils.fromDateToTimeZoneShortDate("soon", tokyo))
        // Analytics dates come out in UTC, not in the Berlin default zone.
        assertEquals("2024-05-01 16:30:00", utils.formSimpleDateForAnalytic(evening))

        // The US locale gives the English month abbreviation.
        assertEquals("May 01, 2024", "2024-05-01T16:30:00Z".toDate()?.formatTo("MMM dd, yyyy"))
        assertNull("".toDate())
        // toDate gives null for empty text but throws for other unparseable text.
        assertTrue(runCatching { "soon".toDate() }.isFailure)
    }
}
