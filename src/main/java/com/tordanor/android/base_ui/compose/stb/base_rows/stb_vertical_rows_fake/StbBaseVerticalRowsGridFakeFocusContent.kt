/*
 * Builds the composable that draws one row of a vertical list for a given entity and row index.
 * Each row keeps its own saveable position inside the row. Only the selected row opens its TV lazy
 * grid state at that position. The grid's scroll checks and a scroll call that launches in a
 * caller's scope go to a per-row controller. That controller's selected index is written back to
 * the saved position when the row leaves composition, and contentItem draws the row inside a
 * full-width box.
 */
package com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.grid.rememberTvLazyGridState
import com.tordanor.android.base_core.domain.BaseIdEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.reflect.KFunction0

/**
 * The entity must be non-null, because `entity!!` throws on null. If getSelectedVerticalItemIndex
 * returns null, no index matches, so every row starts at position 0. The width arrives as a plain
 * Float and is turned back into dp only when it is passed to contentItem.
 */
private fun StbBaseVerticalRowsGridFakeFocusContent(
    getSelectedVerticalItemIndex: () -> Int?,
    initialInsideRowPosition: Int,
    sharedEvents: KFunction0<StbKeyEventsEngine?>,
    getIsCarouselEnabled: (BaseIdEntity) -> Boolean?,
    getAutoScrollParams: (BaseIdEntity) -> AutoScrollParams?,
    updateSelectedRowItem: (BaseIdEntity?) -> Unit,
    isNeedHideOther: (Boolean?) -> Unit,
    componentState: KFunction0<MutableState<ComponentState?>?>,
    contentItem: StbVerticalComponentContentItem<BaseIdEntity>,
    updateSelectedInternalRowItemLambda: (BaseIdEntity?) -> Unit,
    width: Float,
): @Composable (BaseIdEntity?, Int) -> Unit = { entity: BaseIdEntity?, index: Int ->

    entity!!
    // Only the currently selected row starts at the initial inside-row position
    val restoredSelectedIndex = rememberSaveable {
        // For example, with selected row 2 and initialInsideRowPosition 5, row 2 starts at 5 and
        // rows 0, 1 and 3 start at 0. The initializer runs only when the state is first created,
        // so a later change of the selected row does not reset rows that already exist.
        mutableIntStateOf(
            if (getSelectedVerticalItemIndex.invoke() == index) initialInsideRowPosition else 0,
        )
    }

    val focusShadowRowState = rememberTvLazyGridState(
        initialFirstVisibleItemIndex = if (getSelectedVerticalItemIndex.invoke() == index) restoredSelectedIndex.intValue else 0,
    )
    val canScrollForward = remember { { focusShadowRowState.canScrollForward } }
    val canScrollBackward = remember { { focusShadowRowState.canScrollBackward } }
    val scrollToItem = remember {
        { scope: CoroutineScope, position: Int ->
            scope.launch { focusShadowRowState.scrollToItem(position) }
        }
    }

    val componentController = rememberedStbMainScreenVerticalComponentInternalController(
        index,
        restoredSelectedIndex.intValue,
        sharedEvents,
        canScrollForward,
        canScrollBackward,
        getIsCarouselEnabled.invoke(entity),
        scrollToItem,
        getAutoScrollParams.invoke(entity),
        entity,
        updateSelectedRowItem,
        isNeedHideOther,
        componentState,
    )

    DisposableEffect(Unit) {
        // Keeps the row's selected position so it is restored when the row comes back
        onDispose {
            // The effect is keyed on Unit, so recomposition does not re-run it. The write happens
            // only on disposal and reads whatever index the controller holds at that moment.
            restoredSelectedIndex.intValue = componentController.selectedItemIndex
        }
    }
    val shadowsFocusModifier = remember { Modifier.fillMaxWidth().wrapContentHeight() }
    Box(
        modifier = shadowsFocusModifier.composed {
            // The composed block always yields plain Modifier, so the box's layout comes only from
            // fillMaxWidth and wrapContentHeight.
            remember(index, componentState) { Modifier }
        },
        contentAlignment = Alignment.TopStart,
        content = {
            contentItem.invoke(entity, focusShadowRowState, componentController::getSelectedPosition, updateSelectedInternalRowItemLambda, width.dp)
        },
    )
}
