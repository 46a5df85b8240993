/*
 * Builds the expanded movie-details panel for a TV screen, driven by D-pad keys, clicks and Back.
 * StbVodDetailsExpandedDescriptionContent keeps a local StbVodDetailsExpandedState (Common, Rows
 * or Description) and hands one guarded setter to the video box, the short text box, the "more
 * like this" rows and the full-description overlay. Each of these moves the panel between states
 * on Up, Down, click or Back. The outer StbDetailsContentUiState is read to show or hide the whole
 * panel, and the video box and text box set it to Top on Up. Focus moves through shared
 * FocusRequesters, and where the target may not be attached the requestFocus failures are caught
 * and dropped.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.details

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Glow
import androidx.tv.material3.Text

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.StbOnDemandFullDescription
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle3Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.stb.dpadFocusable
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbDetailsContentUiState
import com.tvalb.android.R

import kotlin.reflect.KFunction1

/**
 * Draws the image at backgroundUrl through ImageCoilComponent, cropped to fill the bounds given by
 * modifier; the URL, null or not, is passed on wrapped in LogoUrlDto.
 */
@Composable
fun StbVodBgImageTrailer(
    backgroundUrl: String?,
    modifier: Modifier,
) = ImageCoilComponent(
    modifier,
    LogoUrlDto(backgroundUrl),
    ContentScale.Crop,
)

