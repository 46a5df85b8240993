/*
 * Plays the selected episode of a show on a phone through MobilePlayerComponent, turning the
 * player's callbacks into TV show actions sent to onAction. The latest uiState is mirrored into a
 * state holder, so callbacks remembered only once still read the current episode, season and show.
 * Each time the episode id changes, the player gets a new media model and a stream URL request is
 * sent. The stream then arrives through playerItemStateFlow. A successful unlock in the player
 * sends the same request again.
 */
package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.player

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPlayerUiState
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player.noMobileVodMediaInfoEngine
import com.tordanor.media_ui.compose.entity.ItemStateAction
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.ItemPositionParams
import com.tordanor.media_ui.compose.mobile.MobilePlayerComponent
import com.tordanor.media_ui.compose.mobile.player_buttons.castablePlayerButtons
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction1

/**
 * The phone's episode player: the chosen episode's stream ([playerItemStateFlow]) full screen, asked
 * for when it opens and when another episode is chosen. The watch progress is saved as it plays;
 * the favourite button toggles the show; the close button steps back.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun MobileTvShowPlayerScreen(
    onAction: KFunction1<Action, Unit>,
    uiState: TvShowPlayerUiState.Content,
    playerItemStateFlow: KFunction<*>,
    viewModelFactory: () -> MobileMediaViewModel,
    environmentStateFlow: KFunction<*>,
    getMediaListPresenter: KFunction<*>,
) {
    // Cast to a plain one-argument function so callbacks can pass any action object; it is
    // remembered per onAction instance.
    @Suppress("UNCHECKED_CAST")
    val onActionFunc = remember(onAction) { onAction as (Any) -> Unit }
    // Holds the newest uiState. The callbacks below are remembered without keys, so reading the
    // uiState parameter directly would give them the value from the first composition.
    val uiStateResult = remember { mutableStateOf(uiState) }
    // Runs after each successful composition, so the holder never shows a state that was not
    // committed.
    SideEffect { uiStateResult.value = uiState }
    // Kept across recompositions so the player keeps one controller.
    val extendedStateController = remember { StbPLayerExtendedStateController() }
    // Only Minimize is handled, and it steps back; every other media action is ignored.
    val onMediaAction: (MediaAction) -> Unit = remember {
        { action -> if (action == MediaAction.Minimize) onActionFunc(TvShowAction.OnBackAction(null, false)) }
    }
    val onItemStateAction: (ItemStateAction) -> Unit = remember {
        { action ->
            val show = uiStateResult.value.selectedItem
            // Without a selected show the favourite click does nothing.
            if (action is ItemStateAction.UpdateFavorite && show != null) {
                // Sends the opposite of the show's current flag: a favourite show (true) is sent
                // with false.
                onActionFunc(CommonAction.UpdateFavoriteStateAction(show, !show.isFavorite, category = uiStateResult.value.selectedMainCategory))
            }
        }
    }
    val episode = uiState.selectedEpisode
    // Rebuilt only when the episode id changes. Without an episode, the id is -1 and the names are
    // empty. The favourite flag is read once, when the model is built.
    val mediaItemModel = remember(episode?.id) {
        MediaItemModel(episode?.id ?: -1, episode?.name ?: "", uiState.selectedItem?.name ?: "", ItemPositionParams(), uiState.selectedItem?.isFavorite ?: false)
    }
    // Runs on first composition and again for each different episode id, including a change to or
    // from null.
    LaunchedEffect(episode?.id) { onActionFunc(TvShowAction.RequestUrlAction) }

    // The progress callback ignores the player's last two values. It sends the position and
    // duration together with the current episode, season and show read from the holder.
    MobilePlayerComponent(
        modifier = Modifier.fillMaxSize(),
        mediaInfoEngine = ::noMobileVodMediaInfoEngine,
        formatSubHeaderString = { "" },
        updateProgressDataLambda = { position, duration, _, _ ->
            val state = uiStateResult.value
            onActionFunc(TvShowAction.UpdateWatchedData(position, duration, state.selectedEpisode, state.selectedSeason, state.selectedItem, false))
        },
        playerItemStateFlow = playerItemStateFlow,
        onSuccessLockedAction = { onActionFunc(TvShowAction.RequestUrlAction) },
        catchupPipInvocation = {},
        onMediaAction = onMediaAction,
        isEndedLambda = {},
        extendedStateController = extendedStateController,
        extendedStateContent = { _, _ -> },
        viewModelPr = viewModelFactory,
        playerFeatureButtonsParams = castablePlayerButtons(),
        onItemStateAction = onItemStateAction,
        getIsSelectedFavorite = { uiStateResult.value.selectedItem?.isFavorite ?: false },
        isMaximize = true,
        playerMediaItemModel = { mediaItemModel },
        getMediaListPresenterFunc = getMediaListPresenter,
        isSetScreenStateEnable = true,
        isForceHorizontal = true,
    )
}
