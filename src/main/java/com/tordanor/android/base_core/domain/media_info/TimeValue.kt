/*
 * Holds the time values behind media objects and the rewind limits. A Normal value is a fixed
 * timestamp, and an Unconfined value is a shift back from the current clock. realTime turns both
 * into an absolute millisecond time, and uiTime shows zero for Unconfined. transformToRewindObject
 * parses a LiveEvent's start and end strings into Normal values.
 */
package com.tordanor.android.base_core.domain.media_info

import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.media.MediaStatisticsType

/**
 * The result is -7,199,000 ms, one second less than two hours back. The three-hour limit works out
 * to -10,799,000 ms.
 */
const val minRewindOffset1 = -1000L * 60L * 60L * 2L + 1000L  // 2 hours rewind
const val minRewindOffset3 = -1000L * 60L * 60L * 3L + 1000L  // 3 hours rewind

var progressMax = 100_000

/**
 * For Unconfined, the value is computed again on each read. A timeShift of 60_000 yields the
 * moment one minute before now.
 */
val TimeValue.realTime
    get() =
        when (this) {
            is TimeValue.Normal -> realTime
            is TimeValue.Unconfined -> System.currentTimeMillis() - timeShift
        }

val TimeValue.uiTime
    get() =
        when (this) {
            is TimeValue.Normal -> realTime
            is TimeValue.Unconfined -> 0L
        }

internal val stubRewindObjectTV = BaseMediaObject(
    startTime = TimeValue.Normal(0L),
    endTime = TimeValue.Normal(0L),
    id = -1,
    name = "",
    description = null,
    parentId = -1,
    isPaidItem = false,
    rewindType = MediaStatisticsType.TV,
    minRewindValue = minRewindOffset1,
    isRewindAvailable = false,
    isBlocked = false,
)

sealed class TimeValue(val timeShift: Long) {
    // For Normal, timeShift and realTime both hold the same timestamp.
    class Normal(timeStamp: Number) : TimeValue(timeStamp.toLong()) {
        val realTime = timeStamp.toLong()
    }

    class Unconfined(timeShift: Long) : TimeValue(timeShift)
}

//util
fun LiveEvent.transformToRewindObject(isSubEvent: Boolean): BaseMediaObject {
    val start =
        DateFormatUtils.parseFromStringToZDataFormat(stringDate = this.startTime ?: "", toZone = true)
    val end =
        DateFormatUtils.parseFromStringToZDataFormat(stringDate = this.endTime ?: "", toZone = true)

    // parentId repeats the event's own id. isOnDemand takes recorded only for sub-events.
    return BaseMediaObject(
        startTime = TimeValue.Normal(start),
        endTime = TimeValue.Normal(end),
        id = this.id,
        name = this.name,
        description = this.description,
        parentId = this.id,
        isPaidItem = !(this.free.isContentAvailable(this.purchaseInfo)),
        rewindType = MediaStatisticsType.LIVE_EVENT,
        minRewindValue = minRewindOffset3,
        isRewindAvailable = this.liveRewind,
        isBlocked = false,
        isOnDemand = if (isSubEvent) this.recorded else false
    )
}
