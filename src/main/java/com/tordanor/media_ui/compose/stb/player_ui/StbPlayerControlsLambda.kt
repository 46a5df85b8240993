/*
 * Builds the full-screen controls layer of the set-top-box player. Over a darkening gradient it
 * stacks the info content, extra buttons, playlist, extended-state content, settings panel and PIN
 * screen. Each of these is fed from the shared StbPlayerStateHandler and the extended-state
 * controller. Children are drawn in call order, so later ones sit on top. The settings and locked
 * screens appear only in their matching states.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.media_core.MediaExternalPresenter
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.StbPlayerLockedScreen
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.stb.settings.SettingsValues
import com.tordanor.media_ui.compose.stb.settings.StbPlayerSettingsScreen

@Composable
internal fun StbPlayerControls(
    playerStateHandler: StbPlayerStateHandler,
    progressRequester: FocusRequester,
    extendedStateController: StbPLayerExtendedStateController,
    backButtonKeyAction: (KeyEvent) -> Boolean,
    additionalButtons: @Composable (
        StbPlayerStateHandler,
        StbPLayerExtendedStateController,
        MediaExternalPresenter,
        FocusRequester,
        FocusRequester,
        Modifier
    ) -> Unit,
    extendedStateContent: @Composable (PlayerExtendedState, StbPlayerStateHandler) -> Unit,
    controller: MediaExternalPresenter,
    infoContent: @Composable (StbPlayerStateHandler, Boolean) -> Unit,
    onSuccessLockedAction: (PlayerItem) -> Unit,
    playlistContent: @Composable (FocusRequester) -> Unit,
    settingsRequester: FocusRequester,
) {
    // remember keeps one gradient modifier across recompositions instead of building a new one
    // each time.
    val gradMod = remember { stbPlayerGradientModifier() }

    Box(modifier = Modifier.fillMaxSize().then(gradMod)) {
        // derivedStateOf reads currentPlayerItem, so only a change of stream type recomposes
        // readers; since remember has no keys, a different playerStateHandler passed later is not
        // picked up.
        val isTvStreamType by remember { derivedStateOf { StbPlayerIsTvStreamType(playerStateHandler) } }

        infoContent(playerStateHandler, isTvStreamType)
        // The buttons receive both focus requesters and a bare Modifier, with no padding or size
        // applied here.
        additionalButtons(
            playerStateHandler,
            extendedStateController,
            controller,
            progressRequester,
            settingsRequester,
            Modifier
        )
        // The playlist gets settingsRequester, the same requester given to the buttons and the
        // settings panel.
        playlistContent(settingsRequester)
        // The settings panel (F5/F7 or the screen's settings button) lists the stream's tracks.
        val extended = extendedStateController.extendedState.value.state
        // The screen's content for its extended states (info panel, items, end of the item).
        extendedStateContent(extended, playerStateHandler)
        if (extended is PlayerExtendedState.Settings) {
            val player = playerStateHandler.playerState.value
            // The track lists come from the current player state, and closing the panel calls the
            // controller's onBack.
            StbPlayerSettingsScreen(
                SettingsValues(player.subList, player.audioList, player.videoList), extended.settingsState, controller,
                settingsRequester, { extendedStateController.onBack() },
            )
        }
        // A locked item asks for the PIN over the player; the right one opens the current item.
        val errorState = playerStateHandler.errorState.value
        if (errorState is ErrorState.Locked) {
            // If currentPlayerItem is null when the PIN is accepted, onSuccessLockedAction is not
            // called.
            StbPlayerLockedScreen(errorState.itemId, errorState.name, { playerStateHandler.currentPlayerItem.value?.let(onSuccessLockedAction) })
        }
    }
}
