package com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake.StbKeyEventsEngine
import com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake.StbMainScreenVerticalComponentController
import com.tordanor.android.base_ui.compose.stb.horizontal_row.InternalItemState
import com.tordanor.android.base_ui.compose.stb.horizontal_row.SelectedRowValues
import com.tordanor.android.base_ui.compose.stb.horizontal_row.StbBaseHorizontalRowItemStateController
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction0

/** Fake-focus id of the rows on the rows screen (the id the global fake focus modifier steps). */
const val MINA_ROWS_FOCUS_ID = 329545364

/** Fake-focus id of the preview above the rows. */
const val MINA_PREVIEW_FOCUS_ID = 864098530

/**
 * One row's horizontal state on the rows screen: its scroll ([listState]), the card that holds the
 * row's focus ([focusedIndex]) and how many cards it has. The row holds the fake focus when the
 * screen's [controller] has the rows focused at [rowIndex].
 */
@Stable
class StbMinaRowState(
    val rowIndex: Int,
    val listState: LazyListState,
    val sharedEvents: StbKeyEventsEngine,
    private val controller: StbMainScreenVerticalComponentController,
) {
    private val focused = mutableIntStateOf(0)
    val focusedIndex: Int
        get() = focused.intValue

    var itemsCount: Int = 0

    fun isRowFocused(): Boolean =
        controller.selectedFocusItem?.id == MINA_ROWS_FOCUS_ID && controller.getSelectedVerticalItemIndex() == rowIndex

    /** The row's focus as its cards read it. */
    fun getInternalState(): InternalItemState? =
        InternalItemState(focused.intValue, isRowFocused(), controller.hasRealFocus.value)

    /** Moves the row's focus [step] cards; false when that leaves the row. */
    fun moveFocus(step: Int): Boolean {
        val index = focused.intValue + step
        if (index !in 0 until itemsCount) return false
        focused.intValue = index
        return true
    }

    fun focusOn(index: Int) {
        if (index in 0 until itemsCount) focused.intValue = index
    }
}

/**
 * A row of the STB rows screen: its title, the focused card's extra view ([previewContent]) and the
 * cards ([itemContent]: item, click, index, focus-on-it, is the row scrolling, interaction source).
 * The cards' focus follows the screen's fake focus through [linkInternalState]; the focused card is
 * reported to [updateSelectedRowValues] and OK on it goes to [onItemClick]. Cards are
 * [dimensions].width px wide and [rowHeight] high, [dimensions].divider px apart.
 */
@Composable
fun StbBaseMinaListFakeFocusableRow(
    items: ListDto<*>,
    itemContent: @Composable (BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource) -> Unit,
    minaState: StbMinaRowState,
    rowHeight: Dp,
    title: String,
    linkInternalState: KFunction0<InternalItemState?>,
    updateSelectedRowValues: (SelectedRowValues) -> Unit,
    previewContent: @Composable (BaseIdEntity, (Modifier) -> Modifier, KFunction<*>, KFunction<*>) -> Unit,
    onItemClick: (BaseNameEntity) -> Boolean,
    needTopHeader: Boolean,
    horizontalLineNeeded: Boolean,
    needBottomHeader: Boolean,
    isVisibleHeaderImage: Boolean,
    width: Dp,
    headerBottomPadding: Dp = 0.dp,
    dimensions: MinaListDimensions,
) {
    val list = items.data
    SideEffect { minaState.itemsCount = list.size }
    val density = LocalDensity.current
    val cardWidth = with(density) { dimensions.width.toDp() }
    val divider = with(density) { dimensions.divider.toDp() }
    val isScrolling = remember(minaState) { { minaState.listState.isScrollInProgress } }

    LaunchedEffect(minaState.focusedIndex) {
        if (minaState.focusedIndex in list.indices) minaState.listState.animateScrollToItem(minaState.focusedIndex)
    }

    Column(modifier = Modifier.width(width)) {
        if ((needTopHeader || needBottomHeader) && title.isNotEmpty()) {
            StbTextTitle2Bold(title, Modifier.padding(start = divider, bottom = headerBottomPadding))
        }
        val focusedItem = list.getOrNull(minaState.focusedIndex) as? BaseIdEntity
        if (focusedItem != null && minaState.isRowFocused()) {
            previewContent(focusedItem, remember { { it: Modifier -> it } }, minaState::getInternalState, minaState.sharedEvents::getEventsFlow)
        }
        LazyRow(
            modifier = Modifier.height(rowHeight),
            state = minaState.listState,
            userScrollEnabled = false,
            contentPadding = PaddingValues(horizontal = divider),
            horizontalArrangement = Arrangement.spacedBy(divider),
        ) {
            items(list.size) { index ->
                val item = list[index] as BaseNameEntity
                val source = remember { MutableInteractionSource() }
                val scope = rememberCoroutineScope()
                val click = remember(item) { { onItemClick(item); Unit } }
                remember(item, linkInternalState) {
                    StbBaseHorizontalRowItemStateController(
                        source, scope, linkInternalState, index, updateSelectedRowValues, item,
                        { _, _, _, _, _, _ -> }, { onItemClick(it as BaseNameEntity) }, true, isScrolling, minaState.rowIndex,
                    )
                }
                Box(modifier = Modifier.size(cardWidth, rowHeight)) {
                    itemContent(item, click, index, remember(index) { { minaState.focusOn(index) } }, isScrolling, source)
                }
            }
        }
    }
}
