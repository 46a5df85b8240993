package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_ui.compose.stb.player.ControllerEventListener
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.player.StbVodPlayerWrapper
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPlayerUiState
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KFunction

/**
 * The STB TV show player: the chosen episode's stream ([playerItemStateFlow]) with the player's
 * controls, asked for when it opens and when another episode is chosen. The watch position is saved
 * as it plays; at the end the player shows its ended state.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StbTvShowsPlayerScreen(
    onActionFunc: KFunction<*>,
    uiStateValue: TvShowPlayerUiState.Content,
    setControllerEventListener: (ControllerEventListener) -> Unit,
    playerItemStateFlow: KFunction<Flow<PlayerItem?>>,
) {
    val uiState: MutableState<TvShowPlayerUiState.Content> = remember { mutableStateOf(uiStateValue) }
    SideEffect { uiState.value = uiStateValue }
    val extendedStateController = remember { StbPLayerExtendedStateController() }
    @Suppress("UNCHECKED_CAST")
    val onAction = onActionFunc as (Any) -> Unit
    LaunchedEffect(uiStateValue.selectedEpisode?.id) { onAction(TvShowAction.RequestUrlAction) }

    StbVodPlayerWrapper(
        isEndedLambda = { isEnded ->
            if (isEnded) extendedStateController.updateExtendedState(PlayerExtendedState.Ended) else extendedStateController.onBack()
        },
        updateProgressDataLambda = { _, position, duration ->
            val state = uiState.value
            onAction(TvShowAction.UpdateWatchedData(position, duration, state.selectedEpisode, state.selectedSeason, state.selectedItem, false))
        },
        extendedStateController = extendedStateController,
        playerItemStateFlow = playerItemStateFlow,
    )
}
