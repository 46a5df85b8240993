/*
 * Builds the set-top-box details pager for live events. The screen entry unpacks the UI state into
 * the content composable. That composable picks the starting page, creates the pager and the
 * shared fake-focus engine, and gives StbBaseDetailsGrid a per-page card renderer. Each card logs
 * a page view when its index becomes selected. It also draws the background, descriptions and an
 * optional play or purchase button, plus a countdown for events that are not recorded. The
 * button's click goes through the availability check, then through
 * StbLiveEventsDetailsGridCardButtonsNewSuccessAction.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.preview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.analytics.AnalyticsContentType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsScreenType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.common.LiveEventsCounter
import com.tordanor.android.base_ui.compose.common.formCounterValue
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.CustomGradientButtonFakeFocusNew
import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbBaseDetailsGrid
import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbFakeFocusEngine
import com.tordanor.android.base_ui.compose.stb.base_details_screen.detailsScreenStateListener
import com.tordanor.android.base_ui.compose.stb.base_details_screen.rememberedDetailsFakeFocusEngine
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsPreviewUiState
import com.tvalb.android.R
import java.util.TimeZone
import kotlin.reflect.KFunction
import kotlinx.collections.immutable.persistentListOf

@Composable
internal fun StbLiveEventsPreviewScreenNew(
    uiState: StbLiveEventsPreviewUiState.Content,
    onAction: KFunction<Unit>,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
) {
    // The paging source is cast to PagingSource<LiveEvent>, so the content composable assumes
    // every item is a LiveEvent.
    StbLiveEventsPreviewScreenContentNew(
        source = uiState.pagingSourceItems as PagingSource<LiveEvent>,
        selectedEvent = uiState.selectedItem,
        onActionFunc = onAction,
        currentType = uiState.state.type,
        status = uiState.state.eventStatus,
        searchData = uiState.state.q,
        onExternalKeyEvents = onExternalKeyEvents,
    )
}

@Composable
internal fun StbLiveEventsPreviewScreenContentNew(
    source: PagingSource<LiveEvent>,
    selectedEvent: LiveEvent?,
    onActionFunc: KFunction<Unit>,
    currentType: SourceDataType,
    status: LiveEventStatus,
    searchData: SearchData,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
) {
    val items = source.getDataList()
    // The starting item is the selected event, else the first loaded item, else -1. For example,
    // with no selection and loaded ids [7, 9], the id is 7.
    val selectedItemId = selectedEvent?.id ?: items.firstOrNull()?.id ?: -1

    // A -1 id starts at page 0. For ids [7, 9] and a selected id of 9, the search gives index 1.
    val initialItemIndex = if (selectedItemId != -1) {
        items.indexOfFirst { it?.id == selectedItemId }
    } else 0
    // The page count keeps the list seen on first composition
    val pageCount = remember { { items.size } }
    val pagerState = rememberPagerState(initialItemIndex, pageCount = pageCount)
    // The same engine instance is shared by the grid, every card and every button row, so they all
    // read one selected index.
    val generalFakeFocusEngine =
        rememberedDetailsFakeFocusEngine(initialItemIndex, items.size) {}
    val focusRequester = remember { FocusRequester() }

    // Built once per composition lifetime and handed to the grid as its collection element.
    val collectionElement = remember { LiveEvent(free = true, id = -1, isFavorite = false, name = "") }

    // Not remembered. Each page's PlayAction therefore carries the type, status and search data
    // current at this composition.
    val buttonsContent: @Composable (LiveEvent, Int) -> Unit = { item, index ->
        StbLiveEventsDetailsGridCardButtonsNew(
            item = item,
            onActionFunc = onActionFunc,
            playAction = LiveEventsAction.PlayAction(item, currentType, status, searchData),
            fakeFocusEngine = generalFakeFocusEngine,
            currentIndex = index,
        )
    }
    // Remembered without keys, so the grid keeps one renderer instance. The renderer wraps every
    // page's card around the button row.
    val innerCompose = remember<@Composable (LiveEvent, Int) -> Unit> {
        { item, index ->
            StbLiveEventsDetailsCard(item, buttonsContent, index, generalFakeFocusEngine)
        }
    }

    StbBaseDetailsGrid(
        pagerState = pagerState,
        focusRequester = focusRequester,
        collectionElement = collectionElement,
        pagingSource = source,
        generalFakeFocusEngine = generalFakeFocusEngine,
        onKeyPressed = onExternalKeyEvents,
        innerCompose = innerCompose,
    )
}

/**
 * Renders a single gradient button whose label, icon and click behaviour depend on whether the
 * event's content is available to the user.
 */
