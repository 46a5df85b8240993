/*
 * Draws the cells of a mobile programme guide grid in Jetpack Compose: the date corner, channel
 * name cells, each channel's row of programme blocks, the time header labels and a moving
 * current-time marker. MobileProgramBlockCellNewNew is the hub. It finds or creates a
 * MobileIntervalDataHolder for its channel in the controller from LocalMobileEpgController, reads
 * the block list for its row, and picks a block composable for each entry by type and pixel width.
 * Programme blocks measure and draw their own text on a Canvas and keep a remembered
 * TimeStringDto, which collectors on the injected time flow refresh through formTimeDto. Block
 * widths come from pixel spans (xEnd minus xStart) turned into Dp, so blocks sit side by side in a
 * Row instead of at absolute offsets.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_core.domain.tv_core.epg.NoProgramme
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.components.cards.isTablet
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B16Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B18Bold
import com.tordanor.android.base_ui.compose.mobile.theme.mobileAppColors
import com.tordanor.android.base_ui.compose.mobile.theme.mobileAppTypography
import com.tordanor.android.epg_core.EpgProgrammesState
import com.tordanor.android.epg_ui.presentation.EpgCompositeUiProgram
import com.tordanor.android.epg_ui.presentation.EpgGlobalState
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import com.tordanor.android.epg_ui.presentation.mobile.environments.LocalMobileEpgController
import com.tordanor.android.epg_ui.presentation.mobile.environments.MobileIntervalDataHolder
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.android.epg_ui.presentation.rememberedEpgItemStateControllerIntervalNew
import com.tvalb.android.R
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.sample
import kotlin.math.absoluteValue
import kotlin.reflect.KFunction0

/**
 * Shows a non-interactive corner tile with an icon and the header date. The caller's modifier is
 * chained last, so its size or padding applies inside both backgrounds. The outer background also
 * fills the bottom padding of colWidth, which keeps that strip in the screen background colour
 * under the inset rounded tile.
 */
