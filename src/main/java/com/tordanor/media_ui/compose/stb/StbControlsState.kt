package com.tordanor.media_ui.compose.stb

/** What the STB player's controls show. */
sealed class StbControlsState {
    /** Controls hidden; [previousState] is what showed before, if anything. */
    data class Gone(val previousState: StbControlsState?) : StbControlsState()

    object Full : StbControlsState()
    object Blocked : StbControlsState()
    object Locked : StbControlsState()
    object Paid : StbControlsState()
    object Rewind : StbControlsState()
    object Playlist : StbControlsState()
}
