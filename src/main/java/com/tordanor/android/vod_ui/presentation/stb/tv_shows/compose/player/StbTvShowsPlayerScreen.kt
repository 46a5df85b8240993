package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import androidx.compose.ui.Modifier
import androidx.compose.foundation.focusGroup
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.player.ControllerEventListener
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.details.StbTvShowSeasonsAndEpisodes
import com.tordanor.android.catchup_ui.presentation.stb.compose.player.StbCatchupAdditionalButtons
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.player.StbVodPlayerWrapper
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPlayerUiState
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KFunction

/**
 * The STB TV show player: the chosen episode's stream ([playerItemStateFlow]) with the player's
 * controls, asked for when it opens and when another episode is chosen. The watch position is saved
 * as it plays; at the end the player shows its ended state. Next and previous (keys, the next-episode
 * button) step through the chosen season's episodes; the favourite button toggles the show, and the
 * series button opens the show's seasons and episodes, where a chosen episode plays.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StbTvShowsPlayerScreen(
    onActionFunc: KFunction<*>,
    uiStateValue: TvShowPlayerUiState.Content,
    setControllerEventListener: (ControllerEventListener) -> Unit,
    playerItemStateFlow: KFunction<Flow<PlayerItem?>>,
) {
    val uiState: MutableState<TvShowPlayerUiState> = remember { mutableStateOf(uiStateValue) }
    SideEffect { uiState.value = uiStateValue }
    val extendedStateController = remember { StbPLayerExtendedStateController() }
    @Suppress("UNCHECKED_CAST")
    val onAction = onActionFunc as (Any) -> Unit
    LaunchedEffect(uiStateValue.selectedEpisode?.id) { onAction(TvShowAction.RequestUrlAction) }
    val onMediaAction: (Any) -> Unit = remember {
        { action ->
            if (action == MediaAction.Next || action == MediaAction.Prev) {
                val state = uiState.value as TvShowPlayerUiState.Content
                val episodes = state.selectedShowEnvironment?.episodes?.getDataList().orEmpty().filterIsInstance<TvShowEpisode>()
                val index = episodes.indexOfFirst { it.id == state.selectedEpisode?.id }
                episodes.getOrNull(if (action == MediaAction.Next) index + 1 else index - 1)
                    ?.takeIf { index >= 0 }
                    ?.let { onAction(TvShowAction.SelectTvShowEpisode(it)) }
            }
        }
    }
    val buttons = remember {
        StbCatchupAdditionalButtons(uiState, onMediaAction) { show ->
            onAction(CommonAction.UpdateFavoriteStateAction(show, !show.isFavorite, category = uiStateValue.selectedMainCategory))
        }
    }

    StbVodPlayerWrapper(
        isEndedLambda = { isEnded ->
            if (isEnded) extendedStateController.updateExtendedState(PlayerExtendedState.Ended) else extendedStateController.onBack()
        },
        updateProgressDataLambda = { _, position, duration ->
            val state = uiState.value as TvShowPlayerUiState.Content
            onAction(TvShowAction.UpdateWatchedData(position, duration, state.selectedEpisode, state.selectedSeason, state.selectedItem, false))
        },
        extendedStateController = extendedStateController,
        playerItemStateFlow = playerItemStateFlow,
        onMediaAction = onMediaAction,
        additionalButtons = { modifier, extendedStateFunc -> buttons(true, extendedStateFunc, modifier, {}, false, false) },
        // The series button's panel: the show's seasons and episodes; a chosen episode plays here.
        extendedStateContent = { state, _ ->
            val show = uiStateValue.selectedItem
            if (state is PlayerExtendedState.Items && show != null) {
                // The panel takes the remote's focus as it opens (its first card): the player's keys pass it the arrows and OK.
                val panelRequester = remember { FocusRequester() }
                LaunchedEffect(Unit) { panelRequester.requestFocus() }
                Box(Modifier.fillMaxSize().background(getStbAppColors().material.background).focusRequester(panelRequester).focusGroup()) {
                    StbTvShowSeasonsAndEpisodes(show, uiStateValue.selectedShowEnvironment, { onAction(TvShowAction.SelectTvShowSeason(show.id, it)) }) { episode, season ->
                        extendedStateController.onBack()
                        onAction(if (season != null) TvShowAction.SelectTvShowSeason(show.id, season, newSelectedEpisode = episode) else TvShowAction.SelectTvShowEpisode(episode))
                    }
                }
            }
        },
    )
}
