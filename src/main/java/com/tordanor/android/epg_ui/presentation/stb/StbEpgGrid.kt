/*
 * Draws the set-top-box programme guide grid and the dialog that opens from it. StbEpgGrid reads
 * the StbEpgController from LocalStbEpgController and builds the time-to-x functions from the
 * guide's start time. It then wraps StbEpgGridComponentImplNew in a Box whose preview key handler,
 * onGridOk, sees OK before the grid does. StbEpgGridComponentImplNew feeds ProgramGuide with
 * programme blocks, channel heads, the time line, the current-time marker and the date corner.
 * Each of those cells reads channels, focus and time from that same controller. Confirming OK
 * stores a StbEpgDialogData in dialogData, and StbEpgProgramDialog shows while that value is
 * non-null.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextCaption1Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import com.tordanor.android.epg_ui.presentation.gridXPositionHelperNew
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuide
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuideItem
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import com.tvalb.android.R
import kotlinx.coroutines.flow.StateFlow
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction0

/**
 * The STB guide: channels down, two-hour intervals across ([daysPoint] is the guide's first and
 * last time, epoch ms), the focused programme followed by the D-pad through the controller the
 * screen provides ([LocalStbEpgController]). OK on a programme offers it live or from catch-up
 * (through [onEpgAction]); [onTvAction] asks the TV use case for the focused channel's stream.
 */
@Composable
fun StbEpgGrid(
    dimensions: ProgramGuidePxDimensions,
    viewModel: StbMediaViewModel,
    playerItemStateFlow: KFunction<*>,
    onEpgAction: KFunction<*>,
    channelsCount: Int,
    twoHoursIntervalsCount: Int,
    daysPoint: Pair<*, *>,
    gridRequester: FocusRequester,
    previewRequester: FocusRequester,
    categoryRequester: FocusRequester,
    onTvAction: KFunction<*>,
    initialSelectedId: Int?,
) {
    // The cast relies on the provider putting a StbEpgController in LocalStbEpgController, as
    // StbEpgScreenContent does; any other value throws ClassCastException here.
    val controller = LocalStbEpgController.current as StbEpgController
    // onEpgAction arrives as a reflective KFunction. It is cast once per reference to a plain
    // (Action) -> Unit, so the dialog can call it directly and recomposition reuses the same
    // lambda.
    val onAction = remember(onEpgAction) {
        @Suppress("UNCHECKED_CAST")
        onEpgAction as (Action) -> Unit
    }
    // Null means no dialog. onGridOk fills this value, and the dialog's dismiss callback sets it
    // back to null.
    val dialogData: MutableState<StbEpgDialogData?> = remember { mutableStateOf(null) }
    // daysPoint.first is the guide's first time in epoch ms; the cast throws if the pair holds
    // anything but a Long.
    val startPoint = daysPoint.first as Long
    // The current-time hint width is the app's 60dp in whole pixels. It goes both into
    // getCurrentTimeXNew and to the grid as currentTimeTopPartWidthPx.
    val currentTimeTextHintWidth = with(LocalDensity.current) { getAppDimens().value60dp.roundToPx() }
    // This function is rebuilt when dimensions or the start point change. It is used only for the
    // current-time marker's x, with the guide's first and last time and the hint width.
    val getCurrentTimeXNew = remember(dimensions, startPoint) {
        `StbEpgGridKt$StbEpgGrid$getCurrentTimeXNew$1$1`(Pair(startPoint, daysPoint.second as Long), dimensions, currentTimeTextHintWidth, 0)
    }
    // Maps an epoch time to its x in pixels, counted from the guide start, through
    // gridXPositionHelperNew and the two-hour interval width. Programme blocks subtract two of its
    // results, so there only the difference between two x values matters.
    val getCurrentTimeX: (Long) -> Float = remember(dimensions, startPoint) {
        { time: Long -> gridXPositionHelperNew(time - startPoint, dimensions.twoHoursIntervalWidthPx) }
    }

    // onPreviewKeyEvent runs before the grid's own onKeyEvent. OK therefore reaches onGridOk
    // first, and once consumed there it never reaches the grid's key handler.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onPreviewKeyEvent { event -> onGridOk(event, controller, dialogData) }
    ) {
        // The arguments are positional, so their order must match StbEpgGridComponentImplNew:
        // getCurrentTimeX comes before getCurrentTimeXNew, and the hint width fills
        // currentTimeTopPartWidthPx.
        StbEpgGridComponentImplNew(
            Modifier.fillMaxSize(),
            dimensions,
            getCurrentTimeX,
            getCurrentTimeXNew,
            currentTimeTextHintWidth,
            channelsCount,
            twoHoursIntervalsCount,
            initialSelectedId,
            gridRequester,
        )
    }

    // The dialog is composed beside the grid only while dialogData holds a value. Dismissing it
    // sets the value to null, which removes the dialog on the next composition.
    dialogData.value?.let { data ->
        StbEpgProgramDialog(data, onAction) { dialogData.value = null }
    }
}

