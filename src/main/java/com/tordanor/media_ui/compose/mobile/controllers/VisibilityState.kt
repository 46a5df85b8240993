package com.tordanor.media_ui.compose.mobile.controllers

/** What the mobile player shows over the video. */
sealed class VisibilityState {
    /** Full screen; [isVisible] when its controls show. */
    data class Full(val isVisible: Boolean) : VisibilityState()

    /** The small player; [isVisible] when its controls show. */
    data class Minimize(val isVisible: Boolean) : VisibilityState()

    /** Controls hidden. */
    object Hide : VisibilityState()

    /** A double tap's 10 s seek overlay on one side; [prevState] comes back after it. */
    data class ButtonsRewind(val isLeft: Boolean, val prevState: VisibilityState?) : VisibilityState()

    /** The video is cast: the local player shows the cast block. */
    class ChromecastBlockView : VisibilityState()

    /** The rewind overlay part of this state, if any. */
    fun getRewindState(): ButtonsRewind? = this as? ButtonsRewind
}
