/*
 * Renders the set-top-box movie section by switching on the view model's current UI state: main,
 * category, list, preview details, player and trailer, each with its own loading or empty
 * fallback. The content composables all share one onAction callback and one back-key handler.
 * Navigation goes out as actions, and the view model answers with a new uiState that re-runs the
 * when. The nav bar, logo and dialog controllers come from composition locals and are updated
 * during composition to match whether a main state is showing. Back presses outside the main
 * state, whether key events or system back, send the same OnBackAction and hide the nav bar.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.LocalStbLogoController
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.StbNoContentDefault
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMoviePlayAction
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.player.ControllerEventListener
import com.tordanor.android.base_ui.compose.stb.player.StbLoadingPlayerScreen
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.compose.stb.popups.StbUnAvailableContentPopupDialog
import com.tordanor.android.base_ui.compose.stb.skeleton.StbBaseDetailsScreenSkeleton
import com.tordanor.android.base_ui.compose.stb.skeleton.StbSkeletonBaseListScreen
import com.tordanor.android.base_ui.compose.stb.skeleton.StbSkeletonBaseMainScreen
import com.tordanor.android.vod_ui.presentation.stb.common.details.StbMovieDetailsGridCardButtonsNew
import com.tordanor.android.vod_ui.presentation.stb.common.details.StbVodDetailsScreenContent
import com.tordanor.android.vod_ui.presentation.stb.common.list.StbVodListVerticalGrid
import com.tordanor.android.vod_ui.presentation.stb.common.player.StbTrailerPlayerScreen
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieCategoryContentUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieListUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieMainUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePlayerUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.MoviePreviewUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.StbMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.category.StbMovieCategoryContent
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.main.StbMovieMainScreenContent
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.player.StbMoviesPlayerScreen
import com.tordanor.android.vod_ui.presentation.stb.movies.getHeaderString

@Composable
fun StbMoviesScreen(viewModel: StbMoviesViewModel) {
    // Keyed on viewModel, so the method reference stays the same object across recompositions and
    // children are not handed a new lambda each time.
    val onAction = remember(viewModel) { viewModel::onAction }
    val context = LocalContext.current
    val dialogManager = LocalDialogManager.current
    // Reading uiState through this derived object lets the remembered key handler and back
    // strategy, which are built only once, see the state current at the moment they run rather
    // than the state present when they were created.
    val currentState = remember { derivedStateOf { viewModel.uiState } }
    // A payment check that finds the movie still not paid shows the payment dialog.
    LaunchedEffect(viewModel) { viewModel.linkSpecialEventSharedFlow().collect(dialogManager::showPaymentDialog) }
    // Shared by the key handler, the default-visibility update below and the system back strategy.
    val navController = LocalNavBarController.current

    // Back key: on the main screen only the key-down is left unhandled, elsewhere it navigates back
    val onExternalKeyEvents: (KeyEvent) -> Boolean = remember {
        { keyEvent ->
            var isHandled = false

            if (keyEvent.key == Key.Back) {
                val state = currentState.value
                if (state is MovieMainUiState) {
                    if (keyEvent.type != KeyEventType.KeyDown) isHandled = true
                } else {
                    // Only the key-down sends the back action and hides the nav bar, but the
                    // key-up is also reported handled, so one press produces exactly one back
                    // action.
                    if (keyEvent.type == KeyEventType.KeyDown) {
                        // These same arguments are used for the trailer's exit and for the system
                        // back strategy, so every back path sends an identical action.
                        onAction(MovieAction.OnBackAction(null, null, false))
                        navController.updateNavBarState(false, null, null)
                    }
                    isHandled = true
                }
            }
            // Any key other than Back returns false and is left to the caller.
            isHandled
        }
    }
    // Runs on every recomposition, so the bar is shown by default for any MovieMainUiState variant
    // (empty, loading or content) and hidden for every other family.
    navController.updateBarDefaultVisibility(currentState.value is MovieMainUiState)

    // The when covers states from several sealed families. The else branch renders nothing for any
    // state not listed.
    when (val screenState = currentState.value) {
        is MovieMainUiState.UiMainEmpty -> StbNoContentDefault()
        is MovieMainUiState.UiMainLoading -> StbSkeletonBaseMainScreen()
        is MovieMainUiState.Content -> {
            // Called during composition, so the default lock values are reset every time this
            // branch recomposes, not only when the main screen first appears.
            PinCodeLockedUtils.setDefaultLockedValues()
            StbMovieMainScreenContent(
                onAction,
                NavigationItems.MOVIE_MAIN,
                screenState,
                onExternalKeyEvents,
            )
        }

        is MovieCategoryContentUiState.Empty -> StbNoContentDefault()
        is MovieCategoryContentUiState.Loading -> StbSkeletonBaseMainScreen()
        is MovieCategoryContentUiState.Content -> {
            StbMovieCategoryContent(
                onAction,
                NavigationItems.MOVIE_CATEGORY_CONTENT,
                screenState,
                onExternalKeyEvents,
            )
        }

        is MovieListUiState.UiListLoading -> StbSkeletonBaseListScreen()
        is MovieListUiState.UiListEmpty -> StbNoContentDefault()
        is MovieListUiState.Content -> {
            // Resets the lock values the same way as the main content branch.
            PinCodeLockedUtils.setDefaultLockedValues()
            // The header text depends on both the selected subcategory and the data type, and is
            // rebuilt on each recomposition.
            val headerString =
                getHeaderString(
                    screenState.selectedSubCategory,
                    screenState.state.dataType,
                    context,
                )
            // The paging source is cast to the BaseNameEntity element type that the shared grid
            // takes. The selected id is null when there is no selected item.
            StbVodListVerticalGrid(
                screenState.selectedMainCategory,
                screenState.state.dataType,
                screenState.pagingSourceItems as PagingSource<BaseNameEntity>,
                screenState.selectedItem?.id,
                onAction,
                headerString,
                NavigationItems.MOVIE_LIST,
                onExternalKeyEvents,
                screenState.selectedSubCategory,
            )
        }

        is MoviePreviewUiState.Empty -> StbNoContentDefault()
        is MoviePreviewUiState.Loading -> StbBaseDetailsScreenSkeleton()
        is MoviePreviewUiState.Content -> {
            val dataType = screenState.state.dataType
            // Remembered without a key, it only forwards to onAction.
            val onSelectAction: (Action) -> Unit = remember {
                { action ->
                    onAction(action)
                }
            }

            // The slot lambda is called per card with its item, position and focus engine. Only
            // Movie items get buttons; any other item renders nothing in the slot.
            StbVodDetailsScreenContent(
                screenState.pagingSourceItems as PagingSource<BaseNameEntity>,
                screenState.selectedItem,
                onAction,
                screenState.selectedMainCategory,
                screenState.state.dataType,
                screenState.oldSelectedMovie,
                { item, position, fakeFocusEngine ->
                    if (item is Movie) {
                        // The play action is built first, then gated. Paid content sends guests to
                        // sign-in and sends others to a payment check that dispatches the play
                        // action only on success. Available content plays unless the ACL blocks
                        // it, in which case a popup with the movie name is shown instead.
                        val playButtonClick = remember {
                            {
                                val movie = item
                                val action = formMoviePlayAction(
                                    context,
                                    NavigationItems.MOVIE_PREVIEW,
                                    dataType,
                                    movie,
                                    screenState.selectedMainCategory,
                                    screenState.selectedSubCategory,
                                    false,
                                )
                                // The free flag is combined with purchaseInfo. A false result
                                // sends the press to the guest or payment branch and never plays
                                // directly.
                                val isFreeContent: Boolean = movie.free.isContentAvailable(
                                    movie.purchaseInfo,
                                )

                                if (isFreeContent.not()) {
                                    if (AppConfigProvider.config.isGuestMode()) {
                                        onAction(BrainAction.SignRegAction)
                                    } else {
                                        // The play action is not sent here. It reaches onAction
                                        // only through successAction, once the payment check calls
                                        // it.
                                        onAction(
                                            CommonAction.CheckPaymentStateAction(
                                                movie = movie,
                                                successAction = { onAction(action) },
                                            ),
                                        )
                                    }
                                } else {
                                    if (movie.isBlockedByAcl) {
                                        // Blocked content opens the dialog manager's popup with
                                        // the movie name, or with an empty name when the movie has
                                        // none, and no action is sent.
                                        dialogManager.updateDialogDto(
                                            PopupDto(movie.name ?: "", null, true),
                                        )
                                    } else {
                                        onAction(action)
                                    }
                                }
                            }
                        }

                        val addToFavoriteClick = remember {
                            {
                                // listSize holds the index of this item in the loaded paging data,
                                // matched by id. For example, if the item is third in the list,
                                // the value is 2.
                                val listSize =
                                    screenState.pagingSourceItems.getDataList().indexOfFirst { innerItem ->
                                        innerItem != null && innerItem.id == item.id
                                    } ?: 0

                                // Sends the negated favorite flag, so each press toggles the
                                // current state, along with the item's index and the main
                                // category.
                                onAction(
                                    CommonAction.UpdateFavoriteStateAction(
                                        item,
                                        !item.isFavorite,
                                        false,
                                        listSize,
                                        screenState.selectedMainCategory,
                                    ),
                                )
                            }
                        }

                        // Both click lambdas are passed together with the focus engine and
                        // position that this card was called with.
                        StbMovieDetailsGridCardButtonsNew(
                            item,
                            playButtonClick,
                            fakeFocusEngine,
                            position,
                            addToFavoriteClick,
                        )
                    }
                },
                onSelectAction,
                onExternalKeyEvents,
                screenState.selectedSubCategory,
            )
        }

        is MoviePlayerUiState.UiPlayerLoading -> StbLoadingPlayerScreen()
        is MoviePlayerUiState.Content -> {
            // Stores whatever listener the player screen registers into the view model's
            // controllerEventListener field. The setter is rebuilt only when the view model
            // changes.
            val setControllerEventListener =
                remember(viewModel) { { cb: ControllerEventListener -> viewModel.controllerEventListener = cb } }

            // The player state flow is handed over as a method reference, so the player screen
            // links to it itself.
            StbMoviesPlayerScreen(onAction, screenState, setControllerEventListener, viewModel::linkPlayerItemStateFlow)
        }

        is MoviePlayerUiState.Trailer -> {
            // Leaving the trailer sends the same back action as the back key.
            val actionInvoke = remember {
                { onAction(MovieAction.OnBackAction(null, null, false)) }
            }
            // The trailer listener goes into a separate field from the main player's, so the two
            // registrations don't overwrite each other.
            val setControllerEventListener = remember(viewModel) { { cb: ControllerEventListener ->
                viewModel.trailerControllerEventListener = cb
            } }

            // The trailer's stream is asked for when the trailer opens.
            LaunchedEffect(screenState.selectedItem.id) { onAction(MovieAction.RequestUrlAction) }
            // The trailer screen gets the selected item's name along with the exit callback and
            // the same state-flow link as the main player.
            StbTrailerPlayerScreen(onAction, setControllerEventListener, actionInvoke, screenState.selectedItem.name, viewModel::linkPlayerItemStateFlow)
        }

        else -> {}
    }

    // Read again after the when so the logo decision uses the same current state.
    val state = currentState.value

    // The logo shows only for main content, which is narrower than the nav bar rule above, where
    // any main variant counts.
    if (state is MovieMainUiState.Content) {
        LocalStbLogoController.current.updateLogoVisibility(true)
    } else {
        LocalStbLogoController.current.updateLogoVisibility(false)
    }

    // The dismiss callback is remembered per view model. The popup is composed after the screen
    // content on every state.
    val onUnavailableContentAction = remember(viewModel) { viewModel::onUnAvailableContentDialogDismiss }
    StbUnAvailableContentPopupDialog(onUnavailableContentAction)

    // Keyed on both controllers. On any main state the strategy does nothing, and because
    // BackHandler is always enabled, a system back there is consumed without effect.
    val strategy = remember(navController, viewModel) {
        {
            if (currentState.value !is MovieMainUiState) {
                viewModel.onAction(MovieAction.OnBackAction(null, null, false))
                navController.updateNavBarState(false, null, null)
            }
        }
    }
    // Enabled unconditionally, so system back never passes through to the activity while this
    // screen is composed.
    BackHandler(enabled = true, onBack = strategy)
}
