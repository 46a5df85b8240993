/*
 * Holds every argument of one StbBaseVerticalRowsWithPreviewFakeFocusPaging call so that the call
 * can be replayed with a new Composer. The paging source, focus requester, positions and callbacks
 * are forwarded unchanged. The first flag word gets its lowest bit set before updateChangedFlags,
 * the second goes through updateChangedFlags as is, and default is passed as stored.
 */
package com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.paging.PagingSource

/**
 * The values are captured at construction and stay the same for every replay, including the
 * starting row and inside-row positions.
 */
private class StbBaseVerticalRowsWithPreviewFakeFocusPagingUpdate(
    private val source: PagingSource<BaseIdEntity>,
    private val contentItem: StbVerticalComponentContentItem<BaseIdEntity>,
    private val isNeedHideOther: (Boolean?) -> Unit,
    private val previewItem: BasePreviewComponentType,
    private val isFocusPreviewEnable: (BaseIdEntity?, ComponentState?) -> Unit,
    private val onExternalFocusAction: (MutableState<FocusRequester?>) -> Unit,
    private val getIsCarouselEnabled: (BaseIdEntity) -> Boolean?,
    private val getAutoScrollParams: (BaseIdEntity) -> AutoScrollParams?,
    private val gridComponentRequester: FocusRequester,
    private val initialRowPosition: Int,
    private val initialInsideRowPosition: Int,
    private val isNeedTopAlignForSecondPosition: Boolean,
    private val isNeedSimulateUpByOkClick: (Boolean?) -> Unit,
    private val changed: Int,
    private val changed1: Int,
    private val default: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The Int p1 is not used. Only the Composer p0 and the captured values decide the call.
     */
    override fun invoke(
        p0: Composer,
        p1: Int,
    ) {
        // `changed or 1` sets bit 0 of the first word on each replay, while default skips
        // updateChangedFlags entirely.
        StbBaseVerticalRowsWithPreviewFakeFocusPaging(
            source = source,
            contentItem = contentItem,
            isNeedHideOther = isNeedHideOther,
            previewItem = previewItem,
            isFocusPreviewEnable = isFocusPreviewEnable,
            onExternalFocusAction = onExternalFocusAction,
            getIsCarouselEnabled = getIsCarouselEnabled,
            getAutoScrollParams = getAutoScrollParams,
            gridComponentRequester = gridComponentRequester,
            initialRowPosition = initialRowPosition,
            initialInsideRowPosition = initialInsideRowPosition,
            isNeedTopAlignForSecondPosition = isNeedTopAlignForSecondPosition,
            isNeedSimulateUpByOkClick = isNeedSimulateUpByOkClick,
            composer = p0,
            changed = updateChangedFlags(changed or 1),
            changed1 = updateChangedFlags(changed1),
            default = default,
        )
    }
}