/** OK on the grid opens the focused programme's choices. */
private fun onGridOk(event: KeyEvent, controller: StbEpgController, dialogData: MutableState<StbEpgDialogData?>): Boolean {
    // Only Enter, the D-pad centre and numpad Enter are handled. Any other key returns false and
    // goes on to the grid's key handler.
    if (event.key != Key.Enter && event.key != Key.DirectionCenter && event.key != Key.NumPadEnter) return false
    // While the controller reports no visible focus in the grid, OK is not consumed here and other
    // handlers get it.
    if (!controller.globalEpgState.value.isFocusVisible) return false
    // Both key down and key up are consumed, but only key up opens the dialog. A press therefore
    // opens it once, and the grid never sees that press.
    if (event.type == KeyEventType.KeyUp) {
        val state = controller.globalEpgState.value
        // Looks up the focused row's channel. When there is no source, the index is out of range,
        // or the item is not an EpgItem, the press is still consumed but no dialog opens.
        val item = controller.source?.getDataList()?.getOrNull(state.focusedChannelIndex) as? EpgItem ?: return true
        // Whatever getProgram returns for the channel's state holder becomes the dialog's
        // programme. When it is null, the dialog shows the channel name and offers only the live
        // button.
        val program = controller.getProgram(controller.provideActiveStateHolderForEpg(item.id))
        dialogData.value = StbEpgDialogData(item, program)
    }
    return true
}

/**
 * The grid itself: programme blocks, channels, time line, current-time marker and the date corner
 * over the controller's scroll position. It takes the D-pad while focused.
 */
