/*
 * Renders the mobile TV-show section by switching on one UI state read from the view model and
 * drawing one screen per state family: main catalogue, category content, list, preview details,
 * and player or trailer. Each branch first sets top and bottom bar visibility, then, for content
 * states, hands the state's navigation item to the bottom bar, and finally draws its screen. All
 * child screens share the same onAction callback, so user input goes back to the view model, which
 * emits the next state. An unavailable-content popup and a back handler sit beside the switch, so
 * they are present whatever the state.
 */
package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.isTopBarEnable
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.MobileTvShowViewModel
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.details.MobileTvShowDetailsScreen
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.list.MobileTvShowsListScreen
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.main.MobileTvShowsMainScreen
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowCategoryContentUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowListUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowMainUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.getHeaderString
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_ui.compose.mobile.components.MobileNoContentDefault
import com.tordanor.android.base_ui.compose.mobile.components.popups.MobileUnAvailableContentPopupDialog
import com.tordanor.android.base_ui.compose.mobile.components.skeletons.MobileByTypeVerticalGridLoadingScreen
import com.tordanor.android.base_ui.compose.mobile.components.skeletons.MobileDetailsVerticalTypeSkeleton
import com.tordanor.android.base_ui.compose.mobile.components.skeletons.MobileVodCategoryContentLoading
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.category_content.MobileTvShowsCategoryContentScreen
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.player.MobileTvShowPlayerScreen
import com.tordanor.media_ui.compose.mobile.MobileTrailerScreen
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel

/**
 * viewModelFactory is only forwarded to the trailer and player screens. exitDialog is only invoked
 * by the back handler, and only while a main state is shown.
 */
