package com.tordanor.android.catchup_ui.presentation.mobile.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.mobile.components.MobileNoContentDefault
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController
import com.tordanor.android.base_ui.compose.mobile.components.popups.MobileUnAvailableContentPopupDialog
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.catchup_ui.presentation.mobile.compose.main.MobileCatchupsDatesGridContent
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.android.catchup_ui.presentation.stb.compose.player.MediaActionHandler
import com.tordanor.android.catchup_ui.presentation.stb.compose.player.SelectNextProgramOrExit
import com.tordanor.android.ui_stb.mainframe.compose.formSmartCatchupCardLabelString
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.ItemPositionParams
import com.tordanor.media_ui.compose.mobile.MobilePlayerComponentWrapper
import com.tordanor.media_ui.compose.mobile.player_buttons.castablePlayerButtons
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import kotlinx.coroutines.flow.Flow

/** The catch-up use case's one-off events, which the unavailable-content popup takes its payment checks from. */
private fun StbCatchupViewModel.linkSpecialEventSharedFlow(): Flow<Any> = specialEventFlow

/**
 * The tablet's catch-up screen: the archives (channels, days, programmes) under the bar, or the
 * chosen programme's player over everything. Back and the player's close button leave the player
 * for the archives; a programme of a channel still not paid says so.
 */
@Composable
fun MobileCatchupScreen(viewModel: StbCatchupViewModel, viewModelFactory: () -> MobileMediaViewModel) {
    val onAction: (Action) -> Unit = remember(viewModel) { { action -> viewModel.useCase.onAction(action) } }
    val uiState = viewModel.uiState.value
    LocalTopBarController.current.updateBarVisibility(false)
    LocalBottomBarController.current.ChangeCurrentVisibility(uiState is CatchupMainUiState)

    when (uiState) {
        is CatchupMainUiState.Loading, is CatchupPlayerUiState.Loading -> MobileCircularProgress()
        is CatchupMainUiState.Empty -> MobileNoContentDefault(showBackButton = false)
        is CatchupMainUiState.Content -> MobileCatchupsDatesGridContent(uiState, onAction)
        is CatchupPlayerUiState.Content -> MobileCatchupPlayer(viewModel, uiState, viewModelFactory)
    }
    MobileUnAvailableContentPopupDialog(remember(viewModel) { viewModel::linkSpecialEventSharedFlow })

    BackHandler(enabled = uiState is CatchupPlayerUiState) {
        onAction(CatchupAction.GoToMain(NavigationItems.CATCH_UP_PLAYER))
    }
}

/**
 * The catch-up player full screen: the chosen programme's item from the view model; next and
 * previous step through the day's programmes, Live goes to the channel live, at a programme's end
 * the next one plays (after the day's last the archives show again). A locked channel asks for the
 * PIN; the right one plays the programme.
 */
@Composable
private fun MobileCatchupPlayer(
    viewModel: StbCatchupViewModel,
    uiContentState: CatchupPlayerUiState.Content,
    viewModelFactory: () -> MobileMediaViewModel,
) {
    val context = LocalContext.current
    val onAction: (CatchupAction) -> Unit = remember(viewModel) { { action -> viewModel.useCase.onAction(action) } }
    @Suppress("UNCHECKED_CAST")
    val uiState = viewModel.uiState as MutableState<CatchupPlayerUiState>
    val mediaActionHandler = remember(viewModel) { MediaActionHandler(uiState, onAction) }
    val onMediaAction: (MediaAction) -> Unit = remember(viewModel) {
        { action -> if (action == MediaAction.Minimize) onAction(CatchupAction.GoToMain(NavigationItems.CATCH_UP_PLAYER)) else mediaActionHandler(action) }
    }
    val programme = uiContentState.selectedProgram
    // The programme's day and time, as the STB catch-up player's info shows them.
    val subHeader = formSmartCatchupCardLabelString(DateFormatUtils.formTimeString(context, programme.startSec),
        DateFormatUtils.formTimeString(context, programme.endSec), programme.startSec, false, "", "", false, false, context, programme.endSec)
    val index = uiContentState.programs.indexOfFirst { it.id == programme.id }
    val mediaItemModel = MediaItemModel(programme.id, programme.name ?: "", subHeader,
        ItemPositionParams(isFirst = index <= 0, isLast = index == uiContentState.programs.lastIndex))

    MobilePlayerComponentWrapper(
        modifier = Modifier.fillMaxSize(),
        mediaInfoEngine = viewModel::getMediaInfoEngine,
        formatSubHeaderString = { subHeader },
        updateProgressDataLambda = { _, _, _, _ -> },
        playerItemStateFlow = viewModel::linkPlayerItemStateFlow,
        // The right PIN opened the programme: its item plays, no longer locked.
        onSuccessLockedAction = { item -> viewModel.playerItemState.value = item.copy(isLocked = false) },
        catchupPipInvocation = {},
        onMediaAction = onMediaAction,
        isEndedLambda = remember(viewModel) { SelectNextProgramOrExit(uiState, onAction) },
        extendedStateController = remember { StbPLayerExtendedStateController() },
        extendedStateContent = { _, _ -> },
        viewModelPr = viewModelFactory,
        playerFeatureButtonsParams = castablePlayerButtons(),
        onItemStateAction = {},
        getIsSelectedFavorite = { false },
        isMaximize = true,
        playerMediaItemModel = { mediaItemModel },
        getMediaListPresenterFunc = viewModel::linkPlayerItemStateFlow,
        isSetScreenStateEnable = true,
        isForceHorizontal = true,
    )
}