@Composable
internal fun MobileTopCornerCell(modifier: Modifier = Modifier, getDate: () -> Long, colWidth: Dp) {
    // derivedStateOf runs getDate inside a snapshot read, so if getDate reads Compose state, the
    // date text recomposes when that state changes. It is remembered without keys, so a different
    // getDate lambda passed later is not picked up.
    val time = remember { derivedStateOf { getDate() } }
    // The empty lambda is remembered so the disabled clickable below gets the same instance on
    // each recomposition.
    val click = remember { { } }
    Row(
        modifier = Modifier
            .background(mobileAppColors.dynamicColors.background, RectangleShape)
            .padding(bottom = colWidth)
            .clickable(enabled = false, onClick = click)
            .background(mobileAppColors.dynamicColors.surfaceColors.color5, RoundedCornerShape(appDimens.value4dp))
            .then(modifier),
        horizontalArrangement = Arrangement.spacedBy(appDimens.value10dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, so it gets an empty content description.
        Icon(
            painter = painterResource(R.drawable.shape),
            contentDescription = "",
            modifier = Modifier.size(appDimens.value16dp),
            tint = mobileAppColors.dynamicColors.onDynamicColors.color,
        )

        // Reading time.value here subscribes this text to the derived state.
        TextLabel1B18Bold(
            color = mobileAppColors.dynamicColors.onDynamicColors.color,
            text = DateFormatUtils.formEpgHeaderDateString(LocalContext.current, time.value),
        )
    }
}

/**
 * Channel name cell that is highlighted when the guide's last selected item has the same id as
 * this cell's item. The selection starts from the flow's current value, and a collector then keeps
 * it in sync. A click reports this cell's EpgItem to onChannelClick.
 */
@Composable
internal fun MobileChannelCell(
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource,
    epgItem: EpgItem,
    epgState: KFunction0<StateFlow<EpgGlobalState>>,
    paddingValues: PaddingValues,
    onChannelClick: (EpgItem) -> Unit,
) {
    // Seeded synchronously from the StateFlow's value so the first frame already has the right
    // colour, before the collector below has run.
    val isSelected: MutableState<Boolean> = remember { mutableStateOf(epgState().value.lastSelectedEpgItem?.id == epgItem.id) }
    val isTablet = isTablet()

    // Keyed on Unit, so the collector starts once when the cell enters composition and is
    // cancelled when it leaves. It keeps comparing against the epgItem captured at that point.
    LaunchedEffect(Unit) {
        // mapNotNull drops emissions where nothing is selected, so clearing the selection leaves
        // the last highlight as it was. Selecting another channel sets the flag to false.
        epgState().mapNotNull { it.lastSelectedEpgItem }.onEach { program ->
            isSelected.value = program.id == epgItem.id
        }.launchIn(this)
    }

    // Remembered once, so the click keeps reporting the epgItem from the first composition.
    val click = remember { { onChannelClick.invoke(epgItem) } }

    // The caller's interactionSource lets it observe presses on this card. Zero elevation and a
    // rectangle shape keep the card flush with the grid background.
    Card(
        onClick = click,
        interactionSource = interactionSource,
        modifier = modifier,
        shape = RectangleShape,
        colors = CardDefaults.cardColors(
            containerColor = mobileAppColors.dynamicColors.background,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        // On tablets the row fills both dimensions of the card; on phones it fills only the width,
        // so the height then follows the text plus paddingValues.
        Row(
            Modifier.run {
                if (isTablet) {
                    fillMaxSize()
                } else {
                    fillMaxWidth()
                }
            }.padding(paddingValues),
            horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the name all the free width, and a single line with an ellipsis
            // stops long names from growing the cell. The colour switches to the tertiary accent
            // while the cell is selected.
            Text(
                text = epgItem.tvChannel.channel.name.orEmpty(),
                modifier = Modifier.weight(1f),
                color = if (isSelected.value) mobileAppColors.accentColors.tertiaryColors.default else mobileAppColors.dynamicColors.onDynamicColors.color2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = mobileAppTypography.labels.l1b16Bold,
            )
        }
    }
}

/**
 * Draws one channel's programme row for one time interval. It resolves the shared data holder for
 * the channel and takes the block list for rowIndex from it. It then checks the ACL-blocked,
 * PIN-locked, no-programme, loading and normal states, in that order. In the normal state each
 * EpgCompositeUiProgram becomes a group, a full or collapsed single programme, or an empty gap.
 * Clicks on programmes and placeholders go to onCompositeProgramClick; clicks on blocked and
 * locked rows go to onSpecialStateClick.
 */
@Composable
internal fun MobileProgramBlockCellNewNew(
    rowIndex: Int,
    xStart: Int,
    colWidth: Int,
    onCompositeProgramClick: (Any) -> Unit,
    onSpecialStateClick: (EpgItem) -> Unit,
    epgItem: EpgItem,
    timeFlow: KFunction0<StateFlow<Long>>,
    getCurrentTimeX: (Long) -> Float,
    interval: TimeIntervalParams,
    params2RowIndexAdd: Int,
) {
    // Placeholder texts are resolved in composition because they are handed to blocks that measure
    // and draw them inside draw lambdas.
    val noProgramsState = stringResource(R.string.epg_guide_no_programs_const)
    val noLoadingState = stringResource(R.string.epg_guide_loading_const)
    val lockedMessage = stringResource(R.string.epg_guide_locked_const)

    // Controller shared by the guide's cells. It holds the list of interval data holders, the
    // dimension set, the constant string map, the scrolling flag and the coroutine scope used
    // below.
    val controller = LocalMobileEpgController.current

    // Supplies the focus flags read below (isRowFocused, isPinCorrect). The channel's locked flag
    // and id are passed in, and the controller is supplied through the trailing lambda.
    val itemStateController = rememberedEpgItemStateControllerIntervalNew(interval, params2RowIndexAdd, epgItem.tvChannel.channel.locked, epgItem.tvChannel.channel.id) { controller }

    // Looks up an existing holder by channel id first, so every interval cell of the same channel
    // shares one MobileIntervalDataHolder. A new one is built and appended to the controller's
    // list only when none exists. The lookup runs once per cell because remember has no keys.
    val itemDataHolder = remember {
        with(controller) {
            val channelId = epgItem.id
            intervalStateHolders.firstOrNull { it.channelId == channelId } ?: let {
                // When the controller's source already lists an item with this id, that item's
                // catch-up programmes seed the new holder. A missing source, a missing item or an
                // item of another type leaves the seed null.
                val cachedItem = source?.getDataList()?.firstOrNull { it.id == channelId } as? EpgItem
                // The last argument is true only when the cached item's channel has a non-empty
                // epgId. With no cached item, the chained safe calls give null, isNullOrEmpty
                // returns true and the flag is false.
                MobileIntervalDataHolder(
                    channelId,
                    dimensionsNew.intervals,
                    constMap,
                    dimensionsNew,
                    scope,
                    cachedItem?.smartCatchUpProgrammeItems,
                    gridStartPoint,
                    cachedItem?.tvChannel?.channel?.epgId.isNullOrEmpty().not(),
                ).also {
                    // Registering the holder here is what lets later cells of the same channel
                    // find it in the lookup above.
                    this.intervalStateHolders.add(it)
                }
            }
        }
    }

    // Null means the holder has no list for this row yet, and the row draws the loading
    // placeholder; an empty list draws the no-programme placeholder.
    val tempProgramsToDraw: MutableState<List<EpgCompositeUiProgram>?> =
        remember { mutableStateOf(itemDataHolder.intervalsMap[rowIndex]) }

    // Restarts whenever the scrolling flag or the current list value changes, cancelling the
    // previous run. The helper receives the MutableState itself, so if it writes a new list, this
    // effect restarts with that value.
    LaunchedEffect(controller.isScrollingActive.value, tempProgramsToDraw.value) {
        mobileProgramBlockCellNewNew(controller, itemDataHolder, rowIndex, params2RowIndexAdd, tempProgramsToDraw)
    }

    // Reading focusedParam.value here subscribes the whole row to focus changes, so every block
    // below recomposes with the new isRowFocused.
    val tempFocusParam = itemStateController.focusedParam.value

    // zIndex(-2f) ranks the row below any sibling in the same parent with a higher zIndex, such as
    // the -1 used by MobileTimeLineInterval.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .fillMaxSize()
            .zIndex(-2f),
    ) {
        val channel = epgItem.tvChannel.channel
        // ACL blocking is checked before the PIN lock, so a channel that is both blocked and
        // locked shows the geo-blocked message rather than the locked one.
        if (channel.isBlockedByAcl) {
            val click = remember { { onSpecialStateClick(epgItem) } }
            MobileEpgSimpleProgram(text = stringResource(id = R.string.player_geo_content_blocked_error_mob), xStart.toFloat(), click, tempFocusParam.isRowFocused)
        } else if (channel.locked && !tempFocusParam.isPinCorrect) {
            val click = remember { { onSpecialStateClick(epgItem) } }
            MobileEpgSimpleProgram(text = lockedMessage, xStart.toFloat(), click, tempFocusParam.isRowFocused)
        } else {
            // When the holder marks the channel as having no programmes by default, the
            // no-programme placeholder is shown whatever the list holds.
            val isNoProgrammeMode = itemDataHolder.isNoProgramsByDefault
            val timeRange = interval.timeRange
            val programsToDraw = tempProgramsToDraw.value

            // isEmpty() == true is false for a null list, so null falls through to the loading
            // branch rather than landing here.
            if (isNoProgrammeMode || programsToDraw?.isEmpty() == true) {
                // Builds a placeholder catch-up item covering the whole interval, from
                // timeRange.first to timeRange.last. Its title comes from the controller's
                // constMap entry for NO_PROGRAMM, or is empty when that entry is absent. The item
                // is remembered, so repeated clicks send the same one.
                val noProgrammeItem = remember {
                    SmartCatchUpProgrammeItem(
                        timeRange.first,
                        null,
                        NoProgramme(startMillis = timeRange.first, endMillis = timeRange.last, title = controller.constMap[EpgProgrammesState.NO_PROGRAMM].orEmpty()),
                        timeRange.first,
                        timeRange.last,
                    )
                }
                // The click payload is a Triple of channel item, interval and placeholder rather
                // than a block, so the Any-typed receiver of onCompositeProgramClick has to handle
                // this shape too.
                val click = remember { { onCompositeProgramClick(Triple(epgItem, interval, noProgrammeItem)) } }
                MobileEpgSimpleProgram(noProgramsState, xStart.toFloat(), click, tempFocusParam.isRowFocused)
            } else if (programsToDraw == null) {
                // Same placeholder shape as above, titled from the LOADING entry of constMap.
                val loadingItem = remember {
                    SmartCatchUpProgrammeItem(
                        timeRange.first,
                        null,
                        NoProgramme(startMillis = timeRange.first, endMillis = timeRange.last, title = controller.constMap[EpgProgrammesState.LOADING].orEmpty()),
                        timeRange.first,
                        timeRange.last,
                    )
                }
                val click = remember { { onCompositeProgramClick(Triple(epgItem, interval, loadingItem)) } }
                MobileEpgSimpleProgram(noLoadingState, xStart.toFloat(), click, tempFocusParam.isRowFocused)
            } else {
                // Each block lands in the Row directly after the previous one, and only the widths
                // set positions. Gaps in time therefore appear only where the list holds a
                // NoProgram block.
                programsToDraw.forEach { programBlock ->
                    when (programBlock) {
                        is EpgCompositeUiProgram.GroupPrograms -> {
                            val click = remember { { onCompositeProgramClick(programBlock) } }
                            MobileEpgGroupPrograms(programBlock, click, tempFocusParam.isRowFocused, timeFlow, getCurrentTimeX)
                        }

                        is EpgCompositeUiProgram.Program -> {
                            val click = remember { { onCompositeProgramClick(programBlock) } }
                            // Blocks narrower than eleven column widths are drawn collapsed as
                            // "...". With colWidth 20, the threshold is 220: a block from 100 to
                            // 300 (span 200) collapses, while one from 100 to 340 (span 240) gets
                            // its title and time.
                            if (programBlock.xEnd - programBlock.xStart < colWidth * 11) {
                                MobileEpgOneProgramCollapsed(programBlock.xStart, programBlock.xEnd, click, tempFocusParam.isRowFocused)
                            } else {
                                MobileEpgOneProgram(
                                    programBlock.program,
                                    programBlock.xStart,
                                    programBlock.xEnd,
                                    click,
                                    tempFocusParam.isRowFocused,
                                    timeFlow,
                                    getCurrentTimeX,
                                )
                            }
                        }

                        is EpgCompositeUiProgram.NoProgram -> {
                            // Gaps are plain tinted boxes with no click handler.
                            MobileEpgEmptyPlace(programBlock.xStart, programBlock.xEnd, tempFocusParam.isRowFocused)
                        }

                        else -> {}
                    }
                }
            }
        }
    }
}

/**
 * Full-size single programme block showing a title, a time line, a catch-up icon at the top right
 * and a dot while the programme is live. Its width in Dp comes from the pixel span xEnd minus
 * xStart, and all text is measured and drawn on a Canvas. The time line lives in a remembered
 * TimeStringDto that two collectors on timeFlow refresh through formTimeDto.
 */
@OptIn(FlowPreview::class)
@Composable
internal fun MobileEpgOneProgram(
    foregroundProgram: SmartCatchUpProgrammeItem,
    xStart: Float,
    xEnd: Float,
    onClick: () -> Unit,
    isFocused: Boolean,
    timeFlow: KFunction0<StateFlow<Long>>,
    getCurrentTimeX: (Long) -> Float,
) {
    // Turns the pixel span into Dp using the current density, so the Surface is sized to the
    // block's span on the grid.
    val width = appDimens.getDpByPxForNavBar(xEnd - xStart, LocalDensity.current)
    val paddingValue1 = appDimens.value12dp
    val paddingValue2 = appDimens.value30dp
    val paddingValue3 = appDimens.value8dp
    val paddingValue4 = appDimens.value4dp
    val paddingValue5 = appDimens.value16dp
    val textMeasurer = rememberTextMeasurer()
    val context = LocalContext.current

    val programItemBackgroundTextColor = mobileAppColors.dynamicColors.onDynamicColors.color
    val programItemActiveBackgroundTextColor = mobileAppColors.dynamicColors.onDynamicColors.color2
    val programItemBackgroundTextStyle = mobileAppTypography.labels.l1b16Bold.copy(color = programItemBackgroundTextColor)
    val programItemActiveBackgroundTextStyle = mobileAppTypography.labels.l1b16Bold.copy(color = programItemActiveBackgroundTextColor)
    val catchupIconTint = mobileAppColors.staticColors.notificationColors.error
    // Assigned inside the draw lambda on each draw and used only there, to place the time line
    // under the title.
    var titleBottom = 0f

    val catchupIcon = painterResource(R.drawable.catchup)

    // Seeded from the flow's current value so the first frame has text. It is remembered without
    // keys, so a different foregroundProgram passed later is not reformatted here.
    val timeStringDto = remember {
        mutableStateOf(formTimeDto(timeFlow().value, foregroundProgram, context, getCurrentTimeX))
    }
    // The first collector keeps only ticks less than 901 seconds before or after the programme
    // start. For a start of 10:00:00, a tick at 09:50:00 gives 600 and passes, while 09:40:00
    // gives 1200 and is dropped. Integer division truncates, so a 900.9 s gap still counts as 900.
    LaunchedEffect(Unit) {
        timeFlow()
            .filter { (foregroundProgram.date - it) / 1000L in -900..900 }
            .onEach { time ->
                timeStringDto.value = formTimeDto(time, foregroundProgram, context, getCurrentTimeX)
            }.launchIn(this)

        // The second collector runs only when the block's end lies right of x 0. It formats the
        // latest tick at most once per 40-second period. Both collectors write the same state, and
        // the Canvas that reads it redraws.
        if (xEnd > 0) {
            timeFlow()
                .sample(40_000L)
                .onEach { timestamp ->
                    timeStringDto.value = formTimeDto(timestamp, foregroundProgram, context, getCurrentTimeX)
                }
                .launchIn(this)
        }
    }

    // The row's focus switches the surface colour, and the 2dp horizontal padding leaves a gap
    // between neighbouring blocks.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxHeight(1f)
            .width(width)
            .padding(horizontal = appDimens.value2dp),
        color = if (isFocused) mobileAppColors.dynamicColors.surfaceColors.color2 else mobileAppColors.dynamicColors.surfaceColors.color5,
        shape = RoundedCornerShape(appDimens.value4dp),
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // The icon is 16dp square, placed 4dp from the top and 8dp from the right edge: its x
            // is the canvas width minus its own size minus that 8dp margin.
            drawRightTopIcon(
                imagePainter = catchupIcon,
                size = paddingValue5.toPx(),
                y = paddingValue4.toPx(),
                x = size.width - paddingValue5.toPx() - paddingValue3.toPx(),
                tintColor = programItemActiveBackgroundTextColor,
            )
            // Text may use the canvas width minus 12dp of left inset and 30dp kept for the icon,
            // never less than 0. At density 1, a 200 px canvas leaves 158 px, and a 30 px canvas
            // gives 0.
            val maxTextWidth = (size.width - paddingValue1.toPx() - paddingValue2.toPx()).toInt().coerceAtLeast(0)
            val nameLayoutResult = textMeasurer.measure(
                text = foregroundProgram.epgProgramme?.title.orEmpty(),
                style = programItemBackgroundTextStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                constraints = Constraints(maxWidth = maxTextWidth),
            )
            // The bottom of the title is the 12dp top inset plus the measured line height; the
            // time line starts 4dp below it.
            titleBottom = paddingValue1.toPx() + nameLayoutResult.size.height
            mobileDrawText(nameLayoutResult, paddingValue1.toPx(), paddingValue1.toPx())
            val infoLayoutResult = textMeasurer.measure(
                text = timeStringDto.value.timeString,
                style = programItemActiveBackgroundTextStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                constraints = Constraints(maxWidth = maxTextWidth),
            )
            mobileDrawText(infoLayoutResult, paddingValue1.toPx(), titleBottom + paddingValue4.toPx())
            // The dot has a 4dp radius and sits 12dp in from the bottom-right corner; it is drawn
            // only while the DTO's isLive flag is set.
            if (timeStringDto.value.isLive) {
                drawCircle(
                    color = catchupIconTint,
                    radius = paddingValue4.toPx(),
                    center = Offset(size.width - paddingValue1.toPx(), size.height - paddingValue1.toPx()),
                )
            }
        }
    }
}

