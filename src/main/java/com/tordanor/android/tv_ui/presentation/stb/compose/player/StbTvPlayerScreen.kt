/*
 * This file wires the STB live player around StbPlayerDefaultWrapper, supplying the view model's
 * media info engine, its player item flow and an extended-state controller. The lambdas are built
 * once and read uiState through rememberUpdatedState, so they always act on the latest channel and
 * paging source. Next and Prev ask getNewItemForSelect for the neighbouring channel and select it
 * through the view model. The Items extended state shows StbTvPlayerRightContent, the side panel,
 * over the player, and a correct PIN asks for the selected channel's stream again.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose.player

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState
import com.tordanor.android.tv_ui.presentation.mobile.compose.player.getNewItemForSelect
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.player_ui.StbPlayerDefaultWrapper
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel

/**
 * The STB live player: the chosen channel's stream with the player's controls; next and previous
 * zap through the category's channels (round from the last to the first), the items panel lists
 * them at the side.
 */
@Composable
fun StbTvPlayerScreen(
    mediaViewModel: StbMediaViewModel,
    viewModel: StbTvViewModel,
    uiState: TvPlayerUiState.UiPlayer,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
) {
    // Actions are forwarded to the view model; the lambda is rebuilt only for a new view model.
    val onActionFunc: (Action) -> Unit = remember(viewModel) { { action -> viewModel.onAction(action) } }
    // The remembered lambdas below read currentState.value, so they use the newest uiState rather
    // than the one from the first composition.
    val currentState = rememberUpdatedState(uiState)
    // The controller is made once; its updateExtendedState is handed to the side panel so the
    // panel can change the player's extended state.
    val extendedStateController = remember { StbPLayerExtendedStateController() }
    val mainPlayerRequester = remember { FocusRequester() }

    // Only Next and Prev are handled here; other media actions are ignored.
    val onMediaAction: (MediaAction) -> Unit = remember {
        { action ->
            if (action == MediaAction.Next || action == MediaAction.Prev) {
                val state = currentState.value
                val newItem = getNewItemForSelect(state.selectedChannel, action == MediaAction.Next, state.pagingSourceChannels)
                // No selection happens when there is no neighbouring channel or the one returned
                // is the channel already playing.
                if (newItem != null && newItem.id != state.selectedChannel?.id) {
                    // The skip event is sent only for a real change, and only when an analytics
                    // engine is set.
                    AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
                    onActionFunc(TvAction.SelectChannelAction(newItem))
                }
            }
        }
    }

    // The ended, progress, extra-button, info and playlist slots are given lambdas that do
    // nothing.
    StbPlayerDefaultWrapper(
        isEndedLambda = { },
        updateProgressDataLambda = { _, _, _ -> },
        additionalButtons = { _, _, _, _, _, _ -> },
        mediaInfoEngine = viewModel::getMediaInfoEngine,
        infoContent = { _, _ -> },
        playlistContent = { _ -> },
        extendedStateContent = { extendedState: PlayerExtendedState, _: StbPlayerStateHandler ->
            if (extendedState is PlayerExtendedState.Items) {
                Box(modifier = Modifier.fillMaxSize()) {
                    // The side panel gets the latest paging source and selected id on each
                    // composition.
                    StbTvPlayerRightContent(
                        currentState.value.pagingSourceChannels,
                        currentState.value.selectedChannel?.id,
                        onActionFunc,
                        extendedStateController::updateExtendedState,
                    )
                }
            }
        },
        extendedStateController = extendedStateController,
        playerItemStateFlow = viewModel::linkPlayerItemStateFlow,
        // The right PIN asks for the channel's stream again, now unlocked.
        onSuccessLockedAction = { currentState.value.selectedChannel?.let { onActionFunc(CommonAction.RequestUrlAction(it, false)) } },
        onMediaAction = onMediaAction,
        mainPlayerRequester = mainPlayerRequester,
        onExternalKeyEvents = onExternalKeyEvents,
    )
}
