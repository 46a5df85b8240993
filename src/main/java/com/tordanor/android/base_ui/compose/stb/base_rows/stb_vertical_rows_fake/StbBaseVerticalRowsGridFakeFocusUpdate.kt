/*
 * Holds every argument of one StbBaseVerticalRowsGridFakeFocus call so that the call can be run
 * again later with a new Composer. Nothing is computed here. The stored values are forwarded
 * unchanged, except that the two change-flag words pass through updateChangedFlags and the first
 * also has its lowest bit set.
 */
package com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.grids.list.LazyLayoutState
import kotlin.reflect.KFunction0

/**
 * Each constructor value is kept by reference, so later calls see any changes made to the shared
 * lambdas or states. The changed and changed1 words are stored as they were given.
 */
private class StbBaseVerticalRowsGridFakeFocusUpdate(
    private val content: ListDto,
    private val updateSelectedRowItem: (BaseIdEntity?) -> Unit,
    private val isNeedHideOther: (Boolean?) -> Unit,
    private val contentItem: StbVerticalComponentContentItem<BaseIdEntity>,
    private val height: Float,
    private val updateSelectedInternalRowItemLambda: (BaseIdEntity?) -> Unit,
    private val sharedEvents: KFunction0<StbKeyEventsEngine?>,
    private val getSelectedVerticalItemIndex: () -> Int?,
    private val state: LazyLayoutState,
    private val getIsCarouselEnabled: (BaseIdEntity) -> Boolean?,
    private val getAutoScrollParams: (BaseIdEntity) -> AutoScrollParams?,
    private val initialInsideRowPosition: Int,
    private val width: Float,
    private val componentState: KFunction0<MutableState<ComponentState?>?>,
    private val changed: Int,
    private val changed1: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The incoming Int p1 is ignored. Both flag words come from the values captured at
     * construction, not from the caller.
     */
    override fun invoke(
        p0: Composer,
        p1: Int,
    ) {
        // `changed or 1` sets bit 0 of the first word on every call, while changed1 is only passed
        // through updateChangedFlags.
        StbBaseVerticalRowsGridFakeFocus(
            content = content,
            updateSelectedRowItem = updateSelectedRowItem,
            isNeedHideOther = isNeedHideOther,
            contentItem = contentItem,
            height = height,
            updateSelectedInternalRowItemLambda = updateSelectedInternalRowItemLambda,
            sharedEvents = sharedEvents,
            getSelectedVerticalItemIndex = getSelectedVerticalItemIndex,
            state = state,
            getIsCarouselEnabled = getIsCarouselEnabled,
            getAutoScrollParams = getAutoScrollParams,
            initialInsideRowPosition = initialInsideRowPosition,
            width = width,
            componentState = componentState,
            composer = p0,
            changed = updateChangedFlags(changed or 1),
            changed1 = updateChangedFlags(changed1),
        )
    }
}
