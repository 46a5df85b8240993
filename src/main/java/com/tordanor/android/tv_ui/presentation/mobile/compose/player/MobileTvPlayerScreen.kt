/*
 * Shows the phone's live TV player and supplies two helpers: one picks the neighbouring channel in
 * the loaded list, wrapping at both ends, and one builds the player's media item model from the UI
 * state. The screen keeps its own remembered copies of the UI state and the media item model. It
 * hands them to a content effect that is relaunched on each new dataUiState, and the player
 * component and the channel list read them through lambdas. Actions leave through onAction,
 * directly or via the media-action and item-state handlers. Maximizing hides both the bottom bar
 * and the channel list.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.player

import android.content.Context
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState.UiPlayer
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.mobile.ItemPositionParams
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction1
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController
import com.tordanor.android.base_ui.compose.common.noRippleClickable
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B14Bold
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.MobilePlayerComponent
import com.tordanor.media_ui.compose.mobile.player_buttons.castablePlayerButtons
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel

/**
 * The channel beside [selected] in the loaded channel list (the next one when [isNext]), going
 * round from the last channel to the first and back; null when the list is empty. The page of
 * the returned channel is asked for when it is not loaded yet.
 */
internal fun getNewItemForSelect(selected: ChannelItem?, isNext: Boolean, pagingSource: PagingSource<BaseNameEntity>): ChannelItem? {
    // Only the entries already loaded are searched, so the wrap-around happens at the end of the
    // loaded data.
    val list = pagingSource.getDataList()
    if (list.isEmpty()) return null
    // -1 when nothing is selected or the selected channel is not in the loaded list.
    val index = list.indexOfFirst { it.id == selected?.id }
    // With 5 channels: next from index 4 gives (4+1)%5 = 0, and next from -1 gives 0. Previous
    // from index 0 or from -1 gives 4, and previous from index 3 gives 2.
    val newIndex = if (isNext) (index + 1) % list.size else (if (index <= 0) list.size - 1 else index - 1)
    // Requested before the item is read, so the neighbour's page starts loading if it has not been
    // loaded yet.
    pagingSource.loadPageIfNeed(newIndex)
    // A non-channel entry at that position gives null rather than a cast failure.
    return list[newIndex] as? ChannelItem
}

/** The player's item for the chosen channel: its name, the programme on air and its place in the list (channels go round). */
internal fun UiPlayer.formMediaItemModel(context: Context, mediaInfoEngine: KFunction<*>): MediaItemModel {
    val channel = selectedChannel
    val list = pagingSourceChannels.getDataList()
    // An index of -1 (no channel, or not loaded) makes isFirst true. With an empty list, size-1 is
    // also -1, so isLast is true as well.
    val index = list.indexOfFirst { it.id == channel?.id }
    // With no selected channel, the model gets id -1 and empty texts.
    return MediaItemModel(
        id = channel?.id ?: -1,
        name = channel?.name ?: "",
        subHeader = channel?.currentProgramme?.title ?: "",
        itemPositionParams = ItemPositionParams(isFirst = index <= 0, isLast = index == list.size - 1, isCircleType = true),
        isFavorite = channel?.channel?.isFavorite ?: false,
    )
}

/**
 * The phone's live player: the chosen channel plays in the small player over the category's
 * channels (a chosen one plays next) or, maximized, full screen. Next and previous zap through the
 * category's channels; a locked channel asks for the PIN, the right one asks for its stream again;
 * the favourite button toggles the channel's favourite.
 */
