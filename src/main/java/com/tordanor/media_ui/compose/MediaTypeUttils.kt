package com.tordanor.media_ui.compose

import com.tordanor.android.base_core.domain.media.MediaStatisticsType

object MediaTypeUttils {
    /** Channels, their archive and catch-up, and live events come from a live stream. */
    fun isMediaHaveLiveStream(type: MediaStatisticsType): Boolean = when (type) {
        MediaStatisticsType.TV, MediaStatisticsType.ARCHIVE, MediaStatisticsType.CATCHUP, MediaStatisticsType.LIVE_EVENT -> true
        else -> false
    }
}
