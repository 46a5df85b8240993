package com.tordanor.android.catchup_ui.presentation.stb.compose.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.android.live_events_ui.presentation.stb.compose.player.StbPlayerExtendedInfoContent
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.stb.player_ui.StbPlayerDefaultWrapper

/**
 * The catch-up player: the chosen programme; next and previous (keys, the buttons beside play/pause)
 * step through the day's programmes, Live goes to the channel's live stream, and at a programme's
 * end the next one plays (after the day's last the archives show again). The info button opens the
 * programme's info panel. The playlist panel (the player's extended
 * state `PlayList`) lists the day's programmes; choosing one plays it.
 */
@Composable
fun StbCatchupPlayer(
    viewModel: StbCatchupViewModel,
    extendedStateController: StbPLayerExtendedStateController = remember { StbPLayerExtendedStateController() },
) {
    val onAction: (CatchupAction) -> Unit = remember(viewModel) { { action -> viewModel.useCase.onAction(action) } }
    val uiState = viewModel.uiState as MutableState<CatchupPlayerUiState>
    val mainPlayerRequester = remember { FocusRequester() }
    val playlist = remember(viewModel) {
        StbCatchupPlaylistContent(
            { program -> onAction(CatchupAction.SelectProgramAction(program as CatchupProgramme)) },
            uiState,
            StbCatchupPlaylistContent.TYPE_CATCHUP,
        )
    }

    val context = LocalContext.current
    val info = remember(viewModel) { StbPlayerExtendedInfoContent(context, uiState, 1) }
    val buttons = remember(viewModel) { StbCatchupAdditionalButtons(FocusRequester(), onAction, uiState) }

    StbPlayerDefaultWrapper(
        isEndedLambda = remember(viewModel) { SelectNextProgramOrExit(uiState, onAction) },
        updateProgressDataLambda = { _, _, _ -> },
        additionalButtons = { modifier, _, _, _, _, _ ->
            if (uiState.value is CatchupPlayerUiState.Content) {
                buttons(true, extendedStateController::updateExtendedState, modifier, {}, false, false)
            }
        },
        mediaInfoEngine = viewModel::getMediaInfoEngine,
        infoContent = { _, _ -> },
        playlistContent = { presenter ->
            if (extendedStateController.extendedState.value.state is PlayerExtendedState.PlayList &&
                uiState.value is CatchupPlayerUiState.Content
            ) {
                playlist(presenter)
            }
        },
        extendedStateContent = { state: PlayerExtendedState, handler: StbPlayerStateHandler ->
            if (uiState.value is CatchupPlayerUiState.Content) info(state, handler, currentComposer, 0)
        },
        extendedStateController = extendedStateController,
        playerItemStateFlow = viewModel::linkPlayerItemStateFlow,
        // The right PIN opened the programme: its item plays, no longer locked.
        onSuccessLockedAction = { viewModel.playerItemState.value?.let { viewModel.playerItemState.value = it.copy(isLocked = false) } },
        onMediaAction = remember(viewModel) { MediaActionHandler(uiState, onAction) },
        mainPlayerRequester = mainPlayerRequester,
        onExternalKeyEvents = { false },
    )
}
