package com.tordanor.media_core

import com.tordanor.android.base_core.domain.DrmList
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.media_ui.compose.MediaPlayerAction

/** A command the presenter sends to the player view: what to do and the data it needs. */
data class MediaAction(
    val playerAction: MediaPlayerAction,
    val url: String? = null,
    val seekToPosition: Int = -1,
    val mediaId: String? = null,
    val mediaStatisticsType: MediaStatisticsType? = null,
    val drm: DrmList? = null,
    val playWReady: Boolean = true,
    val analyticsInfo: Map<String, String>? = null,
    val playerItem: PlayerItem? = null,
    val trackVideo: Track? = null,
    val trackAudio: Track? = null,
    val trackSubtitles: Track? = null,
)