/**
 * Used for blocks too narrow for a title: it has the same surface, width and focus colours as a
 * full block, with "..." centred in it.
 */
@Composable
internal fun MobileEpgOneProgramCollapsed(xStart: Float, xEnd: Float, click: () -> Unit, isFocused: Boolean) {
    val width = appDimens.getDpByPxForNavBar(xEnd - xStart, LocalDensity.current)
    val textMeasurer = rememberTextMeasurer()

    val programItemActiveBackgroundTextColor = mobileAppColors.dynamicColors.onDynamicColors.color
    val programItemActiveBackgroundTextStyle = mobileAppTypography.labels.l1b16Bold.copy(color = programItemActiveBackgroundTextColor)

    Surface(
        onClick = click,
        modifier = Modifier
            .fillMaxHeight(1f)
            .width(width)
            .padding(horizontal = appDimens.value2dp),
        color = if (isFocused) mobileAppColors.dynamicColors.surfaceColors.color2 else mobileAppColors.dynamicColors.surfaceColors.color5,
        shape = RoundedCornerShape(appDimens.value4dp),
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            val dotsLayoutResult = textMeasurer.measure(
                text = "...",
                style = programItemActiveBackgroundTextStyle,
                maxLines = 1,
            )
            // Centres the text from its measured size: a 100 by 60 px canvas and 18 by 20 px text
            // give a top-left of (41, 20).
            mobileDrawText(
                dotsLayoutResult,
                (size.width - dotsLayoutResult.size.width) / 2f,
                (size.height - dotsLayoutResult.size.height) / 2f,
            )
        }
    }
}

