/*
 * Picks the STB live events content for the view model's current UI state and routes the Back key.
 * One key handler, remembered per view model, is handed to the main, list, preview and player
 * screens. On the status rows it leaves a Back KeyDown unhandled so that it passes on; in every
 * other state each press steps back through the use case. The nav bar is shown only over the rows.
 * The popup for unavailable content is drawn after whichever state is shown.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose

import androidx.compose.runtime.Composable
import com.tordanor.android.base_ui.compose.stb.popups.StbUnAvailableContentPopupDialog
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_ui.compose.stb.StbNoContentDefault
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.rememberedListScreenState
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.skeleton.StbSkeletonBaseListScreen
import com.tordanor.android.base_ui.compose.stb.skeleton.StbSkeletonBaseMainScreen
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.stb.compose.list.StbLiveEventsListScreenContent
import com.tordanor.android.live_events_ui.presentation.stb.compose.main.StbLiveEventsMainScreen
import com.tordanor.android.live_events_ui.presentation.stb.compose.player.StbLiveEventsPlayer
import com.tordanor.android.live_events_ui.presentation.stb.compose.preview.StbLiveEventsPreviewScreenNew
import com.tvalb.android.R

/**
 * The STB live events screen: the status rows (LIVE, SOON, ENDED), a status's list, an event's
 * preview and its player, as the view model's state says. Back on the rows passes on to the nav bar; elsewhere it
 * steps back through the use case.
 */
@Composable
fun StbLiveEventsScreen(viewModel: StbLiveEventsViewModel) {
    // The method references are remembered per view model, so the child screens receive stable
    // lambdas across recompositions.
    val onAction = remember(viewModel) { viewModel::onAction }
    val onMainItemClick = remember(viewModel) { viewModel::onMainItemClick }
    val onListItemClick = remember(viewModel) { viewModel::onListItemClick }
    val navController = LocalNavBarController.current
    // This is the state this composition draws; the key handler reads viewModel.uiState itself,
    // because it is remembered only once.
    val uiState = viewModel.uiState.value

    val onExternalKeyEvents: (KeyEvent) -> Boolean = remember(viewModel) {
        { keyEvent ->
            var isHandled = false
            // Keys other than Back leave isHandled false.
            if (keyEvent.key == Key.Back) {
                if (viewModel.uiState.value is StbLiveEventsMainUiState) {
                    // On the rows, KeyDown stays unhandled and passes on, while any other Back
                    // event type is consumed.
                    if (keyEvent.type != KeyEventType.KeyDown) isHandled = true
                } else {
                    // Elsewhere the step back and the nav bar reset happen once per press, on
                    // KeyDown; both down and up are consumed.
                    if (keyEvent.type == KeyEventType.KeyDown) {
                        viewModel.onAction(LiveEventsAction.OnBackAction(false))
                        navController.updateNavBarState(false, null, null)
                    }
                    isHandled = true
                }
            }
            // This is false for every key except Back.
            isHandled
        }
    }
    // The nav bar shows over the status rows only.
    navController.updateBarDefaultVisibility(uiState is StbLiveEventsMainUiState)

    // States without a branch here draw nothing.
    when (uiState) {
        is StbLiveEventsMainUiState.Loading -> StbSkeletonBaseMainScreen()
        is StbLiveEventsMainUiState.Empty -> StbNoContentDefault()
        is StbLiveEventsMainUiState.Content -> StbLiveEventsMainScreen(
            onMainItemClick,
            NavigationItems.LIVE_EVENTS_MAIN,
            uiState,
            onExternalKeyEvents,
        )

        is StbLiveEventsListUiState.Loading -> StbSkeletonBaseListScreen()
        is StbLiveEventsListUiState.Empty -> StbNoContentDefault()
        is StbLiveEventsListUiState.Content -> {
            // Finds the selected event among the loaded items; if there is no selection or it is
            // not loaded yet, indexOfFirst gives -1, which is raised to 0, so the list starts at
            // its first item.
            val items = uiState.pagingSourceItems.getDataList()
            val position = items.indexOfFirst { it.id == uiState.selectedItem?.id }.coerceAtLeast(0)
            StbLiveEventsListScreenContent(
                uiState.pagingSourceItems,
                position,
                onListItemClick,
                uiState.state.eventStatus,
                uiState.state.type,
                stringResource(R.string.events),
                NavigationItems.LIVE_EVENTS_LIST,
                rememberedListScreenState(position),
                position,
                onExternalKeyEvents,
            )
        }

        is StbLiveEventsPreviewUiState.Loading -> StbSkeletonBaseListScreen()
        is StbLiveEventsPreviewUiState.Empty -> StbNoContentDefault()
        is StbLiveEventsPreviewUiState.Content -> {
            // The preview's pager keeps the number of events it first sees: it opens once the
            // events are there, anew for each source.
            val events = uiState.pagingSourceItems.linkListFlow().collectAsState().value as List<*>
            // An empty source still shows the list skeleton, even in the Content state.
            if (events.isEmpty()) {
                StbSkeletonBaseListScreen()
            } else {
                // Keying on the source makes a new preview, with a new pager, for each source.
                key(uiState.pagingSourceItems) { StbLiveEventsPreviewScreenNew(uiState, onAction, onExternalKeyEvents) }
            }
        }

        is StbLiveEventsPlayerUiState.Content -> StbLiveEventsPlayer(viewModel, uiState, onExternalKeyEvents)

        else -> {}
    }
    // A locked event's play button hands it to the dialog manager: its popup shows over any state.
    StbUnAvailableContentPopupDialog(remember(viewModel) { viewModel::onUnAvailableContentDialogDismiss })
}
