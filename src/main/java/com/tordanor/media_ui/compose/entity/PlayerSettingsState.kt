package com.tordanor.media_ui.compose.entity

/** Which player settings list is open. */
sealed class PlayerSettingsState {
    object Common : PlayerSettingsState()
    object Audio : PlayerSettingsState()
    object Video : PlayerSettingsState()
    object Subs : PlayerSettingsState()
}