/**
 * Lays out the header row (video box plus collapsed text), the rows below it and the
 * full-description overlay, and derives which of them are shown from the local expanded state;
 * contentUiState only controls whether the whole panel slides in.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun StbVodDetailsExpandedDescriptionContent(
    videoBoxRequester: FocusRequester,
    textFocusRequester: FocusRequester,
    name: String,
    description: String,
    directors: String,
    stars: String,
    completeDate: Boolean?,
    onChangeContentState: (StbDetailsContentUiState) -> Unit,
    onTrailerAction: () -> Unit,
    backgroundUrl: String?,
    state: StbVodDetailsExpandedState,
    modifier: Modifier,
    contentUiState: StbDetailsContentUiState,
    moreLikeThisData: ListDto<BaseNameEntity>,
    onActionFunc: KFunction1<BaseNameEntity, Unit>,
    startTime: Int?,
    descriptionParentFocusRequester: FocusRequester,
    labelsRow: String,
) {
    // Seeded once from state: remember has no key, so a different state argument on a later
    // recomposition does not reset it; after that only onExpandedStateUpdate and the startTime
    // effect below change it.
    var stateState by remember { mutableStateOf(state) }

    // the rows state is only entered when there are rows to show
    val onExpandedStateUpdate: (StbVodDetailsExpandedState) -> Unit = remember(moreLikeThisData) {
        { newState ->
            if (newState != StbVodDetailsExpandedState.Rows || moreLikeThisData.data.isNotEmpty()) {
                // Example: with an empty moreLikeThisData list, a Down press that asks for Rows is
                // dropped and the state stays as it was; Common and Description always pass. The
                // lambda is remembered per moreLikeThisData, so it always checks the current list.
                stateState = newState
            }
        }
    }

    // Runs on first composition and again each time startTime changes, sending the panel back to
    // Common when any of name, stars or directors is non-empty; if all three are empty the current
    // state is kept.
    LaunchedEffect(key1 = startTime) {
        if (name.isNotEmpty() || stars.isNotEmpty() || directors.isNotEmpty()) {
            stateState = StbVodDetailsExpandedState.Common
        }
    }

    val rowsFocusRequester = remember { FocusRequester() }

    val isContentVisible: Boolean
    val isFullDescription: Boolean
    // Maps the state to two flags: Rows hides the header and shows the rows; Common shows the
    // header with collapsed text and the rows; any other value (Description) shows the header,
    // hides the rows and opens the full-text overlay.
    when (stateState) {
        StbVodDetailsExpandedState.Rows -> {
            // the requester may not be attached yet
            try {
                rowsFocusRequester.requestFocus()
            } catch (e: Exception) {
            }
            // In Rows the video box and text box leave composition, so their focus requesters are
            // detached until the state changes back.
            isContentVisible = false
            isFullDescription = false
        }

        StbVodDetailsExpandedState.Common -> {
            isContentVisible = true
            isFullDescription = false
        }

        else -> {
            isContentVisible = true
            isFullDescription = true
        }
    }

    // Read here so the key handler below can report to the nav bar when Up is pressed.
    val controller = LocalNavBarController.current

    // The panel is shown for every outer state except Top, sliding in from and out to a
    // full-height offset below over 250 ms; its height is 92% of the parent, the same fraction the
    // rows use for their offset.
    AnimatedVisibility(
        visible = contentUiState != StbDetailsContentUiState.Top,
        modifier = Modifier
            .fillMaxWidth(1f)
            .fillMaxHeight(0.92f)
            .focusRequester(descriptionParentFocusRequester)
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp) {
                    // On each Up key-down reaching this handler, the currently focused child is
                    // recorded on descriptionParentFocusRequester so focus can later be restored
                    // to it, and the nav bar controller is told; returning false leaves the event
                    // unconsumed.
                    descriptionParentFocusRequester.saveFocusedChild()
                    controller.isOnTop()
                }
                false
            }
            .then(modifier),
        enter = slideInVertically(animationSpec = tween(durationMillis = 250), initialOffsetY = { it }),
        exit = slideOutVertically(animationSpec = tween(durationMillis = 250), targetOffsetY = { it }),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The header row is left out entirely in Rows, not just hidden, so it takes no space
            // and the rows move up.
            if (isContentVisible) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // isTrailerVisible is true only when completeDate is exactly true; false or
                    // null leaves the trailer card, and with it videoBoxRequester, out of
                    // composition.
                    StbVodDetailsExpandedDescriptionVideoBox(
                        name = name,
                        focusRequester = videoBoxRequester,
                        onChangeContentState = onChangeContentState,
                        imageUrl = backgroundUrl,
                        onTrailerAction = onTrailerAction,
                        isTrailerVisible = completeDate == true,
                        onContentStateUpdate = onExpandedStateUpdate,
                        modifier = Modifier,
                        labelsRow = labelsRow,
                    )
                    StbVodDetailsExpandedDescriptionText(
                        stars = stars,
                        directors = directors,
                        description = description,
                        focusRequester = textFocusRequester,
                        onChangeContentState = onChangeContentState,
                        isCollapsed = !isFullDescription,
                        onContentStateUpdate = onExpandedStateUpdate,
                        modifier = Modifier,
                    )
                }
            }
            // The rows stay composed in every state; isVisible only fades them out while the full
            // description is open, so their animation and focus state survive.
            StbVodDetailsExpandedDescriptionRows(
                modifier = Modifier,
                isVisible = !isFullDescription,
                state = stateState,
                moreLikeThisData = moreLikeThisData,
                onExpandedStateUpdate = onExpandedStateUpdate,
                textFocusRequester = textFocusRequester,
                onActionFunc = onActionFunc,
                contentUiState = contentUiState,
            )
        }
    }

    // Fades the full-description overlay in only in the Description state; it draws after the
    // panel, so it sits on top of it.
    AnimatedVisibility(
        visible = isFullDescription,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        StbVodDetailsExpandedDescriptionTextFull(
            stars = stars,
            directors = directors,
            description = description,
            onContentStateUpdate = onExpandedStateUpdate,
            textFocusRequester = textFocusRequester,
            name = name,
            labels = labelsRow,
        )
    }
}

/**
 * Shows the "more like this" list under the text, shrunk and pushed off-screen outside Rows and
 * brought up to full size in Rows; when the slide finishes, focus goes to the rows or back to the
 * text box.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun StbVodDetailsExpandedDescriptionRows(
    modifier: Modifier,
    isVisible: Boolean,
    state: StbVodDetailsExpandedState,
    moreLikeThisData: ListDto<BaseNameEntity>,
    onExpandedStateUpdate: (StbVodDetailsExpandedState) -> Unit,
    textFocusRequester: FocusRequester,
    onActionFunc: KFunction1<BaseNameEntity, Unit>,
    contentUiState: StbDetailsContentUiState,
) {
    // Enabled outside Common, so Back is consumed there. From Rows or Description it returns to
    // Common; in Common Back is left to other handlers.
    BackHandler(enabled = state != StbVodDetailsExpandedState.Common) {
        onExpandedStateUpdate(StbVodDetailsExpandedState.Common)
    }

    // Remembered without keys, so it keeps calling the onActionFunc from the first composition.
    val itemClick: (BaseNameEntity) -> Unit = remember {
        { item -> onActionFunc(item) }
    }

    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // Pixel-free slide distance: 92% of the screen height in dp, e.g. a 720 dp screen gives 662.4.
    val scale = 0.92f * screenHeightDp

    // Scale target for the rows: 1 in Rows, 0.4 otherwise; the initial value comes from state and
    // the effect below keeps it in step.
    val rowsScale = remember {
        mutableFloatStateOf(if (state == StbVodDetailsExpandedState.Rows) 1f else 0.4f)
    }
    val rowsScaleAnimate = animateFloatAsState(
        targetValue = rowsScale.floatValue,
        label = "",
    )

    // Offset multiplier: 0 in Rows, 3 otherwise; with the 720 dp example the rows sit 3 × 662.4 =
    // 1987.2 dp down, well below the screen, and at 0 they sit at their layout place.
    val toTopThreshold = remember {
        mutableFloatStateOf(if (state == StbVodDetailsExpandedState.Rows) 0f else 3f)
    }

    // Retargets both animations on every state change; the first run sets the same values the
    // remember blocks already chose.
    LaunchedEffect(key1 = state) {
        if (state == StbVodDetailsExpandedState.Rows) {
            rowsScale.floatValue = 1f
            toTopThreshold.floatValue = 0f
        } else {
            rowsScale.floatValue = 0.4f
            toTopThreshold.floatValue = 3f
        }
    }

    val focus = remember {
        FocusRequester()
    }

    // moves the focus once the rows have finished sliding
    val toTopThresholdStateAnimate = animateFloatAsState(
        targetValue = toTopThreshold.floatValue,
        label = "",
        finishedListener = { offset ->
            if (contentUiState != StbDetailsContentUiState.Top) {
                // The listener gets the final offset: 0 means the rows arrived, so the rows group
                // takes focus; 3 means they left, so focus returns to the text box. Nothing is
                // requested while the outer state is Top, and a requester not attached at that
                // moment (for example, no rows composed) throws and is ignored.
                try {
                    if (offset == 0f) {
                        focus.requestFocus()
                    } else {
                        textFocusRequester.requestFocus()
                    }
                } catch (e: Exception) {
                }
            }
        },
    )

    // Card size is computed once for this composition from the screen height and is not recomputed
    // if screenHeightDp later changes, because remember has no key.
    val cardSize = remember {
        getStbCardSizeByType(SourceDataType.MoviesLastAddedType, screenHeightDp)
    }

    // Remembered once; each card shows the item's name, or an empty string when the name is null,
    // and calls onClick with that item.
    val cardContent: @Composable (BaseNameEntity, (BaseNameEntity) -> Unit, Modifier) -> Unit = remember {
        { item, onClick, cardModifier ->
            Card(
                onClick = { onClick(item) },
                modifier = cardModifier.size(cardSize),
            ) {
                Text(text = item.name.orEmpty())
            }
        }
    }

    // focusRequester and focusGroup come before offset and graphicsLayer, so the requester targets
    // the whole group wherever it is drawn; Up is consumed here and returns to Common, after which
    // the offset animates to 3 and the listener focuses the text box.
    val rowsModifier = Modifier
        .focusRequester(focus)
        .focusGroup()
        .offset(y = (toTopThresholdStateAnimate.value * scale).dp)
        .fillMaxWidth(1f)
        .graphicsLayer {
            scaleX = rowsScaleAnimate.value
            scaleY = rowsScaleAnimate.value
        }
        .onKeyEvent { keyEvent ->
            if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionUp) {
                onExpandedStateUpdate(StbVodDetailsExpandedState.Common)
                true
            } else {
                false
            }
        }
        .then(modifier)

    val rows = moreLikeThisData.data

    // Items are keyed by id; LazyRow requires keys to be unique within the list, so two entries
    // with the same id are not allowed.
    val itemKey: (BaseNameEntity) -> Any = remember {
        { item -> item.id }
    }

    // With an empty list nothing is composed, so the focus requester stays unattached; Content
    // also refuses to enter Rows in that case.
    if (rows.isNotEmpty()) {
        val firstItemId = rows.first().id
        // The modifier chain goes on the visibility container, so the offset, scale and Up
        // handling apply to the whole faded block.
        AnimatedVisibility(
            visible = isVisible,
            modifier = rowsModifier,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            val listState = rememberLazyListState()
            // new content starts from its first item
            LaunchedEffect(key1 = firstItemId) {
                listState.scrollToItem(0)
            }
            LazyRow(
                modifier = Modifier.height(cardSize.height),
                state = listState,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Iterates the same list that was checked above, so the row is never composed
                // empty.
                items(items = moreLikeThisData.data, key = itemKey) { item ->
                    cardContent(item, itemClick, Modifier)
                }
            }
        }
    }
}

/**
 * The short text box beside the video box, 40.83% wide: a click opens the full description, Up
 * sets the outer state to Top, Down asks for Rows (ignored by Content when there are no rows);
 * other keys pass through.
 */
