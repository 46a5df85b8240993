package com.tordanor.media_ui.players

import com.tordanor.android.base_core.domain.media.Track

/** The playing engine as the player view drives it once a stream is open. */
interface MediaView {
    fun continueVideo()

    fun pauseVideo(analyticsInfo: Map<String, String>?)

    fun mute()

    fun unMute()

    fun selectTrack(track: Track)

    fun seekToPosition(position: Int)

    fun showDebugView(isShow: Boolean)

    fun swapResizeMode()
}