@Composable
fun MobileTvShowsScreen(
    viewModel: MobileTvShowViewModel,
    viewModelFactory: () -> MobileMediaViewModel,
    exitDialog: () -> Unit,
) {
    // Keyed on viewModel, so every child gets the same function reference across recompositions
    // until the view model itself changes.
    val onAction = remember(viewModel) { viewModel::onAction }
    val contextLocal = LocalContext.current
    // Remembered with no key, so it is computed once per entry into composition. Only the three
    // main states use it; every other branch hides the top bar outright.
    val isTopBarEnable = remember { isTopBarEnable(NavigationItems.TV_SHOW) }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The when below and the back handler lambda both read this one remembered object. The
        // handler therefore checks the state current at the moment of the press, not the state
        // captured when the lambda was built.
        val stateTvShowUiState = remember { derivedStateOf { viewModel.mobileChannelsStateTvShowsFlow.value } }
        // Back action with null and false, reused as the back button of the empty and loading
        // screens for category, list and preview states.
        val backClick = remember { { onAction(TvShowAction.OnBackAction(null, false)) } }
        val topBarController = LocalTopBarController.current
        val bottomBarController = LocalBottomBarController.current

        // Bar updates run as plain calls during composition, before the branch's screen, and every
        // recomposition of a branch repeats them.
        when (val value = stateTvShowUiState.value) {
            is TvShowMainUiState.UiMainEmpty -> {
                topBarController.updateBarVisibility(isTopBarEnable)
                bottomBarController.ChangeCurrentVisibility(true)
                // No back button here because the main screen is the root of this section.
                MobileNoContentDefault(showBackButton = false, isMainScreen = true)
            }
            is TvShowMainUiState.UiMainLoading -> {
                topBarController.updateBarVisibility(isTopBarEnable)
                bottomBarController.ChangeCurrentVisibility(true)
                // The main loading skeleton has no category to name, so the header is empty and
                // hidden.
                MobileVodCategoryContentLoading(header = "", hasHeader = false)
            }
            is TvShowMainUiState.Content -> {
                topBarController.updateBarVisibility(isTopBarEnable)
                bottomBarController.ChangeCurrentVisibility(true)
                // Only the content states call setNavItem; empty and loading states leave the
                // bottom bar's item as it was last set.
                bottomBarController.setNavItem(value.state.navItem)
                MobileTvShowsMainScreen(onAction, NavigationItems.TV_SHOW, value, isTopBarEnable)
            }
            is TvShowCategoryContentUiState.Empty -> {
                // Below the main level, the top bar is hidden and each screen gets its own header
                // with a back button via backClick.
                topBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(true)
                MobileNoContentDefault(true, backClick, value.selectedCategory.name)
            }
            is TvShowCategoryContentUiState.Loading -> {
                topBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(true)
                MobileVodCategoryContentLoading(value.selectedCategory.name, backClick, hasHeader = true) }
            is TvShowCategoryContentUiState.Content -> {
                topBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(true)
                bottomBarController.setNavItem(value.state.navItem)
                MobileTvShowsCategoryContentScreen(onAction, NavigationItems.TV_SHOW_CATEGORY_CONTENT, value) }
            is TvShowListUiState.UiListLoading -> {
                topBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(true)
                // A bundle source gets a details-style skeleton titled with the bundle's name, or
                // an empty title when bundleItem is null. Any other source type gets the grid
                // skeleton, headed by getHeaderString from the sub-category, type and context.
                when (val type = value.state.type) {
                    is SourceDataType.TvShowBundleType -> {
                        val titleHeader = type.bundleItem?.name ?: ""
                        MobileDetailsVerticalTypeSkeleton(header = titleHeader, onClick = backClick)
                    }
                    else -> {
                        MobileByTypeVerticalGridLoadingScreen(
                            getHeaderString(value.selectedSubCategory, value.state.type, contextLocal),
                            backClick, SourceDataType.MoviesLastAddedType,
                        )
                    } }
            }
            is TvShowListUiState.UiListEmpty -> {
                topBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(true)
                MobileNoContentDefault(
                    true,
                    backClick,
                    getHeaderString(value.selectedSubCategory, value.state.type, contextLocal),
                )
            }
            is TvShowListUiState.Content -> {
                topBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(true)
                bottomBarController.setNavItem(value.state.navItem)
                MobileTvShowsListScreen(value, onAction)
            }
            is TvShowPreviewUiState.Empty -> {
                topBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(true)
                // The preview empty screen has a back button but no title, unlike the category and
                // list empty screens.
                MobileNoContentDefault(true, backClick)
            }
            is TvShowPreviewUiState.Loading -> {
                topBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(true)
                MobileDetailsVerticalTypeSkeleton(
                    header = "",
                    onClick = backClick,
                ) }
            is TvShowPreviewUiState.Content -> {
                topBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(true)
                bottomBarController.setNavItem(value.state.navItem)
                // Passes the function reference rather than a flow value, so the details screen
                // asks the view model for the environment flow itself.
                val environmentStateFlow = remember(viewModel) { viewModel::linkEnvironmentStateFlow }
                MobileTvShowDetailsScreen(
                    onActionFunc = onAction,
                    uiState = value,
                    contentFlow = environmentStateFlow,
                )
            }
            is TvShowPlayerUiState.UiPlayerLoading -> {
                // Player loading hides both bars and draws nothing in this Box until the state
                // moves on.
                topBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(false)
            }
            is TvShowPlayerUiState.Trailer -> {
                topBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(false)
                // Same back action as backClick, remembered separately for the trailer's close
                // button.
                val closeAction = remember { { onAction(TvShowAction.OnBackAction(null, false)) } }
                val playerItemStateFlow = remember(viewModel) { viewModel::linkPlayerItemStateFlow }

                MobileTrailerScreen(
                    viewModelFactory = viewModelFactory,
                    onAction = onAction,
                    playerItemStateFlow = playerItemStateFlow,
                    title = value.selectedItem.name,
                    getMediaListPresenter = remember(viewModel) { viewModel::getMediaListPresenter },
                    closeClick = closeAction,
                )
            }
            is TvShowPlayerUiState.Content -> {
                topBarController.updateBarVisibility(false)
                bottomBarController.ChangeCurrentVisibility(false)
                // The three references are keyed on viewModel, so the player screen receives
                // stable lambdas while the view model is unchanged.
                val playerItemStateFlow = remember(viewModel) { viewModel::linkPlayerItemStateFlow }
                val environmentStateFlow = remember(viewModel) { viewModel::linkEnvironmentStateFlow }
                val mediaListPresenter = remember(viewModel) { viewModel::getMediaListPresenter }
                 MobileTvShowPlayerScreen(
                    onAction = onAction,
                    uiState = value,
                    playerItemStateFlow = playerItemStateFlow,
                    viewModelFactory = viewModelFactory,
                    environmentStateFlow = environmentStateFlow,
                    getMediaListPresenter = mediaListPresenter,
                )
            }
            else -> {}
        }

        // Composed after the when, so inside the Box this popup is drawn over whichever screen is
        // current.
        MobileUnAvailableContentPopupDialog(remember(viewModel) { viewModel::linkSpecialEventSharedFlow })

        // Rebuilt only when exitDialog or onAction changes. The check matches every
        // TvShowMainUiState subtype, so the main empty and loading states also lead to exitDialog
        // rather than a back action.
        BackHandler(
            onBack = remember(exitDialog, onAction) {
                {
                    // On the main screen back asks to exit, elsewhere it navigates back
                    if (stateTvShowUiState.value is TvShowMainUiState) {
                        exitDialog()
                    } else {
                        onAction(TvShowAction.OnBackAction(null, false))
                    }
                }
            },
        )
    }
}