@Composable
fun StbVodDetailsExpandedDescriptionText(
    stars: String,
    directors: String,
    description: String,
    focusRequester: FocusRequester,
    onChangeContentState: (StbDetailsContentUiState) -> Unit,
    isCollapsed: Boolean,
    onContentStateUpdate: (StbVodDetailsExpandedState) -> Unit,
    modifier: Modifier,
) {
    // When focused the box gets a 10% white fill; otherwise it uses the theme background, so only
    // the focus change makes it stand out.
    val backgroundItem = remember { Color.White.copy(alpha = 0.1f) }

    var isFocused by remember {
        mutableStateOf(false)
    }

    val contentModifier = Modifier.padding(getAppDimens().value52dp)

    Box(
        modifier = Modifier
            .fillMaxWidth(0.4083f)
            .then(modifier)
            .dpadFocusable(
                onClick = { onContentStateUpdate(StbVodDetailsExpandedState.Description) },
                enableBorder = false,
                focusChanged = { focused -> isFocused = focused.isFocused },
                requester = focusRequester,
            )
            .background(
                color = if (isFocused) backgroundItem else getStbAppColors().material.background,
                shape = RoundedCornerShape(getAppDimens().value12dp),
            )
            .onKeyEvent { keyEvent ->
                if (keyEvent.type == KeyEventType.KeyDown) {
                    when (keyEvent.key) {
                        Key.DirectionUp -> {
                            onChangeContentState(StbDetailsContentUiState.Top)
                            true
                        }

                        Key.DirectionDown -> {
                            onContentStateUpdate(StbVodDetailsExpandedState.Rows)
                            true
                        }

                        else -> false
                    }
                } else {
                    false
                }
            },
    ) {
        StbVodDetailsExpandedDescriptionTextContent(
            stars = stars,
            directors = directors,
            description = description,
            isCollapsed = isCollapsed,
            modifier = contentModifier,
        )
    }
}

