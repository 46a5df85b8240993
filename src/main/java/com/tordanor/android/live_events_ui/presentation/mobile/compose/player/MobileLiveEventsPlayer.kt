/*
 * Builds the phone's live events player from a player Content state. The extension turns that
 * state into the MediaItemModel the player shows. The composable keeps that model and the latest
 * Content in remembered state, and updatePlayerState refreshes both whenever a different Content
 * arrives. Media actions go to a handler rebuilt with each Content, except Minimize, which steps
 * back. The extended content and the locked-item callback are remembered only once, so they read
 * the current state through uiStateResult rather than through the captured uiContentState.
 */
package com.tordanor.android.live_events_ui.presentation.mobile.compose.player

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_ui.compose.common.formLabelStringForLiveEvent
import com.tordanor.android.live_events_ui.presentation.mobile.compose.Back
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsPlayerUiState
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.ItemPositionParams
import com.tordanor.media_ui.compose.mobile.MobilePlayerComponent
import com.tordanor.media_ui.compose.mobile.player_buttons.castablePlayerButtons
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import com.tvalb.android.R
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction1

/**
 * The player's item for the chosen event: its name, its start and length ([hours]/[minutes] mark
 * the length's parts) and its place in the events list.
 */
internal fun MobileLiveEventsPlayerUiState.Content.formMediaItemModel(
    context: Context,
    @Suppress("UNUSED_PARAMETER") mediaInfoEngine: KFunction<*>,
    hours: String,
    minutes: String,
): MediaItemModel {
    // The events loaded so far; the chosen event's place among them tells the player whether next
    // or previous is at an end.
    val list = pagingSourceItems.getDataList()
    // This is -1 when the chosen event is not among the loaded events; that counts as first, and
    // as last only when the list is empty, since lastIndex is then -1 too.
    val index = list.indexOfFirst { it.id == selectedItem.id }
    val start = DateFormatUtils.parseFromStringToZDataFormat(selectedItem.startTime.orEmpty(), true)
    val end = DateFormatUtils.parseFromStringToZDataFormat(selectedItem.endTime.orEmpty(), true)
    // A length shows only for a positive start followed by a later end: a 90-minute event gives
    // 5,400,000 ms, formatted with the hour and minute markers; otherwise it is an empty string.
    val length = if (start > 0L && end > start) DateFormatUtils.getHoursMinuteFromMillis(end - start, hours, minutes) else ""
    // Empty parts are filtered out before joining with ", ", so an event without a length shows
    // its label alone.
    return MediaItemModel(
        id = selectedItem.id,
        name = selectedItem.name ?: "",
        subHeader = listOf(formLabelStringForLiveEvent(selectedItem, context), length).filter { it.isNotEmpty() }.joinToString(", "),
        itemPositionParams = ItemPositionParams(isFirst = index <= 0, isLast = index == list.lastIndex),
        isFavorite = selectedItem.isFavorite,
    )
}

/**
 * The phone's live events player: the chosen event's stream ([requestPlayerErrorInfoAction], the
 * player item the use case sends) full screen over the use case's media info engine
 * ([requestPlayerInfoAction]). Next and previous go through the events list; the info panel shows
 * the event's description; the close button steps back.
 */
@Composable
fun MobileLiveEventsPlayer(
    onAction: KFunction1<Action, Unit>,
    uiContentState: MobileLiveEventsPlayerUiState.Content,
    releaseAndSaveStateAction: KFunction<*>,
    viewModelFactory: () -> MobileMediaViewModel,
    requestPlayerInfoAction: KFunction<*>,
    requestPlayerErrorInfoAction: KFunction<*>,
) {
    // The markers are read here during composition, because formMediaItemModel is a plain function
    // and cannot read resources itself.
    val context = LocalContext.current
    val hours = stringResource(R.string.hour_marker)
    val minutes = stringResource(R.string.minute_marker)
    // Holds the latest Content for callbacks that are remembered once; updatePlayerState replaces
    // it.
    val uiStateResult = remember { mutableStateOf(uiContentState) }
    // Only the first model is formed here; later models come from the LaunchedEffect below.
    val playerMediaItemModel = remember {
        mutableStateOf(uiContentState.formMediaItemModel(context, requestPlayerInfoAction, hours, minutes))
    }
    // The controller and the extended content live as long as the composable; the content reads
    // uiStateResult, so it follows new states without being rebuilt.
    val extendedStateController = remember { StbPLayerExtendedStateController() }
    val extendedContent = remember { MobileLiveEventsPlayerExtendedContent(0, uiStateResult, extendedStateController) }

    // Restarts for each Content that differs by data class equality, updating both remembered
    // states.
    LaunchedEffect(uiContentState) {
        updatePlayerState(uiContentState, context, requestPlayerInfoAction, hours, minutes, uiStateResult, playerMediaItemModel)
    }

    // Rebuilt with each Content so that next and previous act on the current list and selection;
    // onMediaAction is rebuilt along with it.
    val mediaActionHandler = remember(uiContentState) { MobileLiveEventsPlayerMediaActionHandler(uiContentState, onAction) }
    val onMediaAction: (MediaAction) -> Unit = remember(mediaActionHandler) {
        { action -> if (action == MediaAction.Minimize) onAction(Back) else mediaActionHandler(action) }
    }
    // Reads uiStateResult at the time of the call, so the URL request names the event selected
    // now, not the one from the first composition.
    val onSuccessLockedAction: (PlayerItem) -> Unit = remember {
        { _ -> onAction(CommonAction.RequestUrlAction(uiStateResult.value.selectedItem)) }
    }

    // The subheader, favorite and media item are passed as lambdas, so each read sees the latest
    // remembered value; progress updates and catch-up picture-in-picture do nothing here.
    MobilePlayerComponent(
        modifier = Modifier.fillMaxSize(),
        mediaInfoEngine = requestPlayerInfoAction,
        formatSubHeaderString = { playerMediaItemModel.value.subHeader },
        updateProgressDataLambda = { _, _, _, _ -> },
        playerItemStateFlow = requestPlayerErrorInfoAction,
        onSuccessLockedAction = onSuccessLockedAction,
        catchupPipInvocation = {},
        onMediaAction = onMediaAction,
        isEndedLambda = MobileLiveEventsPlayerCallback.BOOLEAN,
        extendedStateController = extendedStateController,
        extendedStateContent = { state, handler -> extendedContent(state, handler) },
        viewModelPr = viewModelFactory,
        playerFeatureButtonsParams = castablePlayerButtons(),
        onItemStateAction = MobileLiveEventsPlayerCallback.ITEM_STATE_ACTION,
        getIsSelectedFavorite = { uiStateResult.value.selectedItem.isFavorite },
        isMaximize = true,
        playerMediaItemModel = { playerMediaItemModel.value },
        getMediaListPresenterFunc = releaseAndSaveStateAction,
        isSetScreenStateEnable = true,
        isForceHorizontal = true,
    )
}
