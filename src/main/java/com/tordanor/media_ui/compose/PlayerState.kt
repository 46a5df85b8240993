package com.tordanor.media_ui.compose

import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.media_core.MediaModel

/**
 * The player as the screen shows it: its state, the item, the audio and subtitle tracks, the
 * length (null until known), whether seeking is on by default and the quality tracks.
 */
data class PlayerState(
    val playerState: MediaModel.PlayerState,
    val playerItem: PlayerItem?,
    val audioList: ListDto<Track>?,
    val subList: ListDto<Track>?,
    val durationInMillis: Long?,
    val isSeekAvailableByDefault: Boolean,
    val videoList: ListDto<Track>?,
)
