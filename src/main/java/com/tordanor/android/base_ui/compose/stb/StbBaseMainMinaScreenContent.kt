package com.tordanor.android.base_ui.compose.stb

import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.stb.base_rows.mina_based_vertical_row.StbVerticalRowsContentItemParams
import com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake.FocusItemValues
import com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake.StbKeyEventsEngine
import com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake.StbMainScreenVerticalComponentController
import com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake.stbGlobalFakeFocusModifierWithGridControlNew
import com.tordanor.android.base_ui.compose.stb.grids.list.LazyLayoutState
import com.tordanor.android.base_ui.compose.stb.horizontal_row.SelectedRowValues
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MINA_PREVIEW_FOCUS_ID
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MINA_ROWS_FOCUS_ID
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListDimensions
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.StbMinaRowState
import kotlin.reflect.KFunction

/** The fake focus item of the rows screen (rows or the preview above them); a function for references. */
fun StbMainScreenVerticalComponentController.linkSelectedFocusItem(): FocusItemValues? = selectedFocusItem

/** The item selected in the focused row; a function for references. */
fun StbMainScreenVerticalComponentController.linkPreviewData(): SelectedRowValues? = selectedInternalItem.value

/**
 * The STB rows screen (movies, TV shows, TV, live events): the preview of the selected item
 * ([previewContent]: key handler, fake focus item, key events, selected item) above a vertical list
 * of rows read from [pagingSourceCategory], each drawn by [contentItemSource]. One focus owner
 * ([focusRequester]) moves the fake focus: Up/Down step the rows, Left/Right move inside the
 * focused row, OK clicks its focused card; with [isForceMainFocused] the focus stays on the rows.
 * The list starts at the row whose id is [selectedItemId]; a new [selectedCategoryId] starts the
 * screen over. Keys the screen does not take go to [onExternalKeyEvents]. [dimensions] gives each
 * row's sizes in pixels.
 */
@Composable
fun StbBaseMainMinaScreenContent(
    pagingSourceCategory: PagingSource<*>,
    selectedCategoryId: Int?,
    selectedItemId: Int?,
    contentItemSource: @Composable (StbVerticalRowsContentItemParams) -> Unit,
    previewContent: @Composable ((KeyEvent) -> Boolean, KFunction<*>, KFunction<*>, KFunction<*>) -> Unit,
    focusRequester: FocusRequester,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
    isForceMainFocused: Boolean,
    isNeedSimulateUpByOkClick: (BaseIdEntity?) -> Boolean,
    dimensions: (RowGlobalItem?) -> MinaListDimensions,
) {
    val rows = pagingSourceCategory.linkListFlow().collectAsState().value as? List<*> ?: emptyList<Any?>()
    if (rows.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize().focusRequester(focusRequester).focusable())
        return
    }
    key(selectedCategoryId) {
        val initialIndex = remember { rows.indexOfFirst { (it as? BaseIdEntity)?.id == selectedItemId }.coerceAtLeast(0) }
        val layoutState = remember { LazyLayoutState(initialIndex) }
        layoutState.itemsCount = rows.size
        val controller = remember {
            StbMainScreenVerticalComponentController(!isForceMainFocused, FocusItemValues(MINA_ROWS_FOCUS_ID), initialIndex)
        }
        val sharedEvents = remember { StbKeyEventsEngine() }
        val mapOfFocusedItem = remember {
            mutableMapOf(
                MINA_ROWS_FOCUS_ID to FocusItemValues(MINA_ROWS_FOCUS_ID),
                MINA_PREVIEW_FOCUS_ID to FocusItemValues(MINA_PREVIEW_FOCUS_ID),
            )
        }
        val listState = rememberLazyListState(initialIndex)
        val rowStates = remember { mutableMapOf<Int, StbMinaRowState>() }

        // Left and Right on the rows move the focus inside the focused row.
        LaunchedEffect(Unit) {
            sharedEvents.getEventsFlow().collect { event ->
                if (event.type == KeyEventType.KeyDown && controller.selectedFocusItem?.id == MINA_ROWS_FOCUS_ID) {
                    val row = rowStates[controller.getSelectedVerticalItemIndex()]
                    when (event.key) {
                        Key.DirectionLeft -> row?.moveFocus(-1)
                        Key.DirectionRight -> row?.moveFocus(1)
                    }
                }
            }
        }
        // Each accepted step scrolls the list to its row, then the next step may come.
        LaunchedEffect(Unit) {
            layoutState.internalStateFlow.collect { data ->
                listState.animateScrollToItem(data.position)
                layoutState.onScrollComplete()
                layoutState.onInitialComplete()
            }
        }
        val updateSelectedRowValues = remember { { values: SelectedRowValues -> controller.selectedInternalItem.value = values } }
        val onClick = remember {
            {
                val selected = controller.selectedInternalItem.value
                selected?.onClick?.invoke(selected.selectedItem)
                false
            }
        }
        val width = LocalConfiguration.current.screenWidthDp.dp
        val density = LocalDensity.current

        Column(modifier = Modifier.fillMaxSize()) {
            previewContent(
                onExternalKeyEvents,
                controller::linkSelectedFocusItem,
                sharedEvents::getEventsFlow,
                controller::linkPreviewData,
            )
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .stbGlobalFakeFocusModifierWithGridControlNew(
                        layoutState::isScrollActiveFlow,
                        layoutState,
                        focusRequester,
                        controller,
                        true,
                        onExternalKeyEvents,
                        mapOfFocusedItem,
                        sharedEvents,
                        onClick,
                        isNeedSimulateUpByOkClick,
                    ),
                state = listState,
                userScrollEnabled = false,
            ) {
                items(rows.size) { index ->
                    val row = rows[index]
                    LaunchedEffect(index) { pagingSourceCategory.loadPageIfNeed(index) }
                    // The home's and my list's rows are CommonRowsDataModel: their sizes go by the row's own type.
                    val rowDimensions = remember(row) {
                        if (row is CommonRowsDataModel) unsafeCast<(Any?) -> MinaListDimensions>(dimensions)(row) else dimensions(row as? RowGlobalItem)
                    }
                    val rowState = remember { StbMinaRowState(index, LazyListState(), sharedEvents, controller) }
                    DisposableEffect(rowState) {
                        rowStates[index] = rowState
                        onDispose { rowStates.remove(index) }
                    }
                    Box(modifier = Modifier.padding(bottom = with(density) { rowDimensions.divider.toDp() })) {
                        contentItemSource(
                            StbVerticalRowsContentItemParams(row, rowState, rowState::getInternalState, updateSelectedRowValues, width, rowDimensions),
                        )
                    }
                }
            }
        }
    }
}