/**
 * Variant of the single programme block that fills the width its parent gives it instead of
 * computing one. It still derives the programme's start and end x from its dates relative to
 * gridStartPoint, but only to decide whether to run the 40-second refresher. Layout and drawing
 * otherwise match MobileEpgOneProgram.
 */
@OptIn(FlowPreview::class)
@Composable
internal fun MobileEpgOneProgramExternal(
    foregroundProgram: SmartCatchUpProgrammeItem,
    onClick: () -> Unit,
    isFocused: Boolean,
    timeFlow: KFunction0<StateFlow<Long>>,
    getCurrentTimeX: (Long) -> Float,
    gridStartPoint: Long,
    dimensions: ProgramGuidePxDimensions,
) {
    val paddingValue1 = appDimens.value12dp
    val paddingValue3 = appDimens.value30dp
    val paddingValue4 = appDimens.value8dp
    val paddingValue5 = appDimens.value4dp
    val paddingValue6 = appDimens.value16dp
    val textMeasurer = rememberTextMeasurer()
    val context = LocalContext.current

    val programItemBackgroundTextColor = mobileAppColors.dynamicColors.onDynamicColors.color
    val programItemActiveBackgroundTextColor = mobileAppColors.dynamicColors.onDynamicColors.color2
    val programItemBackgroundTextStyle = mobileAppTypography.labels.l1b16Bold.copy(color = programItemBackgroundTextColor)
    val programItemActiveBackgroundTextStyle = mobileAppTypography.labels.l1b16Bold.copy(color = programItemActiveBackgroundTextColor)
    var titleBottom = 0f

    val catchupIcon = painterResource(R.drawable.catchup)
    val catchupIconTint = mobileAppColors.staticColors.notificationColors.error

    // Both values scale the time offset of the start or end from gridStartPoint by the pixel width
    // of a two-hour interval.
    val xStart = MobileEpgHelper.gridXPositionHelperNew((foregroundProgram.date - gridStartPoint), dimensions.twoHoursIntervalWidthPx)
    val xEnd = MobileEpgHelper.gridXPositionHelperNew((foregroundProgram.endDate - gridStartPoint), dimensions.twoHoursIntervalWidthPx)

    val timeStringDto = remember {
        mutableStateOf(formTimeDto(timeFlow().value, foregroundProgram, context, getCurrentTimeX))
    }
    LaunchedEffect(Unit) {
        // With absoluteValue the quotient is never negative, so this passes ticks up to 900
        // seconds before or after the start; for example, 600 s on either side passes.
        timeFlow()
            .filter { (foregroundProgram.date - it).absoluteValue / 1000L in -900..900 }
            .onEach { time ->
                timeStringDto.value = formTimeDto(time, foregroundProgram, context, getCurrentTimeX)
            }.launchIn(this)

        // Also requires xEnd to be greater than xStart, so a programme with no positive span on
        // the grid gets no periodic refresh.
        if (xEnd > 0 && xEnd > xStart) {
            timeFlow()
                .sample(40_000L)
                .onEach { timestamp ->
                    timeStringDto.value = formTimeDto(timestamp, foregroundProgram, context, getCurrentTimeX)
                }
                .launchIn(this)
        }
    }

    // Fills the parent's width and height, unlike the blocks in the row, whose widths come from
    // their spans.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxHeight(1f)
            .fillMaxWidth(1f)
            .padding(horizontal = appDimens.value2dp),
        color = if (isFocused) mobileAppColors.dynamicColors.surfaceColors.color2 else mobileAppColors.dynamicColors.surfaceColors.color5,
        shape = RoundedCornerShape(appDimens.value4dp),
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            drawRightTopIcon(
                imagePainter = catchupIcon,
                size = paddingValue6.toPx(),
                y = paddingValue5.toPx(),
                x = size.width - paddingValue6.toPx() - paddingValue4.toPx(),
                tintColor = programItemActiveBackgroundTextColor,
            )
            val maxTextWidth = (size.width - paddingValue1.toPx() - paddingValue3.toPx()).toInt().coerceAtLeast(0)
            val nameLayoutResult = textMeasurer.measure(
                text = foregroundProgram.epgProgramme?.title.orEmpty(),
                style = programItemBackgroundTextStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                constraints = Constraints(maxWidth = maxTextWidth),
            )
            titleBottom = paddingValue1.toPx() + nameLayoutResult.size.height
            mobileDrawText(nameLayoutResult, paddingValue1.toPx(), paddingValue1.toPx())
            val infoLayoutResult = textMeasurer.measure(
                text = timeStringDto.value.timeString,
                style = programItemActiveBackgroundTextStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                constraints = Constraints(maxWidth = maxTextWidth),
            )
            mobileDrawText(infoLayoutResult, paddingValue1.toPx(), titleBottom + paddingValue5.toPx())
            if (timeStringDto.value.isLive) {
                drawCircle(
                    color = catchupIconTint,
                    radius = paddingValue5.toPx(),
                    center = Offset(size.width - paddingValue1.toPx(), size.height - paddingValue1.toPx()),
                )
            }
        }
    }
}

