package com.tordanor.media_ui.compose.stb

import androidx.compose.ui.focus.FocusRequester

/** Where the STB player's focus was last: a control button, the player itself, and whether controls were on. */
data class LastFocusedState(
    val lastFocusedButton: FocusRequester?,
    val isMainPlayer: Boolean,
    val isControlsEnabled: Boolean,
)
