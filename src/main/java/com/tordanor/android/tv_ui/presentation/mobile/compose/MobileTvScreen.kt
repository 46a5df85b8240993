/*
 * Renders the mobile TV section by switching on the view model's current UI state across three
 * families: main, list and player. Each main or list branch first sets the shared top and bottom
 * bars through composition locals, then draws a skeleton, an empty view or a content screen. The
 * player branches draw only the player or a spinner. User input goes back to the view model
 * through one remembered onAction reference, and the system back button either opens the exit
 * dialog or sends OnBackAction. The unavailable-content popup is layered over every state.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.isTopBarEnable
import com.tordanor.android.base_ui.compose.mobile.components.skeletons.MobileChannelsMainGridScreenSkeleton
import com.tordanor.android.base_ui.compose.mobile.components.skeletons.MobileChannelsMainScreenSkeleton
import com.tordanor.android.base_ui.compose.mobile.components.skeletons.MobileChannelsBundleGridScreenSkeleton
import com.tordanor.android.base_ui.compose.mobile.components.skeletons.MobileChannelsGridScreenSkeleton
import com.tordanor.android.tv_ui.presentation.TvListUiState
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState
import com.tordanor.android.tv_ui.presentation.TvUiState
import com.tordanor.android.tv_ui.presentation.getHeaderString
import com.tordanor.android.tv_ui.presentation.mobile.MobileTvViewModel
import com.tordanor.android.tv_ui.presentation.mobile.compose.list.MobileTvListScreen
import com.tordanor.android.tv_ui.presentation.mobile.compose.main.MobileTvMainScreen
import com.tordanor.android.tv_ui.presentation.mobile.compose.main.grid_component.MobileTvMainGridScreen
import com.tordanor.android.tv_ui.presentation.mobile.compose.player.MobileTvPlayerScreen
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.mobile.components.MobileNoContentDefault
import com.tordanor.android.base_ui.compose.mobile.components.popups.MobileUnAvailableContentPopupDialog
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel

@Composable
fun MobileTvScreen(
    viewModel: MobileTvViewModel,
    viewModelFactory: () -> MobileMediaViewModel,
    exitDialog: () -> Unit,
) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Keyed on viewModel, so child screens get the same function reference across
        // recompositions, and a new one only when the view model instance changes.
        val onAction = remember(viewModel) { viewModel::onAction }
        // Remembered without keys, so the top-bar setting is read once when this composable enters
        // composition and is not re-read while it stays there.
        val isTopAppBarShouldShow = remember { isTopBarEnable(NavigationItems.TV_MAIN_SCREEN) }
        // Also remembered without a key, so it keeps reading the uiState of the view model seen on
        // first composition, while onAction above is keyed on viewModel.
        val uiState = remember { derivedStateOf { viewModel.uiState.value } }

        // Main screens ask for exit confirmation, inner screens navigate back
        BackHandler {
            // The check is on the TvMainUiState supertype, so every main variant handled below
            // (loading, empty and content) opens the exit dialog, while list and player states
            // step back.
            if (uiState.value is TvMainUiState) {
                exitDialog.invoke()
            } else {
                onAction(TvAction.OnBackAction)
            }
        }

        // This is a stable callback for the skeleton back buttons, and it sends the same action as
        // the system back button on inner screens.
        val backClick = remember { { onAction(TvAction.OnBackAction) } }

        // The state is bound to a local once, so each branch smart-casts and reads from a single
        // consistent value.
        when (val state: TvUiState = uiState.value) {
            is TvMainUiState.LoadingRowsType -> {
                // The bar controllers are called directly during composition, so these calls run
                // again on every recomposition of the branch, not only when the state changes.
                LocalTopBarController.current.updateBarVisibility(isTopAppBarShouldShow)
                LocalBottomBarController.current.ChangeCurrentVisibility(true)
                MobileChannelsMainScreenSkeleton(visibleTopBar = isTopAppBarShouldShow)
            }

            is TvMainUiState.LoadingGridType -> {
                LocalTopBarController.current.updateBarVisibility(isTopAppBarShouldShow)
                LocalBottomBarController.current.ChangeCurrentVisibility(true)
                MobileChannelsMainGridScreenSkeleton(visibleTopBar = isTopAppBarShouldShow)
            }

            is TvMainUiState.Empty -> {
                LocalTopBarController.current.updateBarVisibility(isTopAppBarShouldShow)
                LocalBottomBarController.current.ChangeCurrentVisibility(true)
                MobileNoContentDefault(false, isTvScreen = true)
            }

            is TvMainUiState.ContentRowType -> {
                LocalTopBarController.current.updateBarVisibility(isTopAppBarShouldShow)
                LocalBottomBarController.current.apply {
                    ChangeCurrentVisibility(true)
                    // Only the content variants set the bottom bar's nav item, taken from the
                    // state's navValue; the loading and empty variants leave whatever item was set
                    // before.
                    setNavItem(state.state.navValue)
                }
                MobileTvMainScreen(
                    onActionFunc = onAction,
                    currentNavigationItems = NavigationItems.TV_MAIN_SCREEN,
                    uiState = state,
                    isFirstRow = isTopAppBarShouldShow
                )
            }

            is TvMainUiState.ContentGridType -> {
                LocalTopBarController.current.updateBarVisibility(isTopAppBarShouldShow)
                LocalBottomBarController.current.apply {
                    ChangeCurrentVisibility(true)
                    setNavItem(state.state.navValue)
                }
                MobileTvMainGridScreen(
                    uiState = state,
                    onActionFunc = onAction,
                    currentNavigationItems = NavigationItems.TV_MAIN_SCREEN,
                    isPinDialogVisible = isTopAppBarShouldShow
                )
            }

            is TvListUiState.Loading -> {
                // List states always hide the top bar; the skeletons below take their own header
                // text and back callback instead.
                LocalTopBarController.current.updateBarVisibility(false)
                LocalBottomBarController.current.ChangeCurrentVisibility(true)
                // A bundle source gets the bundle skeleton with an empty header, while any other
                // source type gets a header built by getHeaderString from the selected category
                // and the source type.
                if (state.state.type is SourceDataType.ChannelsBundleType) {
                    MobileChannelsBundleGridScreenSkeleton(headerText = "", backClick = backClick)
                } else {
                    MobileChannelsGridScreenSkeleton(
                        headerText = getHeaderString(state.selectedCategory, state.state.type, LocalContext.current),
                        backClick = backClick
                    )
                }
            }

            is TvListUiState.Empty -> {
                LocalTopBarController.current.updateBarVisibility(false)
                LocalBottomBarController.current.ChangeCurrentVisibility(true)
                MobileNoContentDefault(true, isTvScreen = true)
            }

            is TvListUiState.Content -> {
                LocalTopBarController.current.updateBarVisibility(false)
                LocalBottomBarController.current.ChangeCurrentVisibility(true)
                // Unlike the main content branches, the list pins the bottom bar to TV_LIST rather
                // than to a value from the state.
                LocalBottomBarController.current.setNavItem(NavigationItems.TV_LIST)
                MobileTvListScreen(
                    uiState = state, onAction = onAction
                )
            }

            is TvPlayerUiState.UiPlayer -> {
                // The player branch does not touch either bar controller, so the bars keep the
                // visibility set by the last state shown. View model members are passed as method
                // references, so the player reads the engine, item flow and media list presenter
                // itself.
                MobileTvPlayerScreen(
                    onAction = onAction,
                    getPlayerEngine = viewModel::getMediaInfoEngine,
                    dataUiState = state,
                    playerItemFlow = viewModel::linkPlayerItemStateFlow,
                    viewModelFactory = viewModelFactory,
                    getIsMediaListUpdatedOnExitFunction = viewModel::getMediaListPresenter
                )
            }

            is TvPlayerUiState.UiPlayerLoading -> {
                MobileCircularProgress(true)
            }

            else -> {}
        }

        // This is placed after the when inside the Box, so it draws over whichever branch
        // rendered, and it gets the flow-link function rather than a collected value.
        MobileUnAvailableContentPopupDialog(viewModel::linkSpecialEventSharedFlow)
    }
}
