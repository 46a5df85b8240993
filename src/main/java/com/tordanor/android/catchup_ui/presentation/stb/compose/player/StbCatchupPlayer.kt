package com.tordanor.android.catchup_ui.presentation.stb.compose.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.player_ui.StbPlayerDefaultWrapper

/**
 * The catch-up player: the chosen programme; next and previous step through the day's
 * programmes, Live goes to the channel's live stream, and at a programme's end the next one plays
 * (after the day's last the archives show again).
 */
@Composable
fun StbCatchupPlayer(viewModel: StbCatchupViewModel) {
    val onAction: (CatchupAction) -> Unit = remember(viewModel) { { action -> viewModel.useCase.onAction(action) } }
    val uiState = viewModel.uiState as MutableState<CatchupPlayerUiState>
    val extendedStateController = remember { StbPLayerExtendedStateController() }
    val mainPlayerRequester = remember { FocusRequester() }

    StbPlayerDefaultWrapper(
        isEndedLambda = remember(viewModel) { SelectNextProgramOrExit(uiState, onAction) },
        updateProgressDataLambda = { _, _, _ -> },
        additionalButtons = { _, _, _, _, _, _ -> },
        mediaInfoEngine = viewModel::getMediaInfoEngine,
        infoContent = { _, _ -> },
        playlistContent = { _ -> },
        extendedStateContent = { _, _ -> },
        extendedStateController = extendedStateController,
        playerItemStateFlow = viewModel::linkPlayerItemStateFlow,
        onSuccessLockedAction = { },
        onMediaAction = remember(viewModel) { MediaActionHandler(uiState, onAction) },
        mainPlayerRequester = mainPlayerRequester,
        onExternalKeyEvents = { false },
    )
}
