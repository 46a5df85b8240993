/*
 * Builds the set-top box home screen from the main view model's UI state. StbMainScreen picks the
 * skeleton or the content. StbMainScreenContent works out the starting row and card from the
 * state's selected type and sub item, and reads the banner auto-scroll settings.
 * StbMainScreenParent turns the view model's action functions into click callbacks, one per row
 * kind, for the vertical grid. Callbacks are remembered with keys, so recompositions reuse the
 * same objects until the view model, rows or dialog manager change.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose

import android.view.KeyEvent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupItem
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.compose.stb.skeleton.StbSkeletonBaseMainScreen
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows.StbMainScreenVerticalGrid
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlin.reflect.KFunction0
import kotlin.reflect.KFunction1

/**
 * The STB home screen: the rows of the main screen use case (banners, continue watching,
 * recommended, last added, channels, live events, bundles, partner products). An item opens its
 * details or player through the main screen use case.
 */
@Composable
fun StbMainScreen(viewModel: StbMainViewModel, viewModelMedia: StbMediaViewModel) {
    // Bound references to the view model's handlers are remembered per view model, so
    // recompositions pass the same objects down until the view model instance changes.
    val onTvActionFunc = remember(viewModel) { viewModel::onTvAction }
    val movieOnAction = remember(viewModel) { viewModel::onMovieAction }
    val tvShowOnAction = remember(viewModel) { viewModel::onTvShowAction }
    val onCatchupAction = remember(viewModel) { viewModel::onCatchupAction }
    val playerItemStateFlow = remember(viewModel) { viewModel::getPlayerItemStateFlow }
    val specialEventFlow = remember(viewModel) { viewModel::getSpecialEvents }
    // Remembered without keys, so one do-nothing key handler is kept for the screen's whole time
    // in composition.
    val onExternalKeyEvents: (KeyEvent?) -> Unit = remember { { } }
    // Runs on each composition of this function, so every state change sets the navigation bar's
    // default visibility to shown again.
    LocalNavBarController.current.updateBarDefaultVisibility(true)

    // Only the Content state has rows to draw; any other state shows the skeleton placeholder.
    when (val targetState = viewModel.uiState.value) {
        is MainScreenUiStateMain.Content -> StbMainScreenContent(
            viewModel,
            viewModelMedia,
            onTvActionFunc,
            movieOnAction,
            tvShowOnAction,
            onCatchupAction,
            playerItemStateFlow,
            targetState,
            specialEventFlow,
            onExternalKeyEvents,
        )

        else -> StbSkeletonBaseMainScreen()
    }
}

/** The rows of the home screen, starting at the row and item last chosen. */
@Composable
internal fun StbMainScreenContent(
    viewModel: StbMainViewModel,
    viewModelMedia: StbMediaViewModel,
    onTvActionFunc: KFunction1<Action, Unit>,
    movieOnAction: KFunction1<Action, Unit>,
    tvShowOnAction: KFunction1<Action, Unit>,
    onCatchupAction: KFunction1<Action, Unit>,
    playerItemStateFlow: KFunction0<*>,
    targetState: MainScreenUiStateMain.Content,
    specialEventFlow: KFunction0<*>,
    onExternalKeyEvents: (KeyEvent?) -> Unit,
) {
    // The main action and the catch-up lookup are taken from the view model here rather than
    // passed in, and are keyed on it like the handlers above.
    val onMainActionFunc = remember(viewModel) { viewModel::onAction }
    val catchupItemFunc = remember(viewModel) { viewModel::getCatchupByChannelId }
    // Created once for this composition and handed down to the grid, which uses it to move focus
    // into the rows.
    val contentRequester = remember { FocusRequester() }
    // Read on each recomposition, not remembered; only the banner auto-scroll flag and interval
    // are used below.
    val systemProvider = AppConfigProvider.config.systemProvider
    // indexOfFirst gives -1 when no row has the selected type or the data is empty, and -1 is
    // raised to 0. Example: rows typed banners, movies, channels with channels selected give 2.
    val initialRowPosition = targetState.data.indexOfFirst { it.type == targetState.selectedType }.coerceAtLeast(0)
    // getOrNull turns a missing row into null and so 0. A row with no children, or with no child
    // whose id equals the sub item's id, also gives 0.
    val initialInsideRowPosition = targetState.data.getOrNull(initialRowPosition)?.children
        ?.indexOfFirst { it.id == targetState.subItem?.id }?.coerceAtLeast(0) ?: 0
    // The inside-row index comes before the row index here, and both are Int, so swapping them
    // would still compile but start on the wrong card. The auto-scroll interval is widened to
    // Long.
    StbMainScreenParent(
        viewModelMedia,
        onTvActionFunc,
        onMainActionFunc,
        movieOnAction,
        tvShowOnAction,
        catchupItemFunc,
        onCatchupAction,
        contentRequester,
        playerItemStateFlow,
        ListDto(targetState.data),
        initialInsideRowPosition,
        initialRowPosition,
        systemProvider.bannerAutoScrollEnable,
        systemProvider.bannerAutoScrollInt.toLong(),
        onExternalKeyEvents,
    )
}

