/*
 * Suspends while the calling coroutine runs, copying each bar state emitted by the handler's seek
 * controller into the given Compose state.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.runtime.MutableState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.stb.seek_bar.StbBarState

internal suspend fun collectBarState(
    handler: StbPlayerStateHandler,
    barStateDelegate: MutableState<StbBarState>,
) {
    handler.seekStateController.barState.collect(stbPlayerSeekBarContentCollector(barStateDelegate))
}
