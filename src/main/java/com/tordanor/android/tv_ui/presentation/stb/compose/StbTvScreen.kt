/*
 * Acts as the root of the STB live TV screen. It picks the main, list or player content from the
 * view model's state and wires the pieces they share. The action wrapper, the quick channel switch
 * controller, the key handlers and the back action are each built once. The external key handler
 * and the back action get the derived state object, so they can look up the current screen when
 * they run. One coroutine collects the view model's special events while the screen is composed.
 * The typed-number overlay is drawn only over the grid and the player.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.live.TvEvent
import com.tordanor.android.base_ui.compose.LocalStbLogoController
import com.tordanor.android.base_ui.compose.stb.StbNoContentDefault
import com.tordanor.android.base_ui.compose.stb.StbQCSController
import com.tordanor.android.base_ui.compose.stb.StbQCSScreen
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvPlayAction
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.player.StbLoadingPlayerScreen
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.compose.stb.skeleton.StbSkeletonBaseListScreen
import com.tordanor.android.base_ui.compose.stb.skeleton.StbSkeletonBaseMainScreen
import com.tordanor.android.tv_ui.presentation.TvListUiState
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState
import com.tordanor.android.tv_ui.presentation.TvUiState
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel
import com.tordanor.android.tv_ui.presentation.stb.compose.list.StbTvListScreenContent
import com.tordanor.android.tv_ui.presentation.stb.compose.main.StbTvMainScreenGridLambda
import com.tordanor.android.tv_ui.presentation.stb.compose.player.StbTvPlayerScreen
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel

/**
 * The STB live TV screen: the main screen (category rows, or the categories and channel grid),
 * the channel list of a category and the player, as the view model's state says. Digits switch
 * channels by number (the answer comes as the view model's special event, as does a payment check
 * that finds a channel still not paid: its payment dialog), the TV key opens the recently watched
 * channel, Back steps back inside the TV screens.
 */
@Composable
fun StbTvScreen(mediaViewModel: StbMediaViewModel, viewModel: StbTvViewModel) {
    // Remembered per view model, so every handler built from it keeps the same wrapper.
    val onAction = remember(viewModel) { StbTvViewModelOnAction(viewModel) }
    // The key handler and back action below receive this State object itself rather than a
    // snapshot of the state.
    val uiState = remember { derivedStateOf<TvUiState> { viewModel.uiState.value } }
    val navBarController = LocalNavBarController.current
    val dialogManager = LocalDialogManager.current
    // This single controller is shared by the content screens, the special-event collector and the
    // overlay.
    val qcsController = remember { StbQCSController(StbTvScreenQcsAction(onAction)) }
    // Rebuilt only when the nav bar controller changes.
    val onExternalKeyEvents = remember(navBarController) { StbTvScreenExternalKeyHandler(qcsController, onAction, navBarController, uiState) }
    // Attached to the outer Box, so it only sees key events that no focused child consumed.
    val globalKeyListener = remember { StbTvScreenGlobalKeyListener(onAction) }

    // Runs while the screen stays composed with the same view model; a new view model restarts the
    // collection.
    LaunchedEffect(viewModel) {
        // A single-channel refresh becomes the quick switch's result, and a payment refresh opens
        // the payment dialog. Every other event is ignored here.
        viewModel.specialEventFlow.collect { event ->
            if (event is TvEvent.RefreshSingleChannelEvent) qcsController.updateResult(event.item)
            if (event is CommonEvent.RefreshPaymentStateEvent) dialogManager.showPaymentDialog(event)
        }
    }

    // Runs on each recomposition: the nav bar and logo show by default only on main states and are
    // hidden on the list and player.
    navBarController.updateBarDefaultVisibility(uiState.value is TvMainUiState)
    LocalStbLogoController.current.updateLogoVisibility(uiState.value is TvMainUiState)

    Box(modifier = Modifier.fillMaxSize().onKeyEvent(globalKeyListener)) {
        when (val state = uiState.value) {
            is TvMainUiState.LoadingRowsType, is TvMainUiState.LoadingGridType -> StbSkeletonBaseMainScreen()
            is TvMainUiState.Empty -> StbNoContentDefault()
            is TvMainUiState.ContentRowType -> StbTvMainScreen(
                state,
                viewModel::onAction,
                NavigationItems.TV_MAIN_SCREEN,
                mediaViewModel,
                qcsController,
                onExternalKeyEvents,
                viewModel::linkPlayerItemStateFlow,
            )
            is TvMainUiState.ContentGridType -> {
                // The grid content is built once per grid state instance and then invoked.
                val content = remember(state) { StbTvMainScreenGridLambda(state, viewModel::onAction, onExternalKeyEvents, qcsController) }
                content()
            }
            is TvListUiState.Loading -> StbSkeletonBaseListScreen()
            is TvListUiState.Empty -> StbNoContentDefault()
            is TvListUiState.Content -> StbTvListScreenContent(
                viewModel::onAction,
                NavigationItems.TV_LIST,
                0,
                qcsController,
                onExternalKeyEvents,
                state,
            )
            is TvPlayerUiState.UiPlayerLoading -> StbLoadingPlayerScreen()
            is TvPlayerUiState.UiPlayer -> StbTvPlayerScreen(mediaViewModel, viewModel, state, onExternalKeyEvents)
        }
    }

    // The typed number over the grid and the player, whose contents draw none: the channel found plays there.
    if (uiState.value is TvMainUiState.ContentGridType || uiState.value is TvPlayerUiState.UiPlayer) {
        // Reads the state when a channel is found, not when built. In the player the channel is
        // selected in place; on the grid it starts playback from the main screen with the all-TV
        // category. The pair's second element is taken as the channel.
        val qcsPlay = remember(viewModel) {
            { pair: Pair<*, *> ->
                val channel = pair.second as ChannelItem
                if (uiState.value is TvPlayerUiState) onAction(TvAction.SelectChannelAction(channel))
                else onAction(formTvPlayAction(NavigationItems.TV_MAIN_SCREEN, SourceDataType.DefaultType, channel, getAllTvCategory()))
            }
        }
        // The first callback is a no-op here; the found channel goes through qcsPlay.
        StbQCSScreen({}, qcsController, qcsPlay)
    }

    // Always enabled, so the back action is what decides what Back does on every TV screen.
    BackHandler(enabled = true, onBack = remember(viewModel) { StbTvScreenBackAction(viewModel, uiState) })
}
