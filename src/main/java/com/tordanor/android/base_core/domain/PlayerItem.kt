package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.SimpleMediaData

/**
 * What the player plays: built by the features from the item and its stream URL. The parameter
 * order is the one the positional callers (TvUseCase, CatchupUseCase) pass; `loadUrl` reloads the
 * URL through the same rules when it has expired.
 */
data class PlayerItem(
    val name: String = "",
    val description: String? = null,
    val sourceDataName: String = "",
    val mediaUrl: MediaUrl? = null,
    val id: Int? = null,
    val mediaStatisticsType: MediaStatisticsType = MediaStatisticsType.NONE,
    val isLocked: Boolean = false,
    val isTrailer: Boolean = false,
    val latestPosition: Long? = null,
    val isNeedRewindUrl: Boolean = false,
    val offsetValue: Long? = null,
    val isOldRewindType: Boolean = false,
    val isBlocked: Boolean = false,
    val isPaidItem: Boolean = false,
    val streamType: StreamType = StreamType.Live,
    val isPIPEnable: Boolean = true,
    val logoUrl: String? = null,
    val posterUrl: String? = null,
    val programName: String = "",
    val programStartTime: String = "",
    val programEndTime: String = "",
    val seasonNumber: String = "",
    val episodeNumber: String = "",
    val tvShowName: String = "",
    val loadUrl: (suspend () -> SimpleMediaData)? = null,
) {
    // Read by the player screen. They stand outside the constructor, whose last parameter must
    // stay loadUrl (callers pass it as a trailing lambda): set them with apply { }.
    var isPreload: Boolean = false
    var isNeededShowQualityTracks: Boolean = false
    var isNeededShowSubTracks: Boolean = false
    var linkProvider: String? = null

    // The player and the view models read these values under these names.
    val contentTitle: String get() = name
    val mediaAnalyticId: Int? get() = id
    val isPaidContent: Boolean get() = isPaidItem
    val itemType: MediaStatisticsType get() = mediaStatisticsType
    val isLiveStream: Boolean get() = streamType == StreamType.Live
    val startPosition: Long? get() = latestPosition
    val isRewind: Boolean get() = isNeedRewindUrl
}
