package com.tordanor.android.base_core.domain.media

/** The kind of media the player and its statistics deal with. */
enum class MediaStatisticsType { NONE, TV, ARCHIVE, CATCHUP, VOD, Movies, TvSHOW, LIVE_EVENT }

/** What a banner opens. */
enum class BannersType { TV_CHANNEL, TV_CATEGORY, VOD, VOD_CATEGORY, VOD_SUBCATEGORY, TV_SHOW, TV_SHOW_CATEGORY, TV_SHOW_SUBCATEGORY }

/**
 * Where playback stands, in ms: position and length of the item, the rewind offset from live, the
 * time since the item started and how far back it may be rewound.
 */
data class MediaDataCondition(
    val currentPosition: Long,
    val duration: Long,
    val offsetValue: Long?,
    val timeHasPassed: Long,
    val isStableDuration: Boolean,
    val isRuntimeDurationAvailable: Boolean,
    val rewindDuration: Long,
    val isLiveLikeOnDemand: Boolean,
)