/**
 * Draws a group block that carries a foreground programme: the programme's title and time line,
 * the extend icon and the live dot, sized from the group's pixel span. Compared with
 * MobileEpgOneProgram, the text starts 16dp from the left, and both collectors drop repeated
 * values.
 */
@OptIn(FlowPreview::class)
@Composable
internal fun MobileEpgExtendingProgramWithForeground(
    foregroundProgram: SmartCatchUpProgrammeItem,
    xStart: Float,
    xEnd: Float,
    click: () -> Unit,
    isFocused: Boolean,
    timeFlow: KFunction0<StateFlow<Long>>,
    getCurrentTimeX: (Long) -> Float,
) {
    val width = appDimens.getDpByPxForNavBar(xEnd - xStart, LocalDensity.current)
    val paddingValue1 = appDimens.value12dp
    val paddingValue2 = appDimens.value4dp
    val paddingValue3 = appDimens.value16dp
    val textMeasurer = rememberTextMeasurer()
    val context = LocalContext.current

    val programItemBackgroundTextColor = mobileAppColors.dynamicColors.onDynamicColors.color
    val programItemActiveBackgroundTextColor = mobileAppColors.dynamicColors.onDynamicColors.color2
    val programItemBackgroundTextStyle = mobileAppTypography.labels.l1b16Bold.copy(color = programItemBackgroundTextColor)
    val programItemActiveBackgroundTextStyle = mobileAppTypography.labels.l1b16Bold.copy(color = programItemActiveBackgroundTextColor)

    // Width kept at the right of the text for the icon column.
    val densedTextSizePadding = appDimens.value30dp

    val catchupIconWidth = appDimens.value8dp
    val catchupIcon = painterResource(R.drawable.redesing_ic_mobile_epg_extend)
    // The icon's x is 15.5dp in from the right edge and the icon is 9.5dp square, which leaves 6dp
    // of margin on its right.
    val densedTextSizeBodyPadding = appDimens.getDpByValue(15.5f)
    val densedIconPadding = appDimens.getDpByValue(9.5f)
    val catchupIconTint = mobileAppColors.staticColors.notificationColors.error

    val timeStringDto = remember {
        mutableStateOf(formTimeDto(timeFlow().value, foregroundProgram, context, getCurrentTimeX))
    }

    LaunchedEffect(Unit) {
        // Takes at most one tick per 580 ms period, applies the same 900-second window as the
        // single programme block, and then drops any tick equal to the last one passed.
        timeFlow()
            .sample(580) //optimization
            .filter { (foregroundProgram.date - it) / 1000L in -900..900 }
            .distinctUntilChanged()
            .onEach { time ->
                timeStringDto.value = formTimeDto(time, foregroundProgram, context, getCurrentTimeX)
            }.launchIn(this)

        // distinctUntilChanged after sampling passes a value only when it differs from the
        // previously sampled one, so an unchanged clock does not trigger reformatting.
        if (xEnd > 0) {
            timeFlow()
                .sample(40_000L) //optimization
                .distinctUntilChanged()
                .onEach { timestamp ->
                    timeStringDto.value = formTimeDto(timestamp, foregroundProgram, context, getCurrentTimeX)
                }
                .launchIn(this)
        }
    }

    Surface(
        onClick = click,
        modifier = Modifier
            .fillMaxHeight(1f)
            .width(width)
            .padding(horizontal = appDimens.value2dp),
        color = if (isFocused) mobileAppColors.dynamicColors.surfaceColors.color2 else mobileAppColors.dynamicColors.surfaceColors.color5,
        shape = RoundedCornerShape(appDimens.value4dp),
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            drawRightTopIcon(
                imagePainter = catchupIcon,
                size = densedIconPadding.toPx(),
                y = paddingValue2.toPx(),
                x = size.width - densedTextSizeBodyPadding.toPx(),
                tintColor = programItemActiveBackgroundTextColor,
            )
            // At density 1, a 300 px canvas leaves 300 − 16 − 30 = 254 px for each text line.
            val maxTextWidth = (size.width - paddingValue3.toPx() - densedTextSizePadding.toPx()).toInt().coerceAtLeast(0)
            val nameLayoutResult = textMeasurer.measure(
                text = foregroundProgram.epgProgramme?.title.orEmpty(),
                style = programItemBackgroundTextStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                constraints = Constraints(maxWidth = maxTextWidth),
            )
            val infoLayoutResult = textMeasurer.measure(
                text = timeStringDto.value.timeString,
                style = programItemActiveBackgroundTextStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                constraints = Constraints(maxWidth = maxTextWidth),
            )
            // Both lines are measured first. The second is placed at 12dp plus the title height
            // plus 4dp, so no mutable bottom value is needed here.
            mobileDrawText(nameLayoutResult, paddingValue3.toPx(), paddingValue1.toPx())
            mobileDrawText(infoLayoutResult, paddingValue3.toPx(), paddingValue1.toPx() + nameLayoutResult.size.height + paddingValue2.toPx())
            if (timeStringDto.value.isLive) {
                // The radius is half of 8dp, which gives the same 4dp dot as on single programme
                // blocks.
                drawCircle(
                    color = catchupIconTint,
                    radius = catchupIconWidth.toPx() / 2f,
                    center = Offset(size.width - paddingValue1.toPx(), size.height - paddingValue1.toPx()),
                )
            }
        }
    }
}

