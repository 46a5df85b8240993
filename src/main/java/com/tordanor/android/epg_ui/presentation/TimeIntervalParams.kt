package com.tordanor.android.epg_ui.presentation

/**
 * One column of the guide: a two-hour stretch of time ([timeRange], epoch ms), where it stands on
 * the grid ([xRange], px from the first interval) and the half-hour points its time line labels.
 */
data class TimeIntervalParams(
    val index: Int,
    val timeRange: LongRange,
    val xRange: IntRange,
    val halfHoursPoints: List<Long>,
)

/** Two hours in ms: the span of one guide interval. */
const val TWO_HOURS_INTERVAL_MS = 2 * 60 * 60 * 1000L

/**
 * The intervals covering [start] to [end] (epoch ms), each [intervalWidthPx] wide, one after
 * another from x 0.
 */
fun formTimeIntervals(start: Long, end: Long, intervalWidthPx: Int): List<TimeIntervalParams> {
    val intervals = ArrayList<TimeIntervalParams>()
    var from = start
    var index = 0
    while (from < end) {
        val to = from + TWO_HOURS_INTERVAL_MS
        intervals.add(
            TimeIntervalParams(
                index = index,
                timeRange = from until to,
                xRange = index * intervalWidthPx until (index + 1) * intervalWidthPx,
                halfHoursPoints = (0 until 4).map { from + it * TWO_HOURS_INTERVAL_MS / 4 },
            )
        )
        from = to
        index++
    }
    return intervals
}

/** The x (px from the first interval) of a time [fromStart] ms after the first interval's start. */
fun gridXPositionHelperNew(fromStart: Long, twoHoursIntervalWidthPx: Number): Float =
    fromStart.toFloat() * twoHoursIntervalWidthPx.toFloat() / TWO_HOURS_INTERVAL_MS
