package com.tordanor.media_ui.compose.entity

import com.tordanor.media_core.MediaModel

/**
 * What the seek bar shows, in ms: length and position, the rewind offset from live, the time
 * since start, whether it can seek, how far back it may rewind, the player state, the end time of
 * a live programme and whether a live stream behaves as on demand.
 */
data class VideoState(
    val duration: Long,
    val currentPosition: Long,
    val offset: Long?,
    val timeHasPassed: Long?,
    val isStableDuration: Boolean,
    val isPlaying: Boolean,
    val isSeekEnable: Boolean,
    val rewindDuration: Long,
    val playerState: MediaModel.PlayerState,
    val endTimeForLive: Long?,
    val isLiveLikeOnDemand: Boolean,
)

/** Nothing playing. */
val defaultVideoState = VideoState(0L, 0L, null, null, true, false, false, 0L, MediaModel.PlayerState.IDLE, null, false)