/**
 * Group block with no foreground programme: a tinted, clickable surface showing only the extend
 * icon, 9.5dp square, 9.5dp from the top and 15.5dp in from the right edge.
 */
@Composable
internal fun MobileEpgExtendingProgramNoForeground(xStart: Float, xEnd: Float, click: () -> Unit, isFocused: Boolean) {
    val width = appDimens.getDpByPxForNavBar(xEnd - xStart, LocalDensity.current)

    val programItemActiveBackgroundTextColor = mobileAppColors.dynamicColors.onDynamicColors.color2

    val densedTextSizeBodyPadding = appDimens.getDpByValue(15.5f)
    val densedTextSizePadding = appDimens.getDpByValue(9.5f)

    val catchupIcon = painterResource(R.drawable.redesing_ic_mobile_epg_extend)

    Surface(
        onClick = click,
        modifier = Modifier
            .fillMaxHeight(1f)
            .width(width)
            .padding(horizontal = appDimens.value2dp),
        color = if (isFocused) mobileAppColors.dynamicColors.surfaceColors.color2 else mobileAppColors.dynamicColors.surfaceColors.color5,
        shape = RoundedCornerShape(appDimens.value4dp),
    ) {
        // drawBehind on an empty Box draws the icon without a Canvas composable. The lambda runs
        // in draw scope, so size there is the Box size.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .drawBehind {
                    drawRightTopIcon(
                        imagePainter = catchupIcon,
                        size = densedTextSizePadding.toPx(),
                        y = densedTextSizePadding.toPx(),
                        x = size.width - densedTextSizeBodyPadding.toPx(),
                        tintColor = programItemActiveBackgroundTextColor,
                    )
                },
        )
    }
}

/**
 * Single-text block used for the blocked, locked, no-programme and loading states. It fills the
 * parent and draws text 16dp from the top-left. With a click it uses the clickable Surface
 * overload, and without one a plain Surface; both branches draw the same content.
 */