/**
 * Draws the optional directors, stars and description sections; empty strings drop a section with
 * its header and spacing. Collapsed: directors and stars get 2 lines, the description gets
 * descriptionMaxLines (6 by default), all ending with an ellipsis, plus a three-dot icon at the
 * top end. Expanded: 1000 lines each with visible overflow.
 */
@Composable
fun StbVodDetailsExpandedDescriptionTextContent(
    stars: String,
    directors: String,
    description: String,
    isCollapsed: Boolean,
    modifier: Modifier = Modifier,
    descriptionMaxLines: Int = 6,
) {
    val overflow = if (isCollapsed) TextOverflow.Ellipsis else TextOverflow.Visible
    // 1000 serves as an upper limit high enough that expanded text is in practice not cut.
    val descriptionLines = if (isCollapsed) descriptionMaxLines else 1000
    val maxLines = if (isCollapsed) 2 else 1000

    Column(modifier = Modifier.fillMaxWidth(1f).then(modifier)) {
        if (isCollapsed) {
            Box(modifier = Modifier.fillMaxWidth(1f)) {
                Icon(
                    imageVector = Icons.Rounded.MoreHoriz,
                    contentDescription = null,
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(getAppDimens().value30dp)
                        .align(alignment = Alignment.TopEnd),
                    tint = getStbAppColors().material.onSurfaceVariant,
                )
            }
        }
        // Directors
        if (directors.isNotEmpty()) {
            // Each header is the localized label followed by a colon.
            StbTextTitle3Bold(
                text = "${stringResource(id = R.string.vod_directors_header)}:",
                color = getStbAppColors().material.onSurfaceVariant,
            )
            Spacer(modifier = Modifier.height(getAppDimens().value8dp))
            StbTextTitle2Regular(
                text = directors,
                maxLines = maxLines,
                overflow = overflow,
            )
            Spacer(modifier = Modifier.height(getAppDimens().value32dp))
        }
        // Stars
        if (stars.isNotEmpty()) {
            StbTextTitle3Bold(
                text = "${stringResource(id = R.string.vod_stars_header)}:",
                color = getStbAppColors().material.onSurfaceVariant,
            )
            Spacer(modifier = Modifier.height(getAppDimens().value8dp))
            StbTextTitle2Regular(
                text = stars,
                maxLines = maxLines,
                overflow = overflow,
            )
            // The description, when present, is the last section, so it gets no spacer after it.
            Spacer(modifier = Modifier.height(getAppDimens().value32dp))
        }
        // Description
        if (description.isNotEmpty()) {
            StbTextTitle3Bold(
                text = "${stringResource(id = R.string.vod_description_header)}:",
                color = getStbAppColors().material.onSurfaceVariant,
            )
            Spacer(modifier = Modifier.height(getAppDimens().value8dp))
            StbTextTitle2Regular(
                text = description,
                maxLines = descriptionLines,
                overflow = overflow,
            )
        }
    }
}