@Composable
internal fun StbLiveEventsDetailsGridCardButtonsNew(
    item: LiveEvent,
    onActionFunc: KFunction<Unit>,
    playAction: Action,
    fakeFocusEngine: StbFakeFocusEngine,
    currentIndex: Int,
) {
    // The row holds exactly one button, tagged and indexed as 0.
    val buttonIndexes = persistentListOf(0)
    // Availability is derived from the event's free flag together with its purchase info.
    val contentIsAvailable = item.free.isContentAvailable(item.purchaseInfo)
    val dManager = LocalDialogManager.current
    // The click handler is remembered once, so it keeps the item, action and availability seen on
    // first composition. Available content goes straight to the timing check. Otherwise the
    // success action is handed to the unavailable-content dialog.
    val playClick = remember {
        {
            val successAction =
                StbLiveEventsDetailsGridCardButtonsNewSuccessAction(item, onActionFunc, playAction, dManager)
            if (contentIsAvailable) {
                successAction()
            } else {
                dManager.showUnAvailableContentDialog(item, successAction)
            }
        }
    }

    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

        val icon: Int?
        val text: String
        // An available event gets the play icon and play label. An unavailable one gets no icon,
        // and its label is sign-in text in guest mode or how-to-watch text otherwise.
        if (contentIsAvailable) {
            icon = R.drawable.stb_redesign_play_ic
            text = stringResource(R.string.vod_preview_play_btn)
        } else {
            text = stringResource(
                if (AppConfigProvider.config.isGuestMode()) {
                    R.string.v3_sign_in_to_watch
                } else {
                    R.string.payment_how_to_watch
                },
            )
            icon = null
        }
        CustomGradientButtonFakeFocusNew(
            modifier = Modifier,
            painterIconId = icon,
            title = text,
            onClick = playClick,
            nameTestTag = buttonIndexes[0],
            index = currentIndex,
            fakeFocusEngine = fakeFocusEngine,
            buttons = buttonIndexes,
        )
    }
}

/**
 * Draws one page of the pager: a poster background, the descriptions, the button row when it
 * applies, and a countdown when the event is not recorded.
 */
@Composable
internal fun StbLiveEventsDetailsCard(
    item: LiveEvent,
    itemContent: (@Composable (LiveEvent, Int) -> Unit)?,
    index: Int,
    fakeFocusEngine: StbFakeFocusEngine,
) {
    // The effect restarts whenever the shared selected index changes. Only the card whose index
    // matches sends the page view, and nothing is sent while the analytics engine is null.
    LaunchedEffect(fakeFocusEngine.selectedItem.value) {
        if (fakeFocusEngine.selectedItem.value == index) {
            AnalyticsEngineProvider.analyticsEngine?.onEvent(
                AnalyticsEvent.PageView(
                    AnalyticsScreenType.EVENTVIEW,
                    0,
                    "",
                    0,
                    AnalyticsContentType.LiveEvents.type,
                    item.name.orEmpty(),
                    "",
                    "",
                    item.startTime?.let {
                        // The start time is reformatted into the VST zone. The field is empty when
                        // the event has no start time.
                        DateFormatUtils.fromDateToTimeZoneDate(it, TimeZone.getTimeZone("VST"))
                    }.orEmpty(),
                    "",
                    "",
                    "",
                    "",
                ),
            )
        }
    }
    val color = Color(0xFF111111)
    val timeStart = item.startTime.orEmpty()
    val timeEnd = item.endTime.orEmpty()
    val defaultCounterValue = formCounterValue(timeStart, timeEnd)
    // The counter starts visible only for an event that has started and not ended. Remembering it
    // keeps later compositions from resetting the value that the counter callback writes.
    val internalShowCounter = remember { mutableStateOf(!defaultCounterValue.isEnded && defaultCounterValue.isStarted) }
    val showCounter by remember {
        derivedStateOf {
            internalShowCounter.value
        }
    }
    // Passed to LiveEventsCounter so the counter itself can switch the descriptions between
    // counter and non-counter layouts.
    val onCounterVisible = remember {
        { counterState: Boolean ->
            internalShowCounter.value = counterState
        }
    }
    // Screen size in dp, used only to size the poster URL.
    val configuration = LocalConfiguration.current
    val height = configuration.screenHeightDp
    val width = configuration.screenWidthDp

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Remembered without keys, so the URL is computed from the first composition's screen size
        // and poster.
        val bgImageUrl = remember {
            GlideHelper.formUrlByViewSize(height, width, item.videoPosterUrl.orEmpty())
        }
        StbVodBgImage(bgImageUrl)

        // The state listener ties this column to the shared focus engine under this card's index.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .detailsScreenStateListener(index, fakeFocusEngine)
                .align(Alignment.CenterStart),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                StbLiveEventsContentPreviewDescriptions(item, showCounter)
            }
            Spacer(modifier = Modifier.height(getAppDimens().value28dp))

            // The button appears for live events, recorded events, or content the user cannot yet
            // watch. For example, an upcoming free event shows no button, while an upcoming
            // unpurchased one shows the how-to-watch button.
            if ((item.status == LiveEventStatus.LIVE || item.recorded || !item.free.isContentAvailable(item.purchaseInfo))) {
                val modifier = Modifier
                    .padding(start = getAppDimens().defaultPaddingLike168.dp)
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = modifier,
                ) {
                    itemContent?.invoke(item, index)
                }
            }
        }
        // Recorded events skip the countdown. Other events place it at the bottom end, inset by
        // the app's padding dimensions.
        if (!item.recorded) {
            val endPadding = getAppDimens().defaultPaddingLike168.dp
            val bottomPadding = getAppDimens().value310dp
            val counterModifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(
                    end = endPadding,
                    bottom = bottomPadding,
                )
            // The counter receives both times and reports its visibility through onCounterVisible.
            LiveEventsCounter(timeStart, counterModifier, onCounterVisible, timeEnd)
        }
    }
}
