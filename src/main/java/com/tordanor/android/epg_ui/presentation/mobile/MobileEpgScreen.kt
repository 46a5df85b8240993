/*
 * Builds the phone guide screen from the view model's state: a loading skeleton, an empty notice
 * or the content. The content fixes the guide's date span and pixel sizes once, builds one
 * MobileEpgController over them and keeps it fed with each new channel source from the state.
 * Category clicks and the popup's buttons go back to the view model as actions. A click in the
 * grid is parked in a GridClickHelper, and the parked click opens the popup until it is dismissed.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.MobileNoContentDefault
import com.tordanor.android.base_ui.compose.mobile.components.MobileTvCategoryItem
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B18Bold
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.epg_core.EpgProgrammesState
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_ui.presentation.EpgCompositeUiProgram
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import com.tordanor.android.epg_ui.presentation.formTimeIntervals
import com.tordanor.android.epg_ui.presentation.mobile.environments.ClickedProgramDto
import com.tordanor.android.epg_ui.presentation.mobile.environments.GridClickHelper
import com.tordanor.android.epg_ui.presentation.mobile.environments.LocalMobileEpgController
import com.tordanor.android.epg_ui.presentation.mobile.environments.LocalProgramClickHelper
import com.tordanor.android.epg_ui.presentation.mobile.environments.MobileEpgController
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuideStateEpg
import com.tordanor.android.epg_ui.presentation.stb.StbEpgCatchupAction
import com.tordanor.android.epg_ui.presentation.stb.StbEpgDialogData
import com.tordanor.android.epg_ui.presentation.stb.StbEpgPlayerAction
import com.tordanor.android.epg_ui.presentation.stb.programTitle
import com.tvalb.android.R
import kotlinx.coroutines.flow.MutableStateFlow

/** The phone guide screen: the skeleton while loading, no channels, or the guide of the view model's state. */
@Composable
fun MobileEpgScreen(viewModel: MobileEpgViewModel) {
    // Loading, and any state not matched above, falls through to the skeleton.
    when (val uiState = viewModel.uiState.value) {
        is EpgMainUiState.Content -> MobileEpgScreenContent(viewModel, uiState)
        EpgMainUiState.Empty -> MobileNoContentDefault(showBackButton = false, isTvScreen = true)
        else -> MobileEpgSkeleton(true)
    }
}

/**
 * The guide with its content: the categories across the top and the guide of the category's
 * channels under them, over one controller that follows the state's channel source. A programme's
 * click offers it live or from catch-up.
 */
@Composable
fun MobileEpgScreenContent(viewModel: MobileEpgViewModel, uiState: EpgMainUiState.Content) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    // The width of the current-time marker's top part, 64 dp in px, shared by the controller and
    // the grid.
    val currentTimeTopPartWidthPx = with(density) { 64.dp.roundToPx() }
    // The span the guide covers, from the start of the day EPG_RANGE_BEFORE_DAYS back to the end
    // of the day EPG_RANGE_AFTER_DAYS ahead. It is remembered without keys, so it stays fixed for
    // as long as the screen is composed, even past midnight.
    val daysPoint = remember {
        Pair(
            DateFormatUtils.getStartOfCurrentDayTimeMinusDaysInMillisWithOfset(ConfigValues.EPG_RANGE_BEFORE_DAYS),
            DateFormatUtils.getEndOfCurrentDayTimePlusDaysInMillisWithOfset(ConfigValues.EPG_RANGE_AFTER_DAYS),
        )
    }
    // Pixel sizes for the grid, rebuilt only when the density changes. Each interval is 480 dp
    // rounded to px, so a span of three whole days yields 36 two-hour columns.
    val dimensions = remember(density) {
        with(density) {
            val intervalWidth = 480.dp.roundToPx()
            ProgramGuidePxDimensions(
                channelWidth = 112.dp.toPx(),
                channelHeight = 72.dp.toPx(),
                timelineHeight = 44.dp.toPx(),
                defaultPaddingForChannelsAndPrograms = 4.dp.toPx(),
                twoHoursIntervalWidthPx = intervalWidth,
                currentTimeWidth = 80.dp.toPx(),
                intervals = formTimeIntervals(daysPoint.first, daysPoint.second, intervalWidth),
            )
        }
    }
    // Placeholder texts for an interval with no programmes and for one still loading, looked up
    // once from resources.
    val constMap = remember {
        hashMapOf(
            EpgProgrammesState.NO_PROGRAMM to context.getString(R.string.epg_guide_no_programs_const),
            EpgProgrammesState.LOADING to context.getString(R.string.epg_guide_loading_const),
        )
    }
    // One controller per set of dimensions. It opens scrolled to the interval that holds the
    // current time, or to the first interval when now lies outside the span, or to x 0 when there
    // are no intervals. It keeps the source of the state it was built with.
    val controller = remember(dimensions) {
        val start = dimensions.intervals.firstOrNull { System.currentTimeMillis() in it.timeRange } ?: dimensions.intervals.firstOrNull()
        val startOffset = Offset(start?.xRange?.first?.toFloat() ?: 0f, 0f)
        MobileEpgController(currentTimeTopPartWidthPx, scope, startOffset, ProgramGuideStateEpg { startOffset }, uiState.source, constMap, dimensions, daysPoint.first)
    }
    val source = uiState.source
    // Hands each new channel source to the remembered controller, which would otherwise keep the
    // one it was built with.
    LaunchedEffect(source) { controller.updateSource(source) }
    // Used when the state has no source, so the grid gets zero channels.
    val emptyList = remember { MutableStateFlow<List<*>>(emptyList<Any>()) }
    // The grid's channel count comes from this list, so the rows follow the list whenever it
    // changes.
    val channels by (source?.linkListFlow() ?: emptyList).collectAsState()
    val clickHelper = remember { GridClickHelper() }

    // The grid and its cells read the controller and the click helper from these locals.
    CompositionLocalProvider(LocalMobileEpgController provides controller, LocalProgramClickHelper provides clickHelper) {
        Column(modifier = Modifier.fillMaxSize().background(getMobileAppColors().dynamicColors.background)) {
            MobileEpgCategoriesRow(uiState, viewModel)
            // Both grid callbacks park the click in the helper. A programme click carries its
            // programme; a locked or blocked channel's click carries none. The empty onHandled
            // leaves nothing to do on dismissal.
            MobileEpgGrid(
                Modifier,
                dimensions,
                (channels as List<*>).size,
                { epgItem, program -> clickHelper.updateClickedProgram(ClickedProgramDto(program, epgItem) {}) },
                { epgItem -> clickHelper.updateClickedProgram(ClickedProgramDto(null, epgItem) {}) },
            )
        }
        // The popup shows while a click is parked. Dismissing clears the parked click first, so
        // the dialog leaves on the next recomposition.
        clickHelper.clickedProgram.value?.let { clicked ->
            MobileEpgProgramPopup(clicked, viewModel) {
                clickHelper.updateClickedProgram(null)
                clicked.onHandled()
            }
        }
    }
}

