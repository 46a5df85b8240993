/*
 * Draws the live-events feature as one full-size box that switches between the main, list, details
 * and player screens, plus their loading and empty views, according to the UI state mapped from
 * the view model. Each branch sets the top and bottom bar visibility through the composition-local
 * controllers before drawing its screen. User input goes back to the view model through onAction.
 * A popup for unavailable content is drawn over every branch, and a back handler sends the system
 * back press either to the view model or to the caller's exit dialog.
 */
package com.tordanor.android.live_events_ui.presentation.mobile.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.isTopBarEnable
import com.tordanor.android.live_events_ui.presentation.mobile.MobileLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.mobile.compose.list.MobileLiveEventsListScreen
import com.tordanor.android.live_events_ui.presentation.mobile.compose.main.MobileLiveEventsMainScreen
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import com.tordanor.android.base_ui.compose.mobile.components.popups.MobileUnAvailableContentPopupDialog
import com.tordanor.android.live_events_ui.presentation.mobile.compose.getHeader
import com.tordanor.android.base_ui.compose.mobile.components.MobileNoContentDefault
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.mobile.components.skeletons.MobileExtrasGridScreenSkeleton
import com.tordanor.android.live_events_ui.presentation.mobile.compose.player.MobileLiveEventsPlayer
import com.tordanor.android.live_events_ui.presentation.mobile.compose.preview.MobileLiveEventsDetailsScreen

@Composable
fun MobileLiveEventsScreen(
    viewModel: MobileLiveEventsViewModel,
    viewModelFactory: () -> MobileMediaViewModel,
    exitDialog: () -> Unit,
) {
    // Remembered per view model, so every child screen gets the same onAction instance across
    // recompositions and does not recompose needlessly.
    val onAction = remember(viewModel) { viewModel::onAction }
    // Computed once when the screen enters composition. It decides the main branch's top bar and
    // is also passed to the main screen.
    val isTopBarEnable = remember { isTopBarEnable(NavigationItems.LIVE_EVENTS_MAIN) }
    // derivedStateOf re-runs toUiState only when snapshot state read inside it changes. Reading
    // .value below makes the when recompose for each newly mapped state.
    val mobileLiveEventState = remember { derivedStateOf { viewModel._mobileLiveEventState.toUiState() } }
    val backAction = remember { { onAction(Back) } }
    val topAppBarController = LocalTopBarController.current
    val bottomBarController = LocalBottomBarController.current

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Bar visibility is set during composition, so the active branch re-applies it on every
        // recomposition. Only the main state lets the top bar follow isTopBarEnable.
        when (val uiContentState = mobileLiveEventState.value) {
            is MobileLiveEventsMainUiState.Content -> {
                topAppBarController.updateBarVisibility(isTopBarEnable)
                bottomBarController.ChangeCurrentVisibility(true)
                MobileLiveEventsMainScreen(
                    uiContentState,
                    onAction,
                    isTopBarEnable,
                )
            }

            is MobileLiveEventsListUiState.Content -> {
                topAppBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(true)
                MobileLiveEventsListScreen(
                    uiContentState,
                    onAction,
                )
            }

            is MobileLiveEventsPreviewUiState.Content -> {
                topAppBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(true)
                MobileLiveEventsDetailsScreen(onAction, uiContentState)
            }

            // Matched by equality with a single value rather than by type. Both bars are hidden
            // and a semi-transparent spinner is shown.
            MobileLiveEventsPlayerUiState.Loading -> {
                bottomBarController.ChangeCurrentVisibility(false)
                topAppBarController.updateBarVisibility(false)
                MobileCircularProgress(semitransparent = true)
            }

            is MobileLiveEventsPlayerUiState.Content -> {
                // The player is the only content screen that hides both bars.
                topAppBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(false)
                MobileLiveEventsPlayer(
                    onAction = onAction,
                    uiContentState = uiContentState,
                    releaseAndSaveStateAction = remember(viewModel) { viewModel::releaseAndSaveStateAction },
                    viewModelFactory = viewModelFactory,
                    requestPlayerInfoAction = remember(viewModel) { viewModel::requestPlayerInfoAction },
                    requestPlayerErrorInfoAction = remember(viewModel) { viewModel::requestPlayerErrorInfoAction },
                )
            }

            is MobileLiveEventsListUiState.Empty -> {
                topAppBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(true)
                MobileNoContentDefault(
                    showBackButton = true,
                    backClick = backAction,
                    header = getHeader(
                        uiContentState.state.eventStatus,
                        uiContentState.state.q.searchString
                    ),
                )
            }

            is MobileLiveEventsListUiState.Loading -> {
                topAppBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(true)
                MobileExtrasGridScreenSkeleton(
                    getHeader(
                        uiContentState.state.eventStatus,
                        uiContentState.state.q.searchString
                    ),
                    backAction,
                )
            }

            is MobileLiveEventsPreviewUiState.Empty ->{
                topAppBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(true)
                MobileNoContentDefault(
                    showBackButton = true,
                    backClick = backAction,
                    header = getHeader(
                        uiContentState.state.eventStatus,
                        uiContentState.state.q.searchString
                    ),
                )
            }
            is MobileLiveEventsPreviewUiState.Loading -> {
                // While the preview loads, only the bars are set, and nothing but the popup is
                // drawn in the box.
                topAppBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(true)
            }
            else -> {
            }
        }

        // Placed after the when so the Box draws it above whichever screen is shown.
        MobileUnAvailableContentPopupDialog(
            linkSpecialEventFlow = remember(viewModel) { viewModel::linkSpecialEventSharedFlow },
        )

        // Always enabled. The state is read when back is pressed, so a full-screen state sends
        // Back to the view model and any other state opens the exit dialog.
        BackHandler(true, remember(exitDialog, onAction) { { if (mobileLiveEventState.value.isFullScreen) onAction(Back) else exitDialog() } })
    }
}
