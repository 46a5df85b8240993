/*
 * Supplies the content of a constraints-aware box. It first emits the preview component for the
 * controller and then the row grid. The grid is sized from the box's maximum height and width and
 * fed from the current list in a mutable state. The controller's methods go to the grid as
 * remembered method references, so the same references are reused while the controller stays the
 * same.
 */
package com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.grids.list.LazyLayoutState

/**
 * The controller here provides the selection, row-item updates and component state that the grid
 * reads through the remembered references below.
 */
private class StbBaseVerticalRowsWithPreviewFakeFocusPagingBoxContent(
    private val componentController: StbMainScreenVerticalComponentController,
    private val previewItem: BasePreviewComponentType,
    private val sharedEvents: StbKeyEventsEngine,
    private val isNeedHideOther: (Boolean?) -> Unit,
    private val contentItem: StbVerticalComponentContentItem<BaseIdEntity>,
    private val state: LazyLayoutState,
    private val getIsCarouselEnabled: (BaseIdEntity) -> Boolean?,
    private val getAutoScrollParams: (BaseIdEntity) -> AutoScrollParams?,
    private val initialInsideRowPosition: Int,
    private val content: MutableState<List<BaseIdEntity?>>,
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    override fun invoke(
        p0: BoxWithConstraintsScope,
        p1: Composer,
        p2: Int,
    ) {
        // The preview is emitted before the grid, so it comes first among the box's children. The
        // flag word is passed as a fixed constant.
        StbMainScreenComponentPreview<BaseIdEntity?>(
            componentController = componentController,
            previewItem = previewItem,
            sharedEvents = sharedEvents,
            composer = p1,
            changed = 384,
        )
        // The box scope holds the constraints that are read for the grid size.
        val scope = p0
        // Reading content.value while composing means that a new list in the state leads to
        // recomposition. A new ListDto wraps the list on each run.
        val content = ListDto(content.value)
        // Both sizes are Dp values passed on as raw Float. For example, a maxWidth of 960.dp
        // becomes 960f and becomes 960.dp again inside each row.
        val height = scope.maxHeight
        val width = scope.maxWidth
        // The sharedEvents reference is remembered without a key, so it is created once on first
        // composition. Both flag words are passed as 0.
        StbBaseVerticalRowsGridFakeFocus(
            content = content,
            updateSelectedRowItem = remember(componentController) { componentController::updateSelectedRowItem },
            isNeedHideOther = isNeedHideOther,
            contentItem = contentItem,
            height = height.value,
            updateSelectedInternalRowItemLambda = remember(componentController) { componentController::updateSelectedInternalRowItem },
            sharedEvents = remember { sharedEvents::getEventsFlow },
            getSelectedVerticalItemIndex = remember(componentController) { componentController::getSelectedVerticalItemIndex },
            state = state,
            getIsCarouselEnabled = getIsCarouselEnabled,
            getAutoScrollParams = getAutoScrollParams,
            initialInsideRowPosition = initialInsideRowPosition,
            width = width.value,
            componentState = remember(componentController) { componentController::getComponentState },
            composer = p1,
            changed = 0,
            changed1 = 0,
        )
    }
}