/**
 * The full-description overlay. Both Back and Up return to Common and put focus on the short text
 * box, which is composed again in that state. Its BackHandler is registered after the one in the
 * rows, and the dispatcher calls the most recently added enabled callback, so this one handles
 * Back while the overlay is open.
 */
@Composable
fun StbVodDetailsExpandedDescriptionTextFull(
    stars: String,
    directors: String,
    description: String,
    onContentStateUpdate: (StbVodDetailsExpandedState) -> Unit,
    textFocusRequester: FocusRequester,
    name: String,
    labels: String,
) {
    BackHandler {
        onContentStateUpdate(StbVodDetailsExpandedState.Common)
        textFocusRequester.requestFocus()
    }
    // Up is consumed here; other keys go on to StbOnDemandFullDescription's own handling.
    StbOnDemandFullDescription(
        modifier = Modifier.onKeyEvent { keyEvent ->
            if (keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionUp) {
                onContentStateUpdate(StbVodDetailsExpandedState.Common)
                textFocusRequester.requestFocus()
                true
            } else {
                false
            }
        },
        name = name,
        labelsRow = labels,
        description = description,
        directors = directors,
        stars = stars,
    )
}

/**
 * Full-width layout of the same text box: title up to 3 lines, the labels row, then the focusable
 * box with the same click, Up and Down handling as StbVodDetailsExpandedDescriptionText. The text
 * uses 24 dp padding and cuts the description at 3 lines when collapsed.
 */
