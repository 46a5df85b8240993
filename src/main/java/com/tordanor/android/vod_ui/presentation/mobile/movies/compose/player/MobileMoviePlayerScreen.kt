/*
 * Shows the phone's full-screen, forced-horizontal movie player around a shared player component.
 * Callbacks handed to the component are remembered once, and they read the newest Content state
 * through a holder that is refreshed after every composition. A media item model gives the chosen
 * movie's id, name, favourite flag and place in the loaded list. Each change of the chosen movie
 * asks again for its stream.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.ItemPositionParams
import com.tordanor.media_ui.compose.mobile.MobilePlayerComponent
import com.tordanor.media_ui.compose.mobile.player_buttons.castablePlayerButtons
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction1

/** VOD streams carry no media info engine (the movies use case keeps none). */
@Suppress("FunctionOnlyReturningConstant")
internal fun noMobileVodMediaInfoEngine(): BaseMediaInfoEngine? = null

/**
 * The phone's movie player: the chosen movie's stream ([playerItemStateFlow]) full screen, asked
 * for when it opens and when another movie is chosen. The watch position is saved as it plays;
 * next and previous go through the list the movie was chosen from; a paid movie's button checks
 * the payment; the close button steps back.
 */
@Composable
fun MobileMoviePlayerScreen(
    onAction: KFunction1<Action, Unit>,
    uiState: MoviePlayerUiState.Content,
    playerItemStateFlow: KFunction<*>,
    viewModelFactory: () -> MobileMediaViewModel,
    getMediaListPresenter: KFunction<*>,
) {
    // The cast lets the callback be called with actions typed as Any. It is rebuilt only when
    // onAction itself changes.
    @Suppress("UNCHECKED_CAST")
    val onActionFunc = remember(onAction) { onAction as (Any) -> Unit }
    val uiStateResult = remember { mutableStateOf(uiState) }
    // SideEffect runs after each successful composition, so the remembered handlers see the latest
    // state rather than the one they were created with.
    SideEffect { uiStateResult.value = uiState }
    val extendedStateController = remember { StbPLayerExtendedStateController() }
    val mediaActionHandler = remember { OnMediaActionHandler(onAction, uiStateResult) }
    // Minimize closes the player by stepping back; every other media action goes to the media
    // action handler.
    val onMediaAction: (MediaAction) -> Unit = remember {
        { action -> if (action == MediaAction.Minimize) onActionFunc(MovieAction.OnBackAction(null, null, false)) else mediaActionHandler(action) }
    }
    val itemStateAction = remember { ItemStateActionHandler(onAction, uiStateResult) }
    val selected = uiState.selectedItem
    // The model is rebuilt only when the chosen movie's id changes, not when the list grows. For
    // example, in a loaded list of 5 with the movie at index 4, isFirst is false and isLast is
    // true. A movie that is not found gives index -1, so isFirst is true, and isLast is also true
    // when the list is empty.
    val mediaItemModel = remember(selected?.id) {
        val list = uiState.pagingSourceItems.getDataList()
        val index = list.indexOfFirst { (it as? com.tordanor.android.base_core.domain.BaseIdEntity)?.id == selected?.id }
        MediaItemModel(selected?.id ?: -1, selected?.name ?: "", "", ItemPositionParams(isFirst = index <= 0, isLast = index == list.lastIndex), selected?.isFavorite ?: false)
    }
    // Runs on first composition and again each time the chosen movie's id changes, including to
    // null.
    LaunchedEffect(selected?.id) { onActionFunc(MovieAction.RequestUrlAction) }

    // Progress updates and the locked-content success both read the holder, so they apply to the
    // movie chosen at that moment; the success re-selects it with true.
    MobilePlayerComponent(
        modifier = Modifier.fillMaxSize(),
        mediaInfoEngine = ::noMobileVodMediaInfoEngine,
        formatSubHeaderString = { "" },
        updateProgressDataLambda = { position, duration, _, _ ->
            onActionFunc(CommonAction.UpdatePlayingPositionAction(position, duration, false, uiStateResult.value.selectedItem))
        },
        playerItemStateFlow = playerItemStateFlow,
        onSuccessLockedAction = { onActionFunc(MovieAction.SelectMovieAction(uiStateResult.value.selectedItem, true)) },
        catchupPipInvocation = {},
        onMediaAction = onMediaAction,
        isEndedLambda = mobileMoviePlayerBooleanAction,
        extendedStateController = extendedStateController,
        extendedStateContent = { _, _ -> },
        viewModelPr = viewModelFactory,
        playerFeatureButtonsParams = castablePlayerButtons(),
        onItemStateAction = itemStateAction,
        getIsSelectedFavorite = { uiStateResult.value.selectedItem?.isFavorite ?: false },
        isMaximize = true,
        playerMediaItemModel = { mediaItemModel },
        getMediaListPresenterFunc = getMediaListPresenter,
        isSetScreenStateEnable = true,
        isForceHorizontal = true,
    )
}
