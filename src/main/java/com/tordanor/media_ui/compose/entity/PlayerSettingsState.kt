package com.tordanor.media_ui.compose.entity

/** Which player settings list is open. */
sealed class PlayerSettingsState {
    /** The first page; [prevState] is the list shown before it (its entry takes the focus). */
    data class Common(val prevState: PlayerSettingsState? = null) : PlayerSettingsState()
    object Audio : PlayerSettingsState()
    object Video : PlayerSettingsState()
    object Subs : PlayerSettingsState()
}