@Composable
internal fun MobileEpgSimpleProgram(text: String, width: Float, click: (() -> Unit)? = null, isFocused: Boolean) {
    val paddingValue5 = appDimens.value16dp
    val textMeasurer = rememberTextMeasurer()

    val programItemActiveBackgroundTextColor = mobileAppColors.dynamicColors.onDynamicColors.color2
    val programItemActiveBackgroundTextStyle = mobileAppTypography.labels.l1b16Bold.copy(color = programItemActiveBackgroundTextColor)
    // let returns the Unit from Surface, which is non-null, so run executes only when click is
    // null.
    click?.let {
        Surface(
            onClick = click,
            modifier = Modifier
                .fillMaxHeight(1f)
                .fillMaxWidth(1f)
                .padding(horizontal = appDimens.value2dp),
            color = if (isFocused) mobileAppColors.dynamicColors.surfaceColors.color2 else mobileAppColors.dynamicColors.surfaceColors.color5,
            shape = RoundedCornerShape(appDimens.value4dp),
        ) {
            Canvas(
                modifier = Modifier
                    .fillMaxHeight(1f)
                    .fillMaxWidth(1f)
                    .padding(start = appDimens.value2dp),
            ) {
                // No constraints are passed, so the text lays out at its natural width, without
                // the ellipsis that programme titles get.
                val leftLayoutResult = textMeasurer.measure(AnnotatedString(text = text), style = programItemActiveBackgroundTextStyle)
                mobileDrawText(leftLayoutResult, x = paddingValue5.toPx(), y = paddingValue5.toPx())
            }
        }
    } ?: run {
        Surface(
            modifier = Modifier
                .fillMaxHeight(1f)
                .fillMaxWidth(1f)
                .padding(horizontal = appDimens.value2dp),
            color = if (isFocused) mobileAppColors.dynamicColors.surfaceColors.color2 else mobileAppColors.dynamicColors.surfaceColors.color5,
            shape = RoundedCornerShape(appDimens.value4dp),
        ) {
            Canvas(
                modifier = Modifier
                    .fillMaxHeight(1f)
                    .fillMaxWidth(1f)
                    .padding(start = appDimens.value2dp),
            ) {
                val leftLayoutResult = textMeasurer.measure(AnnotatedString(text = text), style = programItemActiveBackgroundTextStyle)
                mobileDrawText(leftLayoutResult, x = paddingValue5.toPx(), y = paddingValue5.toPx())
            }
        }
    }
}

/**
 * Draws a gap in the row: a box as wide as the span, in the row's focus colour, with no text and
 * no click.
 */
@Composable
internal fun MobileEpgEmptyPlace(xStart: Float, xEnd: Float, isFocused: Boolean) {
    val width = appDimens.getDpByPxForNavBar(xEnd - xStart, LocalDensity.current)

    Box(
        modifier = Modifier
            .fillMaxHeight(1f)
            .width(width)
            .padding(horizontal = appDimens.value2dp)
            .background(
                color = if (isFocused) mobileAppColors.dynamicColors.surfaceColors.color2 else mobileAppColors.dynamicColors.surfaceColors.color5,
                RoundedCornerShape(appDimens.value4dp),
            ),
    )
}

/**
 * Picks the group drawing according to whether the group has a foreground programme.
 */
@Composable
internal fun MobileEpgGroupPrograms(programGroup: EpgCompositeUiProgram.GroupPrograms, click: () -> Unit, isFocused: Boolean, timeFlow: KFunction0<StateFlow<Long>>, getCurrentTimeX: (Long) -> Float) {
    if (programGroup.foregroundProgram == null) {
        MobileEpgExtendingProgramNoForeground(programGroup.xStart, programGroup.xEnd, click, isFocused)
    } else {
        // let passes the non-null foreground programme on as it; this branch is reached only when
        // the null check above fails.
        programGroup.foregroundProgram.let {
            MobileEpgExtendingProgramWithForeground(it, programGroup.xStart, programGroup.xEnd, click, isFocused, timeFlow, getCurrentTimeX)
        }
    }
}

/**
 * Vertical current-time marker: a label with a dot in the error colour and the formatted time,
 * above a line drawn by drawCurrentTimeLine across screenW. Each tick of timeFlow stores a new x,
 * offset and time. The column is shifted by the animated offset through graphicsLayer, so moving
 * the marker changes only its translation.
 */
@Composable
internal fun MobileCurrentTimeLine(
    modifier: Modifier = Modifier,
    xGetter: (Number) -> Number,
    timeFlow: KFunction0<StateFlow<Number>>,
    crutchLambdaForTimeXValueForMina: () -> Number,
    screenW: Int,
) {
    // Builds the initial translation state from the flow's current value: x from xGetter, the
    // offset from the placed x, and the time as a Long. If xGetter gives 520 and the placed x is
    // 500, the offset is 20 px.
    val translationState = remember {
        val x = xGetter(timeFlow().value).toFloat()
        mutableStateOf(
            CurrentTimeTranslationHelper(
                x,
                x - crutchLambdaForTimeXValueForMina().toFloat(),
                timeFlow().value.toLong(),
            ),
        )
    }

    // The line is moved (translationX) by the pixel distance between xGetter(time) and the x the
    // guide placed it at (crutchLambdaForTimeXValueForMina), so it follows the clock between
    // layouts. animateFloatAsState eases each change instead of jumping.
    val animatedScaleX: Float by animateFloatAsState(translationState.value.diff, label = "")

    LaunchedEffect(Unit) {
        // No filtering or sampling is applied. Every emission replaces the whole helper, which
        // moves the animation target and the label time together.
        timeFlow()
            .onEach { time ->
                val newX: Float = xGetter(time).toFloat()
                val currentTimeLineXPoint = crutchLambdaForTimeXValueForMina().toFloat()
                translationState.value = CurrentTimeTranslationHelper(newX, newX - currentTimeLineXPoint, time.toLong())
            }.launchIn(this)
    }

    // Theme colours and the 3dp width are read here in composition and captured by the drawBehind
    // lambda below.
    val colors = mobileAppColors
    val lineHighLightColor = colors.accentColors.tertiaryColors.default
    val lineColorBegin = Color(color = 0x141515)
    val lineColorEnd = Color(color = 0x1ABB86FC)
    val lineOffset = appDimens.value3dp

    // Alignment.End aligns the label row and the line box to the column's end edge.
    Column(
        modifier = modifier.graphicsLayer { this.translationX = animatedScaleX },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End,
    ) {
        // Label row: an 8dp dot, 8dp of space, then the time of the latest tick, in a 40dp-high
        // row with 4dp below it.
        Row(
            modifier = Modifier
                .padding(bottom = appDimens.value4dp)
                .height(appDimens.value40dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Box(
                modifier = Modifier
                    .size(appDimens.value8dp)
                    .background(
                        mobileAppColors.staticColors.notificationColors.error,
                        CircleShape,
                    ),
            )
            Spacer(modifier = Modifier.width(appDimens.value8dp))
            TextLabel1B16Bold(
                color = mobileAppColors.dynamicColors.onDynamicColors.color,
                textAlign = TextAlign.Center,
                text = DateFormatUtils.formTimeString(
                    LocalContext.current,
                    translationState.value.time,
                ),
            )
        }
        // weight(1f) gives the line box all the height left under the label row.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(1f)
                .drawBehind {
                    val solidLineWidth = lineOffset.toPx()

                    drawCurrentTimeLine(
                        solidLineWidth = solidLineWidth,
                        lineColorBegin = lineColorBegin,
                        lineColorEnd = lineColorEnd,
                        screenW = screenW,
                        lineHighLightColor = lineHighLightColor,
                    )
                },
        )
    }
}

