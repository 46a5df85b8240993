/*
 * Two thin composable wrappers around PlayerLifecycle and StbPlayerCircularProgress.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.Composable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.tordanor.media_ui.compose.PlayerLifecycle
import com.tordanor.media_ui.compose.stb.StbPlayerCircularProgress
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

@Composable
internal fun PlayerLifecycleSlot(
    onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit,
) {
    // Lifecycle events go straight to onEvent with their owner.
    PlayerLifecycle(onEvent)
}

@Composable
internal fun StbPlayerCircularProgressSlot(
    stateHandler: StbPlayerStateHandler,
) {
    // Shows the progress indicator driven by the given STB state handler.
    StbPlayerCircularProgress(stateHandler)
}
