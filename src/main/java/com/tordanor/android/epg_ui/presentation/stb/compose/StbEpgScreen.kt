/*
 * Shows the guide content for a Content state and a centred message otherwise, and opens the
 * payment dialog for payment events the view model forwards.
 */
package com.tordanor.android.epg_ui.presentation.stb.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.stb.StbEpgScreenContent
import com.tordanor.android.epg_ui.presentation.stb.StbEpgViewModel
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import com.tvalb.android.R

/**
 * The STB guide screen: loading, no channels, or the guide of the view model's state; a payment
 * check that finds a channel still not paid shows its payment dialog.
 */
@Composable
fun StbEpgScreen(viewModel: StbEpgViewModel, mediaViewModel: StbMediaViewModel) {
    // Remembered so the grid, preview and category rows keep the same focus targets across
    // recompositions.
    val gridRequester = remember { FocusRequester() }
    val previewRequester = remember { FocusRequester() }
    val categoryRequester = remember { FocusRequester() }
    // Composition locals can only be read during composition, so the manager is taken here for the
    // effect below to use.
    val dialogManager = LocalDialogManager.current
    // The bar shows on the guide, also back from the player that hid it.
    LocalNavBarController.current.updateBarDefaultVisibility(true)
    // Keyed on the view model, the collector restarts only for a new view model and stops when the
    // screen leaves composition. Events emitted meanwhile are lost, since the flow keeps none.
    // Other event types are ignored here.
    LaunchedEffect(viewModel) {
        viewModel.specialEventFlow.collect { if (it is CommonEvent.RefreshPaymentStateEvent) dialogManager.showPaymentDialog(it) }
    }
    // Reading value here subscribes this composable, so each state change recomposes it. Loading
    // falls to the else branch.
    when (val uiState = viewModel.uiState.value) {
        is EpgMainUiState.Content -> StbEpgScreenContent(
            epgViewModel = viewModel,
            mediaViewModel = mediaViewModel,
            onAction = viewModel::onAction,
            uiState = uiState,
            updateSelectFunc = {},
            onExternalKeyEvents = {},
            gridRequester = gridRequester,
            previewRequester = previewRequester,
            categoryRequester = categoryRequester,
        )
        EpgMainUiState.Empty -> StbEpgScreenMessage(stringResource(R.string.no_items_in_category))
        else -> StbEpgScreenMessage(stringResource(R.string.epg_guide_loading_const))
    }
}

/**
 * Fills the screen and centres one text in the background's on-colour.
 */
@Composable
private fun StbEpgScreenMessage(text: String) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        StbTextBody1Regular(text = text, color = getStbAppColors().material.onBackground)
    }
}