/** The categories; a click shows the category's channels. */
@Composable
private fun MobileEpgCategoriesRow(uiState: EpgMainUiState.Content, viewModel: MobileEpgViewModel) {
    val dimens = getAppDimens()
    LazyRow(
        modifier = Modifier.fillMaxWidth().padding(vertical = dimens.value8dp),
        contentPadding = PaddingValues(horizontal = dimens.value16dp),
        horizontalArrangement = Arrangement.spacedBy(dimens.value8dp),
    ) {
        // Only TvCategory entries send SelectCategory; any other category is shown but ignores
        // clicks. The item is marked as chosen by comparing ids.
        items(uiState.categories) { category ->
            MobileTvCategoryItem(category.name, { if (category is TvCategory) viewModel.onAction(EpgAction.SelectCategory(category)) }, category.id == uiState.selectedCategory.id)
        }
    }
}

/** A chosen programme's choices: watch its channel live, or the programme from catch-up when the archive has it. */
@Composable
private fun MobileEpgProgramPopup(clicked: ClickedProgramDto, viewModel: MobileEpgViewModel, onDismiss: () -> Unit) {
    val colors = getMobileAppColors()
    val dimens = getAppDimens()
    val context = LocalContext.current
    val data = StbEpgDialogData(clicked.epgItem, clicked.program)
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.background(colors.dynamicColors.background2, RoundedCornerShape(dimens.value8dp)).padding(dimens.value16dp),
            verticalArrangement = Arrangement.spacedBy(dimens.value12dp),
        ) {
            // The title is the programme's title, else the channel's name, else empty.
            TextLabel1B18Bold(text = clicked.program?.let { programTitle(it) } ?: (clicked.epgItem.name ?: ""), color = colors.dynamicColors.onDynamicColors.color)
            BaseMobileButton(modifier = Modifier.fillMaxWidth(), text = context.getString(R.string.epg_watch_live)) {
                // Dismissing before running the action closes the dialog whatever the action then
                // does.
                onDismiss()
                StbEpgPlayerAction(data, viewModel::onAction).invoke()
            }
            // Catch-up is offered only for a programme that has a catch-up entry and has already
            // ended.
            if (clicked.program?.catchupProgramme != null && clicked.program.endDate < System.currentTimeMillis()) {
                BaseMobileButton(modifier = Modifier.fillMaxWidth(), text = context.getString(R.string.epg_watch_from_catchup)) {
                    onDismiss()
                    StbEpgCatchupAction(data, viewModel::onAction).invoke()
                }
            }
        }
    }
}

/** The guide's skeleton while its channels load: empty rows in the guide's colours. */
@Composable
fun MobileEpgSkeleton(visibleTopBar: Boolean) {
    val colors = getMobileAppColors()
    val dimens = getAppDimens()
    Column(
        modifier = Modifier.fillMaxSize().background(colors.dynamicColors.background).padding(top = if (visibleTopBar) dimens.value56dp else 0.dp),
        verticalArrangement = Arrangement.spacedBy(dimens.value4dp),
    ) {
        // Eight rows, each 72 dp high, the same height as a guide channel row.
        repeat(8) {
            Box(modifier = Modifier.fillMaxWidth().height(72.dp).background(colors.dynamicColors.surfaceColors.color5, RoundedCornerShape(dimens.value4dp)))
        }
    }
}

/** The phone guide preview's channel logo. */
@Composable
fun MobileEpgChannelPreviewLogo(epgItem: EpgItem?) {
    // A null item or a missing logo link reaches the image loader as a null URL.
    ImageCoilComponent(modifier = Modifier.fillMaxSize(), logoUrl = LogoUrlDto(epgItem?.tvChannel?.channel?.logoUrl))
}
