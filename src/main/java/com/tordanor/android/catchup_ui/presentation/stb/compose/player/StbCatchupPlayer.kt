package com.tordanor.android.catchup_ui.presentation.stb.compose.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.player_ui.StbPlayerDefaultWrapper

/**
 * The catch-up player: the chosen programme; next and previous step through the day's
 * programmes, Live goes to the channel's live stream, and at a programme's end the next one plays
 * (after the day's last the archives show again). The playlist panel (the player's extended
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

    StbPlayerDefaultWrapper(
        isEndedLambda = remember(viewModel) { SelectNextProgramOrExit(uiState, onAction) },
        updateProgressDataLambda = { _, _, _ -> },
        additionalButtons = { _, _, _, _, _, _ -> },
        mediaInfoEngine = viewModel::getMediaInfoEngine,
        infoContent = { _, _ -> },
        playlistContent = { presenter ->
            if (extendedStateController.extendedState.value.state is PlayerExtendedState.PlayList &&
                uiState.value is CatchupPlayerUiState.Content
            ) {
                playlist(presenter)
            }
        },
        extendedStateContent = { _, _ -> },
        extendedStateController = extendedStateController,
        playerItemStateFlow = viewModel::linkPlayerItemStateFlow,
        onSuccessLockedAction = { },
        onMediaAction = remember(viewModel) { MediaActionHandler(uiState, onAction) },
        mainPlayerRequester = mainPlayerRequester,
        onExternalKeyEvents = { false },
    )
}
