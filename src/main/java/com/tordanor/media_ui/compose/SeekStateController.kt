package com.tordanor.media_ui.compose

import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.entity.defaultVideoState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Turns the player's [VideoState] into the seek bar's state (in the subclasses, per stream kind)
 * and the user's moves on the bar into seeks, sent once the user stops ([autoConsumeJob]).
 */
abstract class SeekStateController(protected val scope: CoroutineScope) {
    protected val _videoState = MutableStateFlow(defaultVideoState)
    val videoState: StateFlow<VideoState> = _videoState

    /** The pending seek, sent when it completes; cancelled by a newer move. */
    var autoConsumeJob: Job? = null

    abstract fun updateVideoState(value: VideoState)
}