@Composable
fun MobileTvPlayerScreen(
    onAction: KFunction1<Action, Unit>,
    getPlayerEngine: KFunction<*>,
    dataUiState: UiPlayer,
    playerItemFlow: KFunction<*>,
    viewModelFactory: () -> MobileMediaViewModel,
    getIsMediaListUpdatedOnExitFunction: KFunction<*>,
) {
    val context = LocalContext.current
    // Cast once per onAction, so the handlers and the list can pass any action object.
    @Suppress("UNCHECKED_CAST")
    val onActionFunc = remember(onAction) { onAction as (Any) -> Unit }
    // Remembered without a key, so this holds the first dataUiState. Later states reach the screen
    // only through whatever the content effect does with this holder.
    val uiStateResult = remember { mutableStateOf(dataUiState) }
    // Built once from the first state, like uiStateResult above. The player reads it through a
    // lambda.
    val playerMediaItemModel = remember { mutableStateOf(dataUiState.formMediaItemModel(context, getPlayerEngine)) }
    // Local to the screen and starts in the small, non-maximized layout.
    val isMaximize = remember { mutableStateOf(false) }
    // Kept across recompositions so the player keeps the same extended-state controller.
    val extendedStateController = remember { StbPLayerExtendedStateController() }
    // The picture sits at the top, so the top bar hides; maximized, the bottom bar too.
    LocalTopBarController.current.updateBarVisibility(false)
    // Runs on every recomposition, so the bottom bar follows the maximize toggle immediately.
    LocalBottomBarController.current.ChangeCurrentVisibility(!isMaximize.value)

    // Relaunched whenever dataUiState changes by equality; the previous run is cancelled first.
    LaunchedEffect(dataUiState) {
        with(MobileTvPlayerContentEffect()) { contentEffect(dataUiState, context, getPlayerEngine, uiStateResult, playerMediaItemModel) }
    }
    // Keyed on the channel id only, so analytics fire once per channel change and not on every
    // state update.
    LaunchedEffect(dataUiState.selectedChannel?.id) {
        with(MobileTvPlayerScreenAnalytics()) { screenAnalytics(dataUiState) }
    }

    // Rebuilt for each new dataUiState so it holds the current state. The setter lambda lets media
    // actions maximize or restore the player.
    val onMediaAction = remember(dataUiState) {
        MobileTvPlayerMediaAction(onActionFunc, { isMaximize.value = it }, dataUiState, uiStateResult)
    }
    // Not keyed, because it reads the current state through uiStateResult whenever it acts.
    val onItemStateAction = remember { MobileTvPlayerItemStateAction(onActionFunc, uiStateResult) }
    // After the right PIN, the stream is asked for again for the channel selected at call time.
    // The PlayerItem argument is ignored.
    val onSuccessLockedAction: (PlayerItem) -> Unit = remember {
        { _ -> uiStateResult.value.selectedChannel?.let { onActionFunc(CommonAction.RequestUrlAction(it, false)) } }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // Maximized, the player fills the screen; otherwise it spans the width at 16:9. Subheader
        // and favourite are read through lambdas so they follow uiStateResult.
        MobilePlayerComponent(
            modifier = if (isMaximize.value) Modifier.fillMaxSize() else Modifier.fillMaxWidth().aspectRatio(16f / 9f),
            mediaInfoEngine = getPlayerEngine,
            formatSubHeaderString = { uiStateResult.value.selectedChannel?.currentProgramme?.title ?: "" },
            updateProgressDataLambda = { _, _, _, _ -> },
            playerItemStateFlow = playerItemFlow,
            onSuccessLockedAction = onSuccessLockedAction,
            catchupPipInvocation = {},
            onMediaAction = onMediaAction,
            isEndedLambda = {},
            extendedStateController = extendedStateController,
            extendedStateContent = lambda_1,
            viewModelPr = viewModelFactory,
            playerFeatureButtonsParams = castablePlayerButtons(),
            onItemStateAction = onItemStateAction,
            getIsSelectedFavorite = { uiStateResult.value.selectedChannel?.channel?.isFavorite ?: false },
            isMaximize = isMaximize.value,
            playerMediaItemModel = { playerMediaItemModel.value },
            getMediaListPresenterFunc = getIsMediaListUpdatedOnExitFunction,
            isSetScreenStateEnable = true,
            isForceHorizontal = false,
        )
        // The channel list is dropped entirely while maximized.
        if (!isMaximize.value) {
            // Collects the paging source's list as state, so newly loaded pages recompose the
            // list.
            val items by dataUiState.pagingSourceChannels.linkListFlow().collectAsState()
            LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                // Entries that are not ChannelItem are filtered out, so index counts only the
                // channels shown.
                itemsIndexed((items as? List<*>).orEmpty().filterIsInstance<ChannelItem>()) { index, channel ->
                    dataUiState.pagingSourceChannels.loadPageIfNeed(index)
                    // Compared against uiStateResult, so the highlight follows the screen's held
                    // state rather than dataUiState.
                    val isSelected = channel.id == uiStateResult.value.selectedChannel?.id
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .noRippleClickable { if (!isSelected) onActionFunc(TvAction.SelectChannelAction(channel)) }
                            .padding(getAppDimens().value16dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The selected channel takes the accent gradient's start colour; null
                        // leaves the text component's default colour.
                        TextTitle1B14Bold(
                            text = channel.name ?: "",
                            color = if (isSelected) getMobileAppColors().accentColors.buttonGradient.startColor else null,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}
