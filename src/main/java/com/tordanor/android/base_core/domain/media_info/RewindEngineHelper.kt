/*
 * Builds a MediaDataCondition snapshot of where playback sits against the wall clock for a
 * MediaInfoState. The two public extensions choose a builder by rewindType: LIVE_EVENT goes to the
 * live-event builder, and any other type goes to the TV builders. Shifted states measure position
 * as the shifted offset plus the time elapsed since the object's start. Other states go through
 * transformToMediaDataCondition with a zero offset. Every call reads System.currentTimeMillis, so
 * the result depends on when it runs.
 */
package com.tordanor.android.base_core.domain.media_info

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.media.MediaDataCondition
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import kotlin.math.abs

/**
 * For a non-LIVE_EVENT state that is not Shifted, this returns the same result as
 * getLiveMediaCondition.
 */
fun MediaInfoState.getCurrentMediaCondition(): MediaDataCondition {
    var condition: MediaDataCondition
    when (rewindObject.rewindType) {
        MediaStatisticsType.LIVE_EVENT -> {
            condition = getLiveEventCurrentMediaCondition(this)
        }
        else -> {
            condition = getTvCurrentMediaCondition(this)
        }
    }

    return condition
}

private fun getLiveEventCurrentMediaCondition(state: MediaInfoState): MediaDataCondition {
    var mediaDataCondition: MediaDataCondition

    when (state) {
        is MediaInfoState.Shifted -> {
            val rewindObject = state.rewindObject
            val liveTime = System.currentTimeMillis()
            // Reads the clock a second time, so this elapsed value can differ from liveTime minus
            // start by a few milliseconds.
            val startTimeRewindFromFull = System.currentTimeMillis() - rewindObject.startTime.realTime
            // Example: start 1000, now 5000 and offset -2000 give position 2000 and elapsed time
            // 4000. With minRewindValue -3000, the last value is capped at 3000.
            mediaDataCondition = MediaDataCondition(
                state.offsetValue + liveTime - rewindObject.startTime.realTime,
                rewindObject.endTime.realTime - rewindObject.startTime.realTime,
                state.offsetValue, startTimeRewindFromFull, true, false,
                if (startTimeRewindFromFull > abs(state.rewindObject.minRewindValue)) abs(state.rewindObject.minRewindValue) else startTimeRewindFromFull,
                false
            )
        }
        else -> {
            val liveTime = System.currentTimeMillis()
            // An id of -1 is treated as no object, which makes transformToMediaDataCondition
            // return the all-zero condition.
            val rObject = if (state.rewindObject.id == -1) null else state.rewindObject
            val startTime = rObject?.startTime
            val startTimeLong = if (rObject != null && startTime != null) startTime.realTime else 0L

            mediaDataCondition = transformToMediaDataCondition(rObject, liveTime - startTimeLong, 0L, true, liveTime)
        }
    }
    return mediaDataCondition
}

/**
 * For LIVE_EVENT this calls the same builder as getCurrentMediaCondition, so the live and current
 * conditions are identical there.
 */
fun MediaInfoState.getLiveMediaCondition(): MediaDataCondition {
    return when (rewindObject.rewindType) {
        MediaStatisticsType.LIVE_EVENT -> {
            getLiveEventCurrentMediaCondition(this)
        }
        else -> {
            getTvLiveMediaCondition(this)
        }
    }
}

private fun getTvCurrentMediaCondition(state: MediaInfoState): MediaDataCondition {

    return when (state) {
        is MediaInfoState.Shifted -> {
            val rewindObject = state.rewindObject
            val liveTime = System.currentTimeMillis()
            // Catch-up means id differs from parentId; such objects are exempt from the
            // minRewindValue cap unless the config restriction is on.
            val isCatchup = rewindObject.id != rewindObject.parentId
            val startTimeRewindFromFull = System.currentTimeMillis() - rewindObject.startTime.realTime
            // If isRestrictFullLengthRewind is set, the window is always abs(minRewindValue), even
            // when less time has elapsed since the start.
            MediaDataCondition(
                state.offsetValue + liveTime - rewindObject.startTime.realTime,
                rewindObject.endTime.realTime - rewindObject.startTime.realTime,
                state.offsetValue, startTimeRewindFromFull, state.rewindObject.parentId != state.rewindObject.id, false,
                if (
                    (startTimeRewindFromFull > abs(rewindObject.minRewindValue) && !isCatchup)
                    || AppConfigProvider.config.isRestrictFullLengthRewind
                ) {
                    abs(rewindObject.minRewindValue)
                } else {
                    startTimeRewindFromFull
                }, state.rewindObject.parentId != state.rewindObject.id
            )
        }
        else -> {
            getTvLiveMediaCondition(state)
        }
    }
}

private fun getTvLiveMediaCondition(state: MediaInfoState): MediaDataCondition {
    val liveTime = System.currentTimeMillis()
    val rObject = if (state.rewindObject.id == -1) null else state.rewindObject
    val startTime = rObject?.startTime
    val startTimeLong = if (rObject != null && startTime != null) startTime.realTime else 0L
    // With a null rObject both ids are null and the flag is false, but the result is the empty
    // condition anyway.
    return transformToMediaDataCondition(rObject, liveTime - startTimeLong, 0L, rObject?.parentId != rObject?.id, liveTime)
}

private fun transformToMediaDataCondition(
    rObject: BaseMediaObject?,
    currentTime: Long,
    offsetValue: Long,
    isLive: Boolean,
    systemCurrentTime: Long
): MediaDataCondition {
    // No object, or the position is already past the object's end: empty condition
    return if (rObject == null || (currentTime >= rObject.endTime.realTime)) {
        MediaDataCondition(0, 0, null, 0, false, false, 0, false)
    } else {
        val isCatchup = rObject.id != rObject.parentId
        // The window is elapsed time since the start, capped at abs(minRewindValue) for
        // non-catch-up objects or under the config restriction. For example, elapsed 10000 and min
        // -6000 give 6000 when not catch-up, and 10000 when catch-up.
        MediaDataCondition(
            currentTime,
            rObject.endTime.realTime - rObject.startTime.realTime,
            offsetValue,
            systemCurrentTime - rObject.startTime.realTime, isLive, false,
            if (
                (systemCurrentTime - rObject.startTime.realTime > abs(rObject.minRewindValue) && !isCatchup)
                || AppConfigProvider.config.isRestrictFullLengthRewind
            ) {
                abs(rObject.minRewindValue)
            } else {
                systemCurrentTime - rObject.startTime.realTime
            }, rObject.parentId != rObject.id
        )
    }
}

/**
 * Zero counts as needing live, and only negative percents return false.
 */
fun isNeedLive(percent: Long) = percent >= 0
