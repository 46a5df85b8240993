/*
 * Builds lambdas over a ControlsHelper. One switches the controls to Rewind, skipping the update
 * when already there. The other reads the current controls state on each call.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import com.tordanor.media_ui.compose.stb.ControlsHelper
import com.tordanor.media_ui.compose.stb.StbControlsState

internal fun stbPlayerSeekBarRewindAction(helper: ControlsHelper): () -> Unit {
    return {
        if (helper.controlsState.value != StbControlsState.Rewind) {
            helper.updateControlsState(StbControlsState.Rewind)
        }
    }
}

internal fun stbPlayerControlsStateProvider(helper: ControlsHelper): () -> StbControlsState {
    return {
        helper.controlsState.value
    }
}
