package com.tordanor.media_core

import com.tordanor.android.base_core.domain.PlayerItem

/** What the player reports: its state, the item and URL it plays and the last error message. */
data class MediaModel(
    val playerState: PlayerState = PlayerState.IDLE,
    val playerItem: PlayerItem? = null,
    val videoUrl: String? = null,
    val errorMessage: String? = null,
) {
    /** Player states, in the order the state handlers switch on. */
    enum class PlayerState { IDLE, PREPEARING, PLAYING, STOPPED, RELEASED, ENDED, ERROR }
}
