/*
 * Adapts a Compose MutableState into a flow collector that writes every emitted value into the
 * state. Readers of that state then see the newest value. The two functions are the same adapter
 * for different value types.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.runtime.MutableState
import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.stb.seek_bar.StbBarState
import kotlinx.coroutines.flow.FlowCollector

internal fun stbPlayerSeekBarContentCollector(barStateDelegate: MutableState<StbBarState>): FlowCollector<StbBarState> {
    return FlowCollector<StbBarState> { state -> barStateDelegate.value = state }
}

internal fun stbPlayerVideoStateCollector(videoStateDelegate: MutableState<VideoState>): FlowCollector<VideoState> {
    return FlowCollector<VideoState> { state -> videoStateDelegate.value = state }
}
