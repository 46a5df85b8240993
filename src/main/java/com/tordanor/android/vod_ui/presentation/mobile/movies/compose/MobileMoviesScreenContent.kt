/*
 * Renders the mobile movies section by switching on the view model's current movie UI state. Each
 * branch sets top and bottom bar visibility, records the nav item when there is content, and draws
 * the matching screen, skeleton, empty view or player. Back is handled on two paths. A key handler
 * given to the category content screen sends a back action and resets the nav bar outside the main
 * states. The system BackHandler sends a back action outside the main states and opens the exit
 * dialog inside them. An unavailable-content popup is composed after every branch.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose

import android.content.Context

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.details.MobileMoviesDetailsScreen
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.list.MovieMovieListScreen
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.main.MobileMoviesMainScreen
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieCategoryContentUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieListUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieMainUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.getHeaderString

import kotlin.reflect.KFunction1
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.mobile.components.MobileNoContentDefault
import com.tordanor.android.base_ui.compose.mobile.components.popups.MobileUnAvailableContentPopupDialog
import com.tordanor.android.base_ui.compose.mobile.components.skeletons.MobileByTypeVerticalGridLoadingScreen
import com.tordanor.android.base_ui.compose.mobile.components.skeletons.MobileDetailsVerticalTypeSkeleton
import com.tordanor.android.base_ui.compose.mobile.components.skeletons.MobileVodCategoryContentLoading
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.category_content.MobileMovieCategoryContentScreen
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.player.MobileMoviePlayerScreen
import com.tordanor.media_ui.compose.mobile.MobileTrailerScreen
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel

@Composable
fun MobileMoviesScreenContent(
    isTopBarEnableForMain: Boolean,
    onAction: KFunction1<Action, Unit>,
    context: Context,
    viewModel: MobileMoviesViewModel,
    viewModelFactory: () -> MobileMediaViewModel,
    exitDialog: () -> Unit,
) {
    // Because uiState is a delegated State and not a copied value, the lambdas below are
    // remembered once but still read the current state each time they run.
    val uiState by remember { derivedStateOf { viewModel.movieUiState } }
    // The key handler below uses this to reset the nav bar after it sends a back action.
    val navBarController = LocalNavBarController.current

    // Outside the main screen Back is always consumed and navigates back on key down
    val onExternalKeyEvents: (KeyEvent) -> Boolean = remember {
        { event: KeyEvent ->
            if (event.key == Key.Back){
                // Example: on a main state, Back key down returns false, so the event is not
                // consumed, and key up returns true. Outside the main states, both down and up are
                // consumed, but only key down sends the action, so one press navigates back once.
                if (uiState !is MovieMainUiState) {
                    if (event.type == KeyEventType.KeyDown) {
                        onAction(MovieAction.OnBackAction(null, null, false))
                        // Passes false and two nulls to the nav bar controller. The system
                        // BackHandler below does not make this call.
                        navBarController.updateNavBarState(false, null, null)
                    }
                    true
                } else event.type != KeyEventType.KeyDown
            } else false
        }
    }

    // Remembered so the loading skeletons get the same lambda instance on every recomposition.
    val backClick: () -> Unit = remember { { onAction(MovieAction.OnBackAction(null, null, false)) } }

    val topBarController = LocalTopBarController.current
    val bottomBarController = LocalBottomBarController.current
    // The state is bound to a plain local because a delegated property cannot be smart cast. The
    // branches then read the fields of each subtype directly.
    when (val state = uiState) {
        is MovieMainUiState.Content -> {
            // Main states follow isTopBarEnableForMain for the top bar. The category, list and
            // preview states always hide the top bar and keep the bottom bar, and the player
            // states hide both bars.
            topBarController.updateBarVisibility(isTopBarEnableForMain)
            bottomBarController.ChangeCurrentVisibility(true)
            // Only the Content branches set the nav item, from state.state.navItem. Loading and
            // empty branches leave the last nav item in place.
            bottomBarController.setNavItem(state.state.navItem)
            MobileMoviesMainScreen(onAction, NavigationItems.MOVIE_MAIN, state, isTopBarEnableForMain)
        }
        is MovieMainUiState.UiMainLoading -> {
            topBarController.updateBarVisibility(isTopBarEnableForMain)
            bottomBarController.ChangeCurrentVisibility(true)
            // Main loading has no selected category, so the header is empty, while category
            // loading below uses the selected category's name.
            MobileVodCategoryContentLoading(header = "", backAction = backClick, false)
        }
        is MovieMainUiState.UiMainEmpty -> {
            topBarController.updateBarVisibility(isTopBarEnableForMain)
            bottomBarController.ChangeCurrentVisibility(true)
            // This is the only empty view here that passes hasActions = true.
            MobileNoContentDefault(false, hasActions = true)
        }
        is MovieCategoryContentUiState.Content -> {
            topBarController.updateBarVisibility(false)
            bottomBarController.ChangeCurrentVisibility(true)
            bottomBarController.setNavItem(state.state.navItem)

            // This is the only screen given onExternalKeyEvents, so the Back key rule above
            // applies only here.
            MobileMovieCategoryContentScreen(
                NavigationItems.MOVIE_CATEGORY_CONTENT,
                state,
                onExternalKeyEvents,
                onAction
            )
        }
        is MovieCategoryContentUiState.Loading -> {
            topBarController.updateBarVisibility(false)
            bottomBarController.ChangeCurrentVisibility(true)

            MobileVodCategoryContentLoading(state.selectedCategory.name, backClick, true)
        }
        is MovieCategoryContentUiState.Empty -> {
            topBarController.updateBarVisibility(false)
            bottomBarController.ChangeCurrentVisibility(true)

            MobileNoContentDefault(true)
        }
        is MovieListUiState.Content -> {
            topBarController.updateBarVisibility(false)
            bottomBarController.ChangeCurrentVisibility(true)
            bottomBarController.setNavItem(state.state.navItem)

            MovieMovieListScreen(state, onAction)
        }
        is MovieListUiState.UiListEmpty -> {
            topBarController.updateBarVisibility(false)
            bottomBarController.ChangeCurrentVisibility(true)
            MobileNoContentDefault(true)
        }
        is MovieListUiState.UiListLoading -> {
            topBarController.updateBarVisibility(false)
            bottomBarController.ChangeCurrentVisibility(true)
            // The loading list state carries no data type or sub category: a grid skeleton without a title.
            MobileByTypeVerticalGridLoadingScreen("", backClick, SourceDataType.MoviesLastAddedType)
        }
        is MoviePreviewUiState.Content -> {
            topBarController.updateBarVisibility(false)
            bottomBarController.ChangeCurrentVisibility(true)
            bottomBarController.setNavItem(state.state.navItem)

            // The details screen gets viewModel::onAction directly, while the main, category, list
            // and player screens get the onAction parameter.
            MobileMoviesDetailsScreen(viewModel::onAction, state)
        }
        is MoviePreviewUiState.Loading -> {
            topBarController.updateBarVisibility(false)
            bottomBarController.ChangeCurrentVisibility(true)

            // Preview loading shows a details skeleton with an empty title and the shared back
            // lambda.
            MobileDetailsVerticalTypeSkeleton("", backClick)
        }
        is MoviePreviewUiState.Empty -> {
            topBarController.updateBarVisibility(false)
            bottomBarController.ChangeCurrentVisibility(true)
            MobileNoContentDefault(true)
        }
        is MoviePlayerUiState.UiPlayerLoading -> {
            topBarController.updateBarVisibility(false)
            bottomBarController.ChangeCurrentVisibility(false)
            // While the player loads, both bars are hidden and only a progress indicator is drawn.
            MobileCircularProgress(true)
        }
        is MoviePlayerUiState.Trailer -> {
            topBarController.updateBarVisibility(false)
            bottomBarController.ChangeCurrentVisibility(false)
            // Remembered inside this branch, so the lambda is created when the Trailer state
            // enters composition and is dropped when it leaves.
            val backAction: () -> Unit = remember { { onAction(MovieAction.OnBackAction(null, null, false)) } }
            // The trailer screen gets the factory so it can build its own MobileMediaViewModel.
            // The player-item flow link and the presenter lookup are passed as function
            // references, so the screen calls them on the view model when it needs them.
            MobileTrailerScreen(
                viewModelFactory,
                viewModel::onAction,
                viewModel::linkPlayerItemStateFlow,
                backAction,
                state.selectedItem.name,
                viewModel::getMediaListPresenter
            )
        }
        is MoviePlayerUiState.Content -> {
            topBarController.updateBarVisibility(false)
            bottomBarController.ChangeCurrentVisibility(false)
            // The player content screen gets the same factory and view model references as the
            // trailer, plus onAction and the content state.
            MobileMoviePlayerScreen(
                onAction,
                state,
                viewModel::linkPlayerItemStateFlow,
                viewModelFactory,
                viewModel::getMediaListPresenter
            )
        }
        else -> {}
    }
    // Composed outside the when, so it listens to the special-event flow whatever state is shown.
    MobileUnAvailableContentPopupDialog(viewModel::linkSpecialEventSharedFlow)

    // Enabled at all times, so system back never leaves this composable directly. On a main state
    // it opens the exit dialog, and in any other state it sends the back action through
    // viewModel.onAction.
    BackHandler(enabled = true) {
        if (uiState is MovieMainUiState) {
            exitDialog()
        } else {
            viewModel.onAction(MovieAction.OnBackAction(null, null, false))
        }
    }
}
