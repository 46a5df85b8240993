package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.base_rows.mina_based_vertical_row.StbVerticalRowsContentItemParams
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.MinaListDimensions
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.StbBaseMinaListFakeFocusableRow
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.StbMinaRowState
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.roundToPx
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction0

/** The horizontal state of a row drawn by [StbBaseHorizontalFakeFocusableRow]: the row's own state on the rows screen. */
val StbVerticalRowsContentItemParams.baseState: StbMinaRowState
    get() = minaState

/**
 * A row of the STB rows screen whose focused item is shown large above small square cards (the
 * home's banners): with [isVisibleHeaderImage] the focused item's [previewContent] stands full
 * width over the row, [headerBottomPadding] above the cards; the cards ([itemContent]) are
 * [rowHeight] square and follow the screen's fake focus as in [StbBaseMinaListFakeFocusableRow].
 */
@Composable
fun StbBaseHorizontalFakeFocusableRow(
    items: ListDto<*>,
    itemContent: @Composable (BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource) -> Unit,
    baseState: StbMinaRowState,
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
    headerBottomPadding: Dp,
) {
    val density = LocalDensity.current
    val dimensions = remember(rowHeight, density) { MinaListDimensions(rowHeight, rowHeight, rowHeight).roundToPx(density) }
    val noPreview = remember<@Composable (BaseIdEntity, (Modifier) -> Modifier, KFunction<*>, KFunction<*>) -> Unit> { { _, _, _, _ -> } }
    Column(modifier = Modifier.width(width)) {
        val focusedItem = items.data.getOrNull(baseState.focusedIndex) as? BaseIdEntity
        if (isVisibleHeaderImage && focusedItem != null) {
            previewContent(focusedItem, remember { { it: Modifier -> it } }, baseState::getInternalState, baseState.sharedEvents::getEventsFlow)
        }
        StbBaseMinaListFakeFocusableRow(
            items, itemContent, baseState, rowHeight, title, linkInternalState, updateSelectedRowValues, noPreview, onItemClick,
            needTopHeader, horizontalLineNeeded, needBottomHeader, false, width, headerBottomPadding, dimensions,
        )
    }
}
