/*
 * Composes the STB guide screen: a category row above the programme grid, both sharing one
 * StbEpgController through LocalStbEpgController. The guide's time span is fixed at first
 * composition from the ConfigValues day ranges. Its pixel dimensions and time intervals are
 * derived from the screen density, and the controller is recreated only when those dimensions
 * change. The controller follows uiState.source through updateSource, and the grid's channel count
 * comes from that source's list flow. A one-time effect then puts the focus on the categories, or
 * on the grid when neither they nor the navigation bar took it.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyRow
import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_ui.compose.common.saveRequest
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.formTimeIntervals
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.reflect.KFunction1

/**
 * The STB guide with its content: the categories across the top and the grid of the category's
 * channels under them, over one controller ([LocalStbEpgController]) that follows the state's
 * channel source.
 */
@Composable
fun StbEpgScreenContent(
    epgViewModel: StbEpgViewModel,
    mediaViewModel: StbMediaViewModel,
    onAction: KFunction1<Action, Unit>,
    uiState: EpgMainUiState.Content,
    updateSelectFunc: (Int?) -> Unit,
    onExternalKeyEvents: (Int?) -> Unit,
    gridRequester: FocusRequester,
    previewRequester: FocusRequester,
    categoryRequester: FocusRequester,
) {
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    // Computed once for the life of this composition, so the span does not move past midnight
    // while the screen stays open.
    val daysPoint = remember {
        Pair(
            DateFormatUtils.getStartOfCurrentDayTimeMinusDaysInMillisWithOfset(ConfigValues.EPG_RANGE_BEFORE_DAYS),
            DateFormatUtils.getEndOfCurrentDayTimePlusDaysInMillisWithOfset(ConfigValues.EPG_RANGE_AFTER_DAYS),
        )
    }
    // Recomputed only when density changes. The whole span is split into intervals, each 720dp
    // wide; at density 2.0 that is 1440 px.
    val dimensions = remember(density) {
        with(density) {
            // Rounded to whole pixels because the interval width is an Int that both the
            // dimensions and formTimeIntervals take.
            val intervalWidth = 720.dp.roundToPx()
            ProgramGuidePxDimensions(
                channelWidth = 240.dp.toPx(),
                channelHeight = 64.dp.toPx(),
                timelineHeight = 40.dp.toPx(),
                defaultPaddingForChannelsAndPrograms = 4.dp.toPx(),
                twoHoursIntervalWidthPx = intervalWidth,
                currentTimeWidth = 2.dp.toPx(),
                intervals = formTimeIntervals(daysPoint.first, daysPoint.second, intervalWidth),
            )
        }
    }
    // Remembered per dimensions, so a density change creates a new controller and the old one's
    // scroll and focus state are lost.
    val controller = remember(dimensions) { StbEpgController(scope, dimensions, previewRequester) }
    // Set by the Column's onFocusChanged; the start-up effect reads it to decide whether the grid
    // needs the focus.
    val guideHasFocus = remember { mutableStateOf(false) }
    val source = uiState.source
    // Passes each new source to the controller, which the grid cells read their channels from.
    LaunchedEffect(source) { controller.updateSource(source) }
    // An empty flow used while there is no source. It is remembered, so collectAsState is not
    // handed a new flow on every composition.
    val emptyList = remember { MutableStateFlow<List<*>>(emptyList<Any>()) }
    // The number of entries in this list is the grid's channel count, so rows follow the source's
    // list as it changes.
    val channels by (source?.linkListFlow() ?: emptyList).collectAsState()

    CompositionLocalProvider(LocalStbEpgController provides controller) {
        // hasFocus is true while any descendant, in the row or the grid, holds the focus.
        Column(modifier = Modifier.fillMaxSize().onFocusChanged { guideHasFocus.value = it.hasFocus }) {
            StbEpgCategoriesRow(uiState, onAction, categoryRequester, gridRequester)
            // The interval count is taken from the same dimensions the grid indexes, which keeps
            // interval indexes in range.
            StbEpgGrid(
                dimensions,
                mediaViewModel,
                epgViewModel::playerItemStateFlow,
                epgViewModel::onEpgAction,
                (channels as List<*>).size,
                dimensions.intervals.size,
                daysPoint,
                gridRequester,
                previewRequester,
                categoryRequester,
                epgViewModel::onTvAction,
                uiState.selectedItem?.id,
            )
        }
    }
    val navBar = LocalNavBarController.current
    // Keyed on Unit, so it runs once after the first composition, not on every state change.
    LaunchedEffect(Unit) {
        focusCategoryWhenIdle(navBar, uiState, categoryRequester)
        // With no category selected (the guide's All isn't in the row) the row's lazy group takes
        // no focus asked for: the grid takes it then, so the remote works on the guide.
        if (!navBar.navBarState.value.isFocused && !guideHasFocus.value) gridRequester.saveRequest()
    }
}

/**
 * The categories (StbEpgScreenCategoriesRowContent's items); OK on one shows its channels. The row
 * takes the focus at [categoryRequester] on the item focused last (or the selected one); Up opens
 * the navigation bar, Down goes to the grid under it ([gridRequester]).
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun StbEpgCategoriesRow(
    uiState: EpgMainUiState.Content,
    onAction: KFunction1<Action, Unit>,
    categoryRequester: FocusRequester,
    gridRequester: FocusRequester,
) {
    val navBar = LocalNavBarController.current
    val lastSelectedFocusedRequester = remember { mutableStateOf<FocusRequester?>(null) }
    // Remembered once. It ignores the Boolean, so the last requester handed over is the one focus
    // returns to.
    val updateLastFocusRequester: (FocusRequester, Boolean) -> Unit = remember {
        { requester, _ -> lastSelectedFocusedRequester.value = requester }
    }
    // Keeps only TvCategory entries, in their order; rebuilt only when the category list changes.
    val categories = remember(uiState.categories) { uiState.categories.filterIsInstance<TvCategory>().toPersistentList() }
    // The items are rebuilt when the category list or the selected category's id changes, so the
    // selected mark follows the state.
    val rowContent = remember(categories, uiState.selectedCategory.id) {
        StbEpgScreenCategoriesRowContent(categories, uiState.selectedCategory.id, onAction, updateLastFocusRequester, 0)
    }
    // Variant 0 of the key handler, which also gets the grid requester and the last focused
    // requester for Up and Down.
    val keyHandler = remember(navBar) { StbEpgScreenCategoriesKeyHandler(navBar, gridRequester, lastSelectedFocusedRequester, 0) }
    // When focus enters the row, it goes to the item recorded last. Before any item has recorded
    // itself, the default focus search applies.
    TvLazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .focusRequester(categoryRequester)
            .focusProperties { enter = { lastSelectedFocusedRequester.value ?: FocusRequester.Default } }
            .onKeyEvent(keyHandler),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        content = rowContent,
    )
}
