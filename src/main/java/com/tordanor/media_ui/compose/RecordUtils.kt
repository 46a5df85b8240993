package com.tordanor.media_ui.compose

import com.tordanor.android.base_core.domain.media.MediaDataCondition

object RecordUtils {
    /** Live is allowed while playback is not rewound from the live edge (or nothing is known yet). */
    fun isAllowedLive(condition: MediaDataCondition?): Boolean = condition == null || (condition.offsetValue ?: 0L) == 0L

    /**
     * A live item has become archive when the player reports a fixed length that the server's
     * time has already passed.
     */
    fun isAllowedArchiveByServerTime(condition: MediaDataCondition, durationHasPassed: Long): Boolean =
        condition.isStableDuration && durationHasPassed > 0L && condition.timeHasPassed >= durationHasPassed
}