/**
 * Header cell for one time interval: a 35dp strip in the screen background. drawIntervalLine draws
 * first, then the formatted nextTimeMillis label is placed 8dp from the left and 19dp from the
 * top. The first interval gets colWidth of start padding, which leaves room in front of the first
 * label.
 */
@Composable
internal fun MobileTimeLineInterval(modifier: Modifier = Modifier, timeIntervalParams: TimeIntervalParams, timeFlow: KFunction0<StateFlow<Long>>, colWidth: Dp) {
    val labelTypography = mobileAppTypography.labels.l1b16Bold
    val timeInItems = labelTypography.copy(color = mobileAppColors.dynamicColors.onDynamicColors.color2)
    val textMeasurer = rememberTextMeasurer()
    val context = LocalContext.current

    // zIndex(-1f) stacks this cell over siblings in the same parent that use -2, such as programme
    // rows.
    Surface(
        modifier = modifier
            .fillMaxWidth(1f)
            .padding(
                start = if (timeIntervalParams.index == 0) colWidth else 0.dp,
                bottom = 0.dp,
            )
            .zIndex(-1f),
        color = mobileAppColors.dynamicColors.background,
    ) {
        Column(
            modifier = Modifier
                .height(appDimens.value35dp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start,
        ) {
            val textStart = appDimens.value8dp
            val textTop = appDimens.value19dp
            Canvas(
                modifier = Modifier
                    .fillMaxSize(),
            ) {
                drawIntervalLine()
                // The label is formatted and measured inside the draw lambda, so that work repeats
                // on every redraw of the canvas.
                val timeMills = DateFormatUtils.formTimeGridCellString(context, timeIntervalParams.nextTimeMillis)
                val result: TextLayoutResult = textMeasurer.measure(AnnotatedString(text = timeMills), style = timeInItems)
                mobileDrawText(result, textStart.toPx(), textTop.toPx())
            }
        }
    }
}

/**
 * Draws a painter as a size-by-size square with its top-left at (x, y); the position comes
 * entirely from the caller.
 */
internal fun DrawScope.drawRightTopIcon(imagePainter: Painter, size: Float, y: Float, x: Float, tintColor: Color) {
    translate(left = x, top = y) {
        with(imagePainter) {
            // SrcIn keeps the painter's alpha shape and replaces its colours with tintColor.
            draw(size = Size(size, size), colorFilter = ColorFilter.tint(tintColor, BlendMode.SrcIn))
        }
    }
}

/**
 * Builds the time line for a programme block from a clock value. A programme running at that time
 * shows a remaining-time text. Otherwise its start is shown, prefixed by "today", "tomorrow" or a
 * header-style date. The day checks use the programme's date, not the time passed in.
 */
internal fun formTimeDto(
    time: Long,
    smartCatchUpProgrammeItem: SmartCatchUpProgrammeItem,
    context: Context,
    getCurrentTimeX: (Long) -> Float,
): TimeStringDto {
    val isToday = DateFormatUtils.isToday(smartCatchUpProgrammeItem.date)
    val isTomorrow = DateFormatUtils.isTomorrow(smartCatchUpProgrammeItem.date)
    val endDate = smartCatchUpProgrammeItem.endDate
    // leftTime is negative while the programme runs. At 10:10, for a programme ending at 10:40, it
    // is −1,800,000 ms, and this value goes to the remaining-time formatter.
    val leftTime = time - endDate
    // The programme counts as running only strictly inside its bounds.
    val isCurrent = time in (smartCatchUpProgrammeItem.date + 1) until (endDate - 1)
    // Branch order matters: a running programme shows remaining time even when it is also today.
    val text = if (isCurrent) {
        "  " + DateFormatUtils.formLeftTimeWithHoursMinuteFormat(context, leftTime, R.string.min_left, R.string.hours_left)
    } else if (isToday) {
        // The start time comes from epgProgramme.startMillis, with 0L when there is no programme.
        // This value can differ from smartCatchUpProgrammeItem.date, which drives the day checks.
        context.getString(R.string.today) + " \u2022 " +
            DateFormatUtils.formProgrammeTimeSimplyStartOrEnd(context, smartCatchUpProgrammeItem.epgProgramme?.startMillis ?: 0L)
    } else if (isTomorrow) {
        context.getString(R.string.tomorrow) + " \u2022 " +
            DateFormatUtils.formProgrammeTimeSimplyStartOrEnd(context, smartCatchUpProgrammeItem.epgProgramme?.startMillis ?: 0L)
    } else {
        DateFormatUtils.formEpgHeaderDateString(context, smartCatchUpProgrammeItem.epgProgramme?.startMillis ?: 0L) + " \u2022 " +
            DateFormatUtils.formProgrammeTimeSimplyStartOrEnd(context, smartCatchUpProgrammeItem.epgProgramme?.startMillis ?: 0L)
    }
    // The DTO records the time passed in, not the programme times, along with the three flags and
    // the text.
    return TimeStringDto(isToday, isTomorrow, isCurrent, time, text)
}

/**
 * Thin wrapper that draws an already measured layout with its top-left corner at (x, y).
 */
internal fun DrawScope.mobileDrawText(layoutResult: TextLayoutResult, x: Float, y: Float) {
    drawText(layoutResult, topLeft = Offset(x, y))
}
