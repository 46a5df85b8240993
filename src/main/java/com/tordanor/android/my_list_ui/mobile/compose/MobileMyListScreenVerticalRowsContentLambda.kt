/*
 * Stores the click handlers, the starting row and in-row positions, the row data and the scroll
 * state it is given at construction. On each invoke it passes them unchanged, by name, to the
 * MobileMyListScreenVerticalRowsContent composable. This lets that composable be called later with
 * no arguments.
 */
package com.tordanor.android.my_list_ui.mobile.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.entity.ListDto


internal class MobileMyListScreenVerticalRowsContentLambda(
    private val liveEventsItemClick: Function2<BaseNameEntity, SourceDataType, Unit>,
    private val movieItemClick: Function2<BaseNameEntity, SourceDataType, Unit>,
    private val tvItemClick: Function2<BaseNameEntity, SourceDataType, Unit>,
    private val tvShowItemClick: Function2<BaseNameEntity, SourceDataType, Unit>,
    private val initialRowPosition: Int,
    private val initialInsideRowPosition: Int,
    private val gridContent: ListDto<CommonRowsDataModel>,
    private val state: LazyListState,
) {

    /**
     * Every property is a val fixed at construction, so each call reuses exactly the same values.
     */
    @Composable
    operator fun invoke() {
        MobileMyListScreenVerticalRowsContent(
            liveEventsItemClick = liveEventsItemClick,
            movieItemClick = movieItemClick,
            tvItemClick = tvItemClick,
            tvShowItemClick = tvShowItemClick,
            initialRowPosition = initialRowPosition,
            initialInsideRowPosition = initialInsideRowPosition,
            gridContent = gridContent,
            state = state,
        )
    }
}
