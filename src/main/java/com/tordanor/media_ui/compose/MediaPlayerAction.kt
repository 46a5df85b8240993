package com.tordanor.media_ui.compose

/** What a [com.tordanor.media_core.MediaAction] asks the player to do. */
enum class MediaPlayerAction {
    OPEN, START, STOP, PAUSE, SEEK, RELEASE, PIP_MODE, MUTE, UNMUTE,
    SELECT_VIDEO_TRACK, SELECT_AUDIO_TRACK, SELECT_SUBTITLES_TRACK, SEEK_TO_POSITION,
    SHOW_DEBUG_INFO, HIDE_DEBUG_INFO, SWAP_RESIZE_MODE,
}