@Composable
fun StbEpgGridComponentImplNew(
    modifier: Modifier,
    dimensions: ProgramGuidePxDimensions,
    getCurrentTimeX: (Long) -> Float,
    getCurrentTimeXNew: (Long) -> Float,
    currentTimeTopPartWidthPx: Int,
    channelsCount: Int,
    twoHoursIntervalsCount: Int,
    initialSelectedId: Int?,
    gridRequester: FocusRequester,
) {
    // This is the same controller StbEpgGrid reads, so key, focus and cell state all come from one
    // place.
    val controller = LocalStbEpgController.current as StbEpgController
    // keyHandler (selector 0) and focusHandler (selector 1) are built from one type, both with the
    // controller. They are remembered per controller, so the modifiers keep the same instances
    // across recompositions.
    val keyHandler = remember(controller) { `StbEpgGridKt$StbEpgGridComponentImplNew$2`(controller, 0) }
    val focusHandler = remember(controller) { `StbEpgGridKt$StbEpgGridComponentImplNew$2`(controller, 1) }
    // The controller's clock as Compose state. Each new value recomposes the current-time marker
    // and the corner's date.
    val time by controller.timeFlow().collectAsState()

    // Re-runs when the wanted id or the channel count changes. A selection made before the
    // channels load is therefore applied once they arrive, and a count of 0 skips it.
    LaunchedEffect(initialSelectedId, channelsCount) {
        if (initialSelectedId != null && channelsCount > 0) {
            // Finds the row of the channel with the wanted id. A missing source or no match gives
            // -1, and the scroll position stays where it is.
            val index = controller.source?.getDataList()?.indexOfFirst { it.id == initialSelectedId } ?: -1
            if (index >= 0) controller.scrollToChannel(index)
        }
    }

    // focusRequester, onFocusChanged and onKeyEvent sit before focusable, so they attach to the
    // focus target it creates. If they moved after it, gridRequester would find no target and the
    // handlers would see no focus or keys.
    ProgramGuide(
        modifier = modifier
            .focusRequester(gridRequester)
            .onFocusChanged { focusHandler.invoke(it) }
            .onKeyEvent { keyHandler.invoke(it) as Boolean }
            .focusable(),
        state = controller.programGuideState,
        dimensions = dimensions,
    ) {
        // Start time of the first interval, or 0 when there are none; each block cell receives it
        // as globalStartPoint.
        val firstIntervalTime = dimensions.intervals.firstOrNull()?.timeRange?.first ?: 0L
        // There is one item per channel and interval, numbered row by row. With 6 intervals, index
        // 13 is channel 13 / 6 = 2, interval 13 % 6 = 1. Cells whose channel is not loaded yet
        // stay empty.
        programsBlock(
            count = channelsCount * twoHoursIntervalsCount,
            layoutInfo = { index -> `StbEpgGridKt$StbEpgGridComponentImplNew$6$1`(twoHoursIntervalsCount, dimensions, 0).invoke(index) as ProgramGuideItem },
            itemContent = { index ->
                val channelIndex = index / twoHoursIntervalsCount
                val intervalIndex = index % twoHoursIntervalsCount
                val epgItem = controller.source?.getDataList()?.getOrNull(channelIndex) as? EpgItem
                if (epgItem != null) {
                    // The interval params come from dimensions.intervals by index.
                    // StbEpgScreenContent passes dimensions.intervals.size as
                    // twoHoursIntervalsCount, which keeps that index in range.
                    StbProgramBlockCell(intervalIndex, epgItem, controller::timeFlow, getCurrentTimeX, dimensions.intervals[intervalIndex], channelIndex, firstIntervalTime)
                }
            },
            visibleItems = { rect ->
                @Suppress("UNCHECKED_CAST")
                `StbEpgGridKt$StbEpgGridComponentImplNew$6$1`(dimensions, twoHoursIntervalsCount, 2).invoke(rect) as List<Int>
            },
        )
        // One row head per channel. Each head reads its own channel and the focused row from the
        // controller.
        channels(
            count = channelsCount,
            layoutInfo = { index -> `StbEpgGridKt$StbEpgGridComponentImplNew$6$4`.INSTANCE.invoke(index) as ProgramGuideItem },
            itemContent = { index -> StbEpgChannelCell(index) },
            visibleItems = { rect ->
                @Suppress("UNCHECKED_CAST")
                `StbEpgGridKt$StbEpgGridComponentImplNew$6$6`(dimensions, 0).invoke(rect) as List<Int>
            },
        )
        // One time-line cell per interval. Each one indexes dimensions.intervals the same way the
        // block cells do.
        timeline(
            count = twoHoursIntervalsCount,
            layoutInfo = { index -> `StbEpgGridKt$StbEpgGridComponentImplNew$6$6`(dimensions, 6).invoke(index) as ProgramGuideItem },
            itemContent = { index ->
                StbTimeLineInterval(Modifier, dimensions.intervals[index], controller::timeFlow, 0.dp)
            },
            visibleItems = { rect ->
                @Suppress("UNCHECKED_CAST")
                `StbEpgGridKt$StbEpgGridComponentImplNew$6$6`(dimensions, 7).invoke(rect) as List<Int>
            },
        )
        // The marker's x is recomputed from getCurrentTimeXNew each time the clock state changes.
        currentTime(
            layoutInfo = { ProgramGuideItem.CurrentTime(getCurrentTimeXNew(time)) },
            itemContent = { StbCurrentTimeMarker() },
        )
        // The corner's lambda reads the clock state, so the date updates as time passes.
        topCorner {
            StbTopCornerCell(getDate = { time })
        }
    }
}

/**
 * The programmes of one channel in one interval, each drawn over its span; the focused one (while
 * the grid has the focus) stands out, the one on now is marked.
 */
