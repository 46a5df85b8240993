/*
 * Draws the set-top-box TV-show section by switching on the view model's current UI state and
 * showing the matching main, category, list, details, trailer or player screen, or an empty or
 * skeleton placeholder. Each content screen gets the same onAction callback into the view model,
 * and all but the two player screens also get the shared key handler for Back. Side effects run
 * next to the switch. One collector turns payment-refresh events into the payment dialog, the nav
 * bar and the logo follow whether a main state is shown, and an always-enabled BackHandler sends
 * the back action. The unavailable-content popup is composed after the switch whatever the state.
 */
package com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose

import android.content.Context

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext

import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.LocalStbLogoController
import com.tordanor.android.base_ui.compose.stb.StbNoContentDefault
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.player.StbLoadingPlayerScreen
import com.tordanor.android.base_ui.compose.stb.skeleton.StbBaseDetailsScreenSkeleton
import com.tordanor.android.base_ui.compose.stb.skeleton.StbSkeletonBaseListScreen
import com.tordanor.android.base_ui.compose.stb.skeleton.StbSkeletonBaseMainScreen
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.compose.stb.popups.StbUnAvailableContentPopupDialog
import com.tordanor.android.vod_ui.presentation.stb.common.list.StbVodListVerticalGrid
import com.tordanor.android.vod_ui.presentation.stb.common.player.StbTrailerPlayerScreen
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.category.StbTvShowCategoryContent
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.StbTvShowViewModel
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.details.StbTvShowsDetailsScreen
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.main.StbTvShowMainScreenContent
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.player.StbTvShowsPlayerScreen

