package com.tordanor.android.vod_ui.presentation.stb.movies.compose.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_ui.compose.stb.player.ControllerEventListener
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerExtendedState
import androidx.compose.ui.Modifier
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.player_ui.StbPlayerDefaultWrapper
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KFunction

/** VOD streams carry no media info engine (the movies use case keeps none). */
@Suppress("FunctionOnlyReturningConstant")
internal fun noVodMediaInfoEngine(): BaseMediaInfoEngine? = null

/**
 * The STB movie player: the chosen movie's stream ([playerItemStateFlow]) with the player's
 * controls, asked for when it opens. The watch position is saved as it plays; next and previous go through the list the
 * movie was chosen from; at the end the player shows its ended state.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StbMoviesPlayerScreen(
    onActionFunc: KFunction<*>,
    uiStateValue: MoviePlayerUiState.Content,
    setControllerEventListener: (ControllerEventListener) -> Unit,
    playerItemStateFlow: KFunction<Flow<PlayerItem?>>,
) {
    val uiState: MutableState<MoviePlayerUiState> = remember { mutableStateOf(uiStateValue) }
    SideEffect { uiState.value = uiStateValue }
    val extendedStateController = remember { StbPLayerExtendedStateController() }
    val isEndedLambda = remember { StbMoviesPlayerScreenIsEndedLambda(extendedStateController, 0) }
    val onMediaAction = remember { StbMoviesPlayerScreenOnMediaAction(onActionFunc, uiStateValue, uiState) }
    val extendedContent = remember { StbMoviesPlayerScreenExtendedContent(onActionFunc, uiState) }
    val buttons = remember { StbMoviesPlayerScreenAdditionalButtons(uiState, StbMoviesPlayerScreenFavEndedClick(uiStateValue, onActionFunc)) }
    @Suppress("UNCHECKED_CAST")
    val onAction = onActionFunc as (Any) -> Unit
    // The player asks for the chosen movie's stream when it opens and when another movie is chosen.
    LaunchedEffect(uiStateValue.selectedItem?.id) { onAction(MovieAction.RequestUrlAction) }

    StbVodPlayerWrapper(
        isEndedLambda = { isEnded -> isEndedLambda(isEnded) },
        updateProgressDataLambda = { _, position, duration ->
            onAction(
                CommonAction.UpdatePlayingPositionAction(
                    position,
                    duration,
                    false,
                    (uiState.value as? MoviePlayerUiState.Content)?.selectedItem,
                ),
            )
        },
        extendedStateController = extendedStateController,
        playerItemStateFlow = playerItemStateFlow,
        onMediaAction = onMediaAction,
        extendedStateContent = { state, handler -> extendedContent(state, handler) },
        additionalButtons = { modifier, extendedStateFunc -> buttons(true, extendedStateFunc, modifier, {}, false, false) },
    )
}

/**
 * The STB VOD players' [StbPlayerDefaultWrapper] (movie, TV show, trailer): no media info engine,
 * info or playlist, no keys of their own; the movie player draws its extended states
 * ([extendedStateContent]: info, ended). [additionalButtons] (the screen's buttons beside play/pause,
 * shown full screen) get the controls' modifier and the extended state's setter.
 */
@Composable
internal fun StbVodPlayerWrapper(
    isEndedLambda: (Boolean) -> Unit,
    updateProgressDataLambda: suspend (PlayerItem, Long, Long) -> Unit,
    extendedStateController: StbPLayerExtendedStateController,
    playerItemStateFlow: KFunction<Flow<PlayerItem?>>,
    onMediaAction: (MediaAction) -> Unit = { },
    extendedStateContent: @Composable (PlayerExtendedState, StbPlayerStateHandler) -> Unit = { _, _ -> },
    additionalButtons: @Composable (Modifier, KFunction<Unit>) -> Unit = { _, _ -> },
) {
    val mainPlayerRequester = remember { FocusRequester() }
    StbPlayerDefaultWrapper(
        isEndedLambda = isEndedLambda,
        updateProgressDataLambda = updateProgressDataLambda,
        additionalButtons = { modifier, _, _, _, _, _ -> additionalButtons(modifier, extendedStateController::updateExtendedState) },
        mediaInfoEngine = ::noVodMediaInfoEngine,
        infoContent = { _, _ -> },
        playlistContent = { _ -> },
        extendedStateContent = extendedStateContent,
        extendedStateController = extendedStateController,
        playerItemStateFlow = playerItemStateFlow,
        onSuccessLockedAction = { },
        onMediaAction = onMediaAction,
        mainPlayerRequester = mainPlayerRequester,
        onExternalKeyEvents = { false },
    )
}