@Composable
fun StbVodDetailsExpandedDescriptionTextFullWidth(
    stars: String,
    directors: String,
    description: String,
    focusRequester: FocusRequester,
    onChangeContentState: (StbDetailsContentUiState) -> Unit,
    isCollapsed: Boolean,
    onContentStateUpdate: (StbVodDetailsExpandedState) -> Unit,
    modifier: Modifier,
    name: String,
    labelsRow: String,
) {
    // Same focused and unfocused fill as the narrow text box.
    val backgroundItem = remember { Color.White.copy(alpha = 0.1f) }

    var isFocused by remember {
        mutableStateOf(false)
    }

    val contentModifier = Modifier.padding(getAppDimens().value24dp)

    Column(modifier = Modifier.fillMaxWidth(1f)) {
        StbTextTitle0_1Bold(
            text = name,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(modifier = Modifier.height(height = getAppDimens().value16dp))
        StbTextBody1Bold(
            text = labelsRow,
            color = getStbAppColors().material.onSurfaceVariant,
        )
        Spacer(modifier = Modifier.height(height = getAppDimens().value40dp))
        Box(
            modifier = Modifier
                .fillMaxWidth(1f)
                .then(modifier)
                .dpadFocusable(
                    onClick = { onContentStateUpdate(StbVodDetailsExpandedState.Description) },
                    enableBorder = false,
                    focusChanged = { focused -> isFocused = focused.isFocused },
                    requester = focusRequester,
                )
                .background(
                    color = if (isFocused) backgroundItem else getStbAppColors().material.background,
                    shape = RoundedCornerShape(getAppDimens().value12dp),
                )
                .onKeyEvent { keyEvent ->
                    if (keyEvent.type == KeyEventType.KeyDown) {
                        when (keyEvent.key) {
                            Key.DirectionUp -> {
                                onChangeContentState(StbDetailsContentUiState.Top)
                                true
                            }

                            Key.DirectionDown -> {
                                onContentStateUpdate(StbVodDetailsExpandedState.Rows)
                                true
                            }

                            else -> false
                        }
                    } else {
                        false
                    }
                },
        ) {
            StbVodDetailsExpandedDescriptionTextContent(
                stars = stars,
                directors = directors,
                description = description,
                isCollapsed = isCollapsed,
                modifier = contentModifier,
                descriptionMaxLines = 3,
            )
        }
    }
}

/**
 * Left column, 34.5% wide: title up to 3 lines, the labels row, then the trailer card only when
 * isTrailerVisible. The card runs onTrailerAction on click and shares the text box's Up (outer
 * Top) and Down (Rows) handling.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun StbVodDetailsExpandedDescriptionVideoBox(
    name: String,
    focusRequester: FocusRequester?,
    onChangeContentState: (StbDetailsContentUiState) -> Unit,
    imageUrl: String?,
    onTrailerAction: () -> Unit,
    isTrailerVisible: Boolean,
    onContentStateUpdate: (StbVodDetailsExpandedState) -> Unit,
    modifier: Modifier,
    labelsRow: String,
) {
    Column(
        modifier = Modifier.fillMaxWidth(0.345f).then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        StbTextTitle0_1Bold(
            text = name,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
        )

        Spacer(modifier = Modifier.height(height = getAppDimens().value16dp))

        StbTextBody1Bold(
            text = labelsRow,
            color = getStbAppColors().material.onSurfaceVariant,
        )

        Spacer(modifier = Modifier.height(height = getAppDimens().value40dp))

        // A null focusRequester adds nothing; when the trailer is hidden a non-null requester is
        // never attached either.
        val modifier1 = if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier

        // the image url carries a size placeholder
        val mainUrl = imageUrl?.replace("{{size}}", "1280x720")

        // mainUrl is imageUrl with each "{{size}}" replaced by 1280x720; a null imageUrl stays
        // null and goes to the image as such.
        if (isTrailerVisible) {
            // Height is 33.981% of the screen height in dp, e.g. about 244.7 dp on a 720 dp
            // screen; shape, border and glow are all turned off so focus shows no frame.
            Card(
                onClick = onTrailerAction,
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .height(height = (LocalConfiguration.current.screenHeightDp * 0.33981).dp)
                    .onKeyEvent { event ->
                        if (event.type == KeyEventType.KeyDown) {
                            // Up and Down are consumed on key-down; any other key and all key-up
                            // events are passed on, so the card's own click handling still gets
                            // them.
                            when (event.key) {
                                Key.DirectionUp -> {
                                    onChangeContentState(StbDetailsContentUiState.Top)
                                    true
                                }

                                Key.DirectionDown -> {
                                    onContentStateUpdate(StbVodDetailsExpandedState.Rows)
                                    true
                                }

                                else -> false
                            }
                        } else {
                            false
                        }
                    }
                    .then(modifier1),
                shape = CardDefaults.shape(shape = RectangleShape),
                colors = CardDefaults.colors(containerColor = getStbAppColors().material.background),
                border = CardDefaults.border(border = Border.None, focusedBorder = Border.None),
                glow = CardDefaults.glow(focusedGlow = Glow.None),
            ) {
                // The image fills the whole card and is cropped to its shape.
                StbVodBgImageTrailer(
                    backgroundUrl = mainUrl,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}