@Composable
fun StbTvShowsScreen(viewModel: StbTvShowViewModel) {
    // Keyed on viewModel, so children get the same function reference on each recomposition
    // instead of a new lambda.
    val onAction = remember(viewModel) { viewModel::onAction }
    val context: Context = LocalContext.current
    // The remember has no key, so the derived state keeps reading the tvShowUiState of the view
    // model seen on first composition.
    val screenState by remember { derivedStateOf { viewModel.tvShowUiState } }
    val bar = LocalNavBarController.current
    // A payment check that finds the show, season or episode still not paid shows the payment dialog.
    val dialogManager = LocalDialogManager.current
    LaunchedEffect(viewModel) {
        // Events other than RefreshPaymentStateEvent are dropped. The collection is cancelled and
        // restarted only if the viewModel argument changes.
        viewModel.linkSpecialEventSharedFlow().collect { if (it is CommonEvent.RefreshPaymentStateEvent) dialogManager.showPaymentDialog(it) }
    }
    // Back is fully handled outside the main screen; on the main screen only non key-down events are consumed
    val onExternalKeyEvents = remember {
        { it: KeyEvent ->
            var handled = false

            // Because screenState is a delegated State, this lambda reads the current state each
            // time it runs, so remembering it once does not freeze the check. Keys other than Back
            // return false.
            if (it.key == Key.Back) {
                if (screenState is TvShowMainUiState) {
                    // Example: on the main screen a Back key-down returns false and is left to
                    // other handlers, while the matching key-up returns true.
                    if (it.type != KeyEventType.KeyDown) {
                        handled = true
                    }
                } else {
                    if (it.type == KeyEventType.KeyDown) {
                        // Example: on a details or player screen, key-down sends one back action
                        // and resets the nav bar, and the key-up is consumed without acting, so
                        // one press steps back once.
                        onAction.invoke(TvShowAction.OnBackAction(null, false))
                        bar.updateNavBarState(false, null, null)
                    }
                    handled = true
                }
            }

            handled
        }
    }
    // Runs on every recomposition. Because TvShowMainUiState is the parent type, the bar is
    // visible by default for main Empty, Loading and Content alike.
    bar.updateBarDefaultVisibility(screenState is TvShowMainUiState)

    when (val state = screenState) {
        is TvShowMainUiState.UiMainEmpty -> {
            StbNoContentDefault()
        }

        is TvShowMainUiState.UiMainLoading -> {
            StbSkeletonBaseMainScreen()
        }

        is TvShowMainUiState.Content -> {
            // Also run by the list Content branch, but not by the category branch.
            PinCodeLockedUtils.setDefaultLockedValues()
            StbTvShowMainScreenContent(
                onAction,
                NavigationItems.TV_SHOW,
                state,
                onExternalKeyEvents
            )
        }

        is TvShowCategoryContentUiState.Empty -> {
            StbNoContentDefault()
        }

        is TvShowCategoryContentUiState.Loading -> {
            StbSkeletonBaseMainScreen()
        }

        is TvShowCategoryContentUiState.Content -> {
            StbTvShowCategoryContent(
                onAction,
                NavigationItems.TV_SHOW_CATEGORY_CONTENT,
                state,
                onExternalKeyEvents
            )
        }

        is TvShowListUiState.UiListLoading -> {
            StbSkeletonBaseListScreen()
        }

        is TvShowListUiState.UiListEmpty -> {
            StbNoContentDefault()
        }

        is TvShowListUiState.Content -> {
            PinCodeLockedUtils.setDefaultLockedValues()

            // The header text is built by getHeaderString from the selected sub-category and the
            // list's type.
            StbVodListVerticalGrid(
                state.selectedMainCategory,
                state.state.type,
                state.pagingSourceItems as PagingSource<BaseNameEntity>,
                state.selectedItem?.id,
                onAction,
                getHeaderString(state.selectedSubCategory, state.state.type, context),
                NavigationItems.TV_SHOW_LIST,
                onExternalKeyEvents,
                state.selectedSubCategory
            )
        }

        is TvShowPreviewUiState.Empty -> {
            StbNoContentDefault()
        }

        is TvShowPreviewUiState.Loading -> {
            StbBaseDetailsScreenSkeleton()
        }

        is TvShowPreviewUiState.Content -> {
            // The details screen gets the view model's linkEnvironmentStateFlow as a remembered
            // function reference, kept stable per viewModel.
            val onDetailsEvent = remember(viewModel) { viewModel::linkEnvironmentStateFlow }
            StbTvShowsDetailsScreen(
                onAction,
                state,
                onExternalKeyEvents,
                onDetailsEvent
            )
        }

        is TvShowPlayerUiState.UiPlayerLoading -> {
            StbLoadingPlayerScreen()
        }

        is TvShowPlayerUiState.Trailer -> {
            // Sends the same OnBackAction(null, false) as the key handler and BackHandler, so
            // leaving the trailer behaves like Back anywhere else.
            val backAction = remember { { onAction(TvShowAction.OnBackAction(null, false)) } }
            val onTrailerEvent = remember(viewModel) { viewModel::onTrailerEvent }
            // The trailer's stream is asked for when the trailer opens.
            LaunchedEffect(state.selectedItem.id) { onAction(TvShowAction.RequestUrlAction) }
            // The trailer title comes from the selected item's name. Player item state is wired
            // through the same linkPlayerItemStateFlow that the full player uses.
            StbTrailerPlayerScreen(
                onAction,
                onTrailerEvent,
                backAction,
                state.selectedItem.name,
                viewModel::linkPlayerItemStateFlow
            )
        }

        is TvShowPlayerUiState.Content -> {
            val onPlayerEvent = remember(viewModel) { viewModel::onPlayerEvent }
            val onPlayerStateChanged = remember(viewModel) { viewModel::linkPlayerItemStateFlow }
            StbTvShowsPlayerScreen(
                onAction,
                state,
                onPlayerEvent,
                onPlayerStateChanged
            )
        }

        else -> {

        }
    }

    // Unlike the nav bar, the logo shows only for main Content, not for main Empty or Loading.
    LocalStbLogoController.current.updateLogoVisibility(screenState is TvShowMainUiState.Content)

    val onUnAvailableContentDialogDismiss = remember(viewModel) { viewModel::onUnAvailableContentDialogDismiss }
    // Composed in every state, after the screen switch, with its dismissal routed back to the view
    // model.
    StbUnAvailableContentPopupDialog(onUnAvailableContentDialogDismiss)
    val onBack = remember(onAction) { { onAction(TvShowAction.OnBackAction(null, false)) } }
    // Always enabled, so any back dispatch it receives sends the same OnBackAction(null, false),
    // whichever screen is showing.
    BackHandler(true, onBack)
}