@Composable
fun StbProgramBlockCell(
    horizontalIndex: Int,
    epgItem: EpgItem,
    timeFlow: KFunction0<StateFlow<Long>>,
    getCurrentTimeX: (Long) -> Float,
    interval: TimeIntervalParams?,
    channelIndex: Int,
    globalStartPoint: Long,
) {
    val controller = LocalStbEpgController.current as StbEpgController
    // The channel's state holder, kept as long as the channel id stays the same. The loading
    // launch and the no-programmes text both read it.
    val holder = remember(epgItem.id) { controller.provideActiveStateHolderForEpg(epgItem.id) }
    // StbProgramBlockCellLaunch fills this value. While it is null the cell draws a single empty
    // block.
    val programsState: MutableState<Any?> = remember(epgItem.id) { mutableStateOf(null) }
    // Starts at the clock's current value, so the live mark is right on first draw. The launch
    // also receives this state and can update it.
    val timeState = remember { mutableLongStateOf(timeFlow().value) }
    // Also keyed on the controller's scrolling flag, so the launch restarts each time scrolling
    // starts or stops, as well as when the channel changes.
    LaunchedEffect(epgItem.id, controller.isScrollingActive.value) {
        StbProgramBlockCellLaunch(controller, holder, horizontalIndex, channelIndex, programsState, timeFlow, timeState).invoke(this)
    }
    val globalState by controller.globalEpgState.collectAsState()
    val time = timeState.longValue
    @Suppress("UNCHECKED_CAST")
    val programs = programsState.value as List<SmartCatchUpProgrammeItem>?
    val isRowFocused = globalState.isFocusVisible && globalState.focusedChannelIndex == channelIndex
    val density = LocalDensity.current
    val colors = getStbAppColors()
    // An interval without params draws nothing.
    val intervalStart = interval?.timeRange?.first ?: return
    // timeRange.last is inclusive, so adding 1 makes the end exclusive. That matches the endDate
    // comparisons below.
    val intervalEnd = interval.timeRange.last + 1
    // The x of the interval start. Block offsets are taken relative to it, because the cell itself
    // already sits at its interval's position.
    val intervalStartX = getCurrentTimeX(intervalStart)

    Box(modifier = Modifier.fillMaxSize()) {
        // Both a null list (still loading) and an empty one draw a single block. It shows the
        // no-programmes text only when the holder reports no programmes by default.
        if (programs.isNullOrEmpty()) {
            DrawSingleProgram(
                text = if (holder.isNoProgramsByDefault) LocalContext.current.getString(R.string.epg_guide_no_programs_const) else "",
                isInEpgPreview = false,
                isFocused = isRowFocused && globalState.timeFocused in interval.timeRange,
                isRowFocused = isRowFocused,
            )
        } else {
            // Each programme is clipped to the interval. For one from 09:30 to 11:00 in an
            // interval from 10:00 to 12:00, start becomes 10:00 and end 11:00, so this cell draws
            // only its own part.
            programs.forEach { program ->
                val start = maxOf(program.date, intervalStart)
                val end = minOf(program.endDate, intervalEnd)
                // Offset from the cell's left edge. A programme starting at the interval start
                // gets x = 0.
                val x = getCurrentTimeX(start) - intervalStartX
                // The width is the pixel span of the clipped part, so a programme crossing two
                // intervals is drawn as two pieces that join up.
                val width = getCurrentTimeX(end) - getCurrentTimeX(start)
                // Focused when the controller's focused time falls in [date, endDate). A focus
                // time equal to endDate belongs to the next programme.
                val isFocused = isRowFocused && globalState.timeFocused >= program.date && globalState.timeFocused < program.endDate
                // Live uses the same half-open range against the clock time held in timeState.
                val isLive = time >= program.date && time < program.endDate
                Box(
                    modifier = Modifier
                        .offset(x = with(density) { x.toDp() })
                        .width(with(density) { width.toDp() })
                        .fillMaxHeight()
                        .padding(end = 2.dp)
                        .background(
                            when {
                                // Focus wins over live, and live wins over plain, so a focused
                                // programme that is on now shows the focus colour.
                                isFocused -> colors.material.primary
                                isLive -> colors.material.surfaceVariant
                                else -> colors.material.surface
                            },
                            RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 8.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    StbTextBody1Regular(
                        text = programTitle(program),
                        color = if (isFocused) colors.material.onPrimary else colors.material.onSurface,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/** A programme's title: the guide's, else the archive's. */
internal fun programTitle(program: SmartCatchUpProgrammeItem): String =
    program.epgProgramme?.title ?: program.catchupProgramme?.name ?: ""

/** A block with one text over its whole width (no programme, or still loading). */
@Composable
fun DrawSingleProgram(text: String, isInEpgPreview: Boolean, isFocused: Boolean, isRowFocused: Boolean) {
    val colors = getStbAppColors()
    // With isInEpgPreview set, the block is never highlighted, even when focused.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(end = 2.dp)
            .background(if (isFocused && !isInEpgPreview) colors.material.primary else colors.material.surface, RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        StbTextBody1Regular(
            text = text,
            color = if (isFocused && !isInEpgPreview) colors.material.onPrimary else colors.material.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** The time line of one interval: its half-hour points, less those close to the current time. */
@Composable
fun StbTimeLineInterval(
    modifier: Modifier,
    timeIntervalParams: TimeIntervalParams,
    timeFlow: KFunction0<StateFlow<Long>>,
    paddingBottom: Dp,
) {
    val context = LocalContext.current
    val textMeasurer = rememberTextMeasurer()
    // The style is built on every composition. TextStyle compares by value, so an equal style
    // keeps the remembered content below.
    val timeStyle = TextStyle(color = getStbAppColors().material.onBackground, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Box(modifier = modifier.fillMaxSize().padding(bottom = paddingBottom)) {
        // The content is rebuilt only when the interval params or the style change. It receives
        // the clock, the text measurer and the context with which to draw the half-hour points.
        val content = remember(timeIntervalParams, timeStyle) {
            StbTimeLineIntervalComposable(timeFlow, timeIntervalParams, textMeasurer, context, timeStyle, 0)
        }
        // The remembered content is invoked in place with the current composer, inside this Box.
        content.invoke(currentComposer, 0)
    }
}

/** A channel row's head: number and name; the focused row's is marked. */
@Composable
private fun StbEpgChannelCell(index: Int) {
    val controller = LocalStbEpgController.current as StbEpgController
    val globalState by controller.globalEpgState.collectAsState()
    // Rows whose channel is not loaded, or is not an EpgItem, draw nothing.
    val epgItem = controller.source?.getDataList()?.getOrNull(index) as? EpgItem ?: return
    val colors = getStbAppColors()
    // Unlike programme cells, the head is bordered whenever its index is the focused channel, even
    // while grid focus is not visible.
    val isFocused = globalState.focusedChannelIndex == index
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.material.surface, RoundedCornerShape(4.dp))
            .then(if (isFocused) Modifier.border(2.dp, colors.material.primary, RoundedCornerShape(4.dp)) else Modifier)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StbTextCaption1Bold(text = epgItem.tvChannel.channel.number.toString(), color = colors.material.onSurface)
        StbTextBody1Bold(
            text = epgItem.name ?: "",
            modifier = Modifier.padding(start = 8.dp),
            color = colors.material.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** The current-time marker: a line down the grid. */
@Composable
private fun StbCurrentTimeMarker() {
    Box(modifier = Modifier.fillMaxHeight().width(2.dp).background(getStbAppColors().attentionColor))
}

/** The corner over the channels: the date of [getDate] (epoch ms). */
@Composable
fun StbTopCornerCell(modifier: Modifier = Modifier, getDate: () -> Long) {
    val context = LocalContext.current
    // getDate is called during this composition. The clock state it reads therefore recomposes the
    // corner when it changes.
    val time = getDate()
    Box(modifier = modifier.fillMaxSize().background(getStbAppColors().material.background), contentAlignment = Alignment.Center) {
        StbTextCaption1Bold(text = DateFormatUtils.formEpgHeaderDateString(context, time), color = getStbAppColors().material.onBackground)
    }
}

/** A chosen programme's choices: watch its channel live, or the programme from catch-up when the archive has it. */
@Composable
fun StbEpgProgramDialog(data: StbEpgDialogData, onAction: (Action) -> Unit, onDismiss: () -> Unit) {
    val colors = getStbAppColors()
    val context = LocalContext.current
    // Requester for the live button, which gets the focus when the dialog opens.
    val firstRequester = remember { FocusRequester() }
    Dialog(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.background(colors.material.surface, RoundedCornerShape(8.dp)).padding(24.dp)) {
            // Shows the programme's title when there is a programme, else the channel name, else
            // an empty string.
            StbTextBody1Bold(text = data.selectedProgram?.let { programTitle(it) } ?: (data.epgItem.name ?: ""), color = colors.material.onSurface)
            StbEpgDialogButton(context.getString(R.string.epg_watch_live), Modifier.focusRequester(firstRequester)) {
                // The dialog is dismissed before the action runs, so dialogData is already null
                // when playback is requested.
                onDismiss()
                StbEpgPlayerAction(data, onAction).invoke()
            }
            // The catch-up choice appears only when the archive has the programme and it has
            // already ended by the device clock. A programme still on air offers only live
            // viewing.
            if (data.selectedProgram?.catchupProgramme != null && (data.selectedProgram.endDate) < System.currentTimeMillis()) {
                StbEpgDialogButton(context.getString(R.string.epg_watch_from_catchup), Modifier) {
                    onDismiss()
                    StbEpgCatchupAction(data, onAction).invoke()
                }
            }
        }
    }
    // Moves the remote's focus to the live button once the dialog is composed, so OK acts on it
    // straight away.
    LaunchedEffect(Unit) { firstRequester.requestFocus() }
}

/**
 * A dialog choice whose colours follow its own focus. onFocusChanged sits before clickable, so it
 * observes the focus target that clickable adds.
 */
@Composable
private fun StbEpgDialogButton(text: String, modifier: Modifier, onClick: () -> Unit) {
    val colors = getStbAppColors()
    val isFocused = remember { mutableStateOf(false) }
    Box(
        modifier = modifier
            .padding(top = 12.dp)
            .fillMaxWidth()
            .onFocusChanged { isFocused.value = it.isFocused }
            .clickable(onClick = onClick)
            .background(if (isFocused.value) colors.material.primary else Color.Transparent, RoundedCornerShape(4.dp))
            .padding(12.dp),
    ) {
        StbTextBody1Regular(text = text, color = if (isFocused.value) colors.material.onPrimary else colors.material.onSurface)
    }
}
