package com.tordanor.media_ui.compose

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/** The extended panel state as the player screen reads it. */
data class PlayerExtendedStateHolder(val state: PlayerExtendedState)

/** Opens and closes the player's extended panel (info, items, EPG, playlist, settings). */
class StbPLayerExtendedStateController {
    private val _extendedState = mutableStateOf(PlayerExtendedStateHolder(PlayerExtendedState.Disable))
    val extendedState: State<PlayerExtendedStateHolder> = _extendedState

    fun updateExtendedState(state: PlayerExtendedState) {
        _extendedState.value = PlayerExtendedStateHolder(state)
    }

    /** Back closes the open panel. */
    fun onBack() {
        updateExtendedState(PlayerExtendedState.Disable)
    }
}
