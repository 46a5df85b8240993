/*
 * Shows the catch-up flow from the view model's one mutable UI state: each state picks a skeleton,
 * an empty screen, the archive grids, a loading player or the player. Every user action goes to
 * `viewModel.useCase.onAction`. Payment-refresh events from `specialEventFlow` open the payment
 * dialog through the dialog manager taken from the composition locals. The navigation bar's
 * default visibility follows whether the state is a main one.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_ui.compose.stb.StbNoContentDefault
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.player.StbLoadingPlayerScreen
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.compose.stb.skeleton.StbSkeletonBaseMainScreen
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupUiState
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.android.catchup_ui.presentation.stb.compose.main.StbCatchupsMainScreen
import com.tordanor.android.catchup_ui.presentation.stb.compose.player.StbCatchupPlayer

/**
 * The STB catch-up screen: the archives (channels, days, programmes) or the player of the chosen
 * programme. Back leaves the player for the archives; a programme of a channel still not paid shows
 * its payment dialog.
 */
@Composable
fun StbCatchupScreen(viewModel: StbCatchupViewModel) {
    // Remembered per view model, so the back handler below gets the same lambda on every
    // recomposition.
    val onAction: (Action) -> Unit = remember(viewModel) { { action -> viewModel.useCase.onAction(action) } }
    val uiState: MutableState<CatchupUiState> = viewModel.uiState
    // Runs on each recomposition and reads `uiState.value`, so switching from the player to the
    // archives updates the bar's visibility.
    LocalNavBarController.current.updateBarDefaultVisibility(uiState.value is CatchupMainUiState)
    val dialogManager = LocalDialogManager.current
    // Keyed on the view model, so the flow is collected once and the collection is cancelled when
    // the screen leaves composition; any event other than a payment refresh is ignored.
    LaunchedEffect(viewModel) {
        viewModel.specialEventFlow.collect { if (it is CommonEvent.RefreshPaymentStateEvent) dialogManager.showPaymentDialog(it) }
    }

    // The state is read into a local value so that each branch gets a smart cast to its own state
    // type.
    when (val state = uiState.value) {
        is CatchupMainUiState.Loading -> StbSkeletonBaseMainScreen()
        is CatchupMainUiState.Empty -> StbNoContentDefault()
        is CatchupMainUiState.Content -> StbCatchupsMainScreen(state, viewModel.useCase::onAction)
        is CatchupPlayerUiState.Loading -> StbLoadingPlayerScreen()
        is CatchupPlayerUiState.Content -> StbCatchupPlayer(viewModel)
    }

    // Enabled for both player states, Loading and Content; in the main states Back goes to any
    // other handler, such as the navigation bar.
    BackHandler(enabled = uiState.value is CatchupPlayerUiState) {
        onAction(CatchupAction.GoToMain(NavigationItems.CATCH_UP_PLAYER))
    }
}
