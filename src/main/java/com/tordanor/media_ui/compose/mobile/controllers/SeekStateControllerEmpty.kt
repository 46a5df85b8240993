/*
 * Serves as the seek controller when no stream type is known. It records each VideoState but
 * always publishes an empty bar, and it ignores seeks.
 */
package com.tordanor.media_ui.compose.mobile.controllers

import com.tordanor.media_ui.compose.entity.MobileBarState
import com.tordanor.media_ui.compose.entity.VideoState
import kotlinx.coroutines.CoroutineScope

/** The controller while nothing seekable plays: the bar stays empty. */
class SeekStateControllerEmpty(scope: CoroutineScope) : MobileSeekStateController(scope, { _, _ -> }) {
    // Returns the bar state unchanged, because there is no position to map.
    override fun formUserBarState(state: MobileBarState.Active, value: Long): MobileBarState.Active = state

    override fun updateVideoState(value: VideoState) {
        _videoState.value = value
        // Because the bar is never Active, onSeekProcess returns at its first line, so no seek job
        // is ever started.
        updateBarState(MobileBarState.Empty)
    }

    // Does nothing, since this controller has nothing to seek.
    override fun consumeSeek(state: MobileBarState) = Unit
}
