/*
 * Turns the rows gathered for one page into a paging result. Rows are sorted by indexCurrentData
 * and rows without items are dropped. The page succeeds only when the overall result is SUCCESS
 * and the first remaining row has no error; otherwise the result is sent to masterBrain and an
 * ErrorPagingWrapper is returned.
 */
package com.tordanor.android.live_events_core

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.paging.ErrorPagingWrapper
import com.tordanor.android.base_core.paging.SuccessPagingWrapper
import com.tordanor.android.live_events_core.entity.LiveEventsRowContentItem
import java.util.concurrent.CopyOnWriteArrayList

suspend fun LiveEventsUseCase.categoryContentRequestPage(data: CopyOnWriteArrayList<LiveEventsRowContentItem>, page: Int, result: DataResult<*>, isFirst: Boolean, isLast: Boolean, totalCount: Int): Any {
    // Rows are added to data as the parallel requests finish, so sorting gives them a fixed order.
    // A failed row with no items is removed here and never reaches the error check.
    data.sortedBy { it.indexCurrentData }.filter { it.items.isNotEmpty() }.apply {
        // an error on the first remaining row turns the whole page into an error
        return if (result.requestStatus == RequestStatus.SUCCESS && !(isNotEmpty() && (this[0].error != null))) {
            SuccessPagingWrapper(isFirst, isLast, this, page, totalCount)
        } else {
            val wrapper = ErrorPagingWrapper<LiveEventsRowContentItem>(page)
            masterBrain.onAction(BrainAction.ErrorAction(result))
            wrapper
        }
    }
}
