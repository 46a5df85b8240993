package com.tordanor.media_ui.compose.mobile.controllers

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/** Holds what the mobile player shows over the video ([VisibilityState]). */
class MobilePlayerVisibilityController(initial: VisibilityState = VisibilityState.Hide) {
    private val _visibilityState = mutableStateOf(initial)
    val visibilityState: State<VisibilityState> = _visibilityState

    /** The last shown state recorded by the screen, with its flags, to come back to. */
    var lastVisibleStatePair: Triple<Boolean, VisibilityState, Boolean>? = null

    fun updateState(state: VisibilityState) {
        _visibilityState.value = state
    }

    fun hide() {
        updateState(VisibilityState.Hide)
    }
}
