package com.tordanor.media_ui.compose.stb.player_ui.bottom_controls

/** Which parts of the STB bottom controls the screen offers. */
data class BottomControlsParams(
    val isPlaylist: Boolean,
    val isControlsEnabled: Boolean,
    val isPlaylistEnabled: Boolean,
)
