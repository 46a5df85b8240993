/*
 * Forwards every parameter unchanged, by name, to StbPlayerDefault and adds no state or logic of
 * its own. The info engine and the player item source come in as function references rather than
 * values. They are handed on as they are, to be called inside StbPlayerDefault. The callbacks for
 * end of playback, progress updates, lock success and media actions pass through the same way. So
 * do the focus requester, the extended-state controller and the external key handler.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.media_core.MediaExternalPresenter
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.stb.ControlsHelper

import kotlin.reflect.KFunction

import kotlinx.coroutines.flow.Flow

@Composable
fun StbPlayerDefaultWrapper(
    isEndedLambda: (Boolean) -> Unit,
    updateProgressDataLambda: suspend (PlayerItem, Long, Long) -> Unit,
    additionalButtons: @Composable (Modifier, ControlsHelper, FocusRequester, FocusRequester, PlayerItem?, MediaExternalPresenter) -> Unit,
    mediaInfoEngine: KFunction<*>,
    infoContent: @Composable (PlayerItem?, MediaExternalPresenter) -> Unit,
    playlistContent: @Composable (MediaExternalPresenter) -> Unit,
    extendedStateContent: @Composable (PlayerExtendedState, StbPlayerStateHandler) -> Unit,
    extendedStateController: StbPLayerExtendedStateController,
    playerItemStateFlow: KFunction<Flow<PlayerItem?>>,
    onSuccessLockedAction: (MediaExternalPresenter) -> Unit,
    onMediaAction: (MediaAction) -> Unit,
    mainPlayerRequester: FocusRequester,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
) {
    // Named arguments keep each value bound to its parameter even when the order differs between
    // the two signatures.
    StbPlayerDefault(
        isEndedLambda = isEndedLambda,
        updateProgressDataLambda = updateProgressDataLambda,
        additionalButtons = additionalButtons,
        mediaInfoEngine = mediaInfoEngine,
        infoContent = infoContent,
        playlistContent = playlistContent,
        extendedStateContent = extendedStateContent,
        extendedStateController = extendedStateController,
        playerItemStateFlow = playerItemStateFlow,
        onSuccessLockedAction = onSuccessLockedAction,
        onMediaAction = onMediaAction,
        mainPlayerRequester = mainPlayerRequester,
        onExternalKeyEvents = onExternalKeyEvents
    )
}
