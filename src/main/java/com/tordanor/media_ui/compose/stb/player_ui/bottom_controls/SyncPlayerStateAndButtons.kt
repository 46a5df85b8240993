package com.tordanor.media_ui.compose.stb.player_ui.bottom_controls

import androidx.compose.runtime.MutableState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.stb.settings.SettingsValues

// Copies the current track lists into the settings state and publishes the additional buttons
internal fun <T> syncPlayerStateAndButtons(
    playerStateHandler: StbPlayerStateHandler,
    additionalButtons: T,
    settingsValues: MutableState<SettingsValues>,
    buttons: MutableState<T>
) {
    // The state is read once, so all three lists come from the same snapshot.
    val playerState = playerStateHandler.playerState.value
    // Replaces the whole settings value, so earlier selections are not merged in.
    settingsValues.value =
        SettingsValues(playerState.subList, playerState.audioList, playerState.videoList)
    buttons.value = additionalButtons
}
