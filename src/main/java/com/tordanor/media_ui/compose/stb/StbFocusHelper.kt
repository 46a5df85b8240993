package com.tordanor.media_ui.compose.stb

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester

class StbFocusHelper {
    private val _lastFocusedState: MutableState<LastFocusedState?> = mutableStateOf(null)
    internal val lastFocusedState: MutableState<LastFocusedState?> = _lastFocusedState
    internal var defaultRequester: FocusRequester? = null

    /** Whether the player itself holds the focus (false while a panel over it has it). */
    var player: Boolean = true

    /**
     * Records that the buttons container, not the main player, was last focused, with no button
     * remembered and controls disabled.
     */
    fun updateIsButtonsContainerLastFocused() {
        _lastFocusedState.value = LastFocusedState(
            lastFocusedButton = null,
            isMainPlayer = false,
            isControlsEnabled = false
        )
    }
}
