package com.tordanor.media_ui.compose

import androidx.compose.ui.focus.FocusRequester
import com.tordanor.media_ui.compose.entity.PlayerSettingsState

/**
 * The panel the player shows over the video besides its controls; [prevRequester] is where focus
 * returns when the panel closes.
 */
sealed class PlayerExtendedState(open val prevRequester: FocusRequester?) {
    object Disable : PlayerExtendedState(null)

    object Ended : PlayerExtendedState(null)

    data class InfoExtended(override val prevRequester: FocusRequester?) : PlayerExtendedState(prevRequester)

    data class Items(override val prevRequester: FocusRequester?) : PlayerExtendedState(prevRequester)

    data class EPG(override val prevRequester: FocusRequester?) : PlayerExtendedState(prevRequester)

    data class PlayList(override val prevRequester: FocusRequester?) : PlayerExtendedState(prevRequester) {
        companion object {
            /** The playlist's page in the mobile player's extended content. */
            const val ID = 1
        }
    }

    data class Settings(
        override val prevRequester: FocusRequester?,
        val settingsState: PlayerSettingsState,
    ) : PlayerExtendedState(prevRequester)
}