/** The rows with each kind of item's click: analytics, then a popup (ACL, unpaid) or the item's action. */
@Composable
fun StbMainScreenParent(
    viewModelMedia: StbMediaViewModel,
    onTvActionFunc: KFunction1<Action, Unit>,
    onMainActionFunc: KFunction1<Action, Unit>,
    movieOnAction: KFunction1<Action, Unit>,
    tvShowOnAction: KFunction1<Action, Unit>,
    catchupItemFunc: KFunction1<Int, CatchupItem>,
    onCatchupAction: KFunction1<Action, Unit>,
    contentRequester: FocusRequester,
    playerItemStateFlow: KFunction0<*>,
    gridContent: ListDto<CommonRowsDataModel>,
    initialInsideRowPosition: Int,
    initialRowPosition: Int,
    isAutoScrollEnable: Boolean,
    autoScrollInterval: Long,
    onExternalKeyEvents: (KeyEvent?) -> Unit,
) {
    val context = LocalContext.current
    val dialogManager = LocalDialogManager.current
    // Rebuilt only when the rows or the dialog manager change; onMainActionFunc is captured but is
    // not a key.
    val onClick = remember(gridContent, dialogManager) {
        StbMainScreenParentOnClickLambda(gridContent, dialogManager, onMainActionFunc)
    }
    // These four card clicks share onClick and context and differ only by the integer given; each
    // is rebuilt whenever onClick is.
    val movieItemClick = remember(onClick) { StbMainScreenMovieItemClick(onClick, context, 0) }
    val bundlesItemClick = remember(onClick) { StbMainScreenMovieItemClick(onClick, context, 1) }
    val tvShowItemClick = remember(onClick) { StbMainScreenMovieItemClick(onClick, context, 2) }
    val vodContinueItemClick = remember(onClick) { StbMainScreenMovieItemClick(onClick, context, 3) }
    // The live events and partner product clicks use the same construction but take no context.
    val liveEventsItemClick = remember(onClick) { StbMainScreenLiveEventsItemClick(onClick, 0) }
    val partnersProductItemClick = remember(onClick) { StbMainScreenLiveEventsItemClick(onClick, 1) }
    // Entities other than ChannelItem are ignored. For a channel, onClick receives the play action
    // with HOME as its origin, plus the channel's ACL block, its availability from the free flag
    // and purchase info, its name, its price settings, the item and the row type.
    val tvItemClick: (SourceDataType, BaseNameEntity) -> Unit = remember(onClick) {
        { type, item ->
            if (item is ChannelItem) {
                onClick(
                    formTvPlayAction(item, NavigationItems.HOME, type),
                    item.channel.isBlockedByAcl,
                    item.channel.free.isContentAvailable(item.channel.purchaseInfo),
                    item.channel.name,
                    item.channel.priceSettings,
                    item,
                    type,
                )
            }
        }
    }
    // A recently watched catch-up programme has no action of its own on the home screen.
    val catchupItemClick: (SourceDataType, BaseNameEntity) -> Unit = remember { { _, _ -> } }
    // Ignores every position pair the grid reports.
    val updateIsGridFocused: (Pair<Int, Int>) -> Unit = remember { { } }
    // The grid takes the row index before the inside-row index, the reverse of this function's own
    // parameter order.
    StbMainScreenVerticalGrid(
        gridContent,
        bundlesItemClick,
        tvItemClick,
        movieItemClick,
        tvShowItemClick,
        catchupItemClick,
        liveEventsItemClick,
        vodContinueItemClick,
        viewModelMedia,
        onTvActionFunc,
        onCatchupAction,
        updateIsGridFocused,
        isAutoScrollEnable,
        autoScrollInterval,
        onMainActionFunc,
        movieOnAction,
        tvShowOnAction,
        contentRequester,
        initialRowPosition,
        initialInsideRowPosition,
        playerItemStateFlow,
        partnersProductItemClick,
    )
}
