/*
 * Fetches the events of one status row for a page and appends that row to a list shared by
 * parallel callers. The query asks for up to MAX_ITEMS_IN_HOME_PAGE_ROW events sorted by start
 * time ascending. It uses the search text q, a purchased flag set when the state type is
 * LiveEventsPurchasedType, and the row's status. Failures are stored on the row item rather than
 * thrown, so one row's error does not abort the awaitAll over the other rows.
 */
package com.tordanor.android.live_events_core

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.live_events_core.entity.LiveEventsRowContentItem
import com.tordanor.android.live_events_core.entity.LiveEventsRowPagingItem
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList

/**
 * The result is whatever CopyOnWriteArrayList.add returns, which is always true.
 */
suspend fun LiveEventsUseCase.requestRowContent(item: LiveEventsRowPagingItem, page: Int, index: Int, data: CopyOnWriteArrayList<LiveEventsRowContentItem>): Boolean =
    data.add(
        try {
            val result =
                repository.getLiveEventsForWithSeeAll(
                    page,
                    ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW,
                    BaseSortByValues.START_TIME.value,
                    BaseSortOrderValues.ASC.value,
                    model.state.q,
                    model.state.type == SourceDataType.LiveEventsPurchasedType,
                    item.status
                )
            // An ERROR status is kept on the item; any other status leaves error null.
            val error = if (result.requestStatus is RequestStatus.ERROR) {
                result.requestStatus as RequestStatus.ERROR
            } else {
                null
            }
            // Null data becomes an empty list, so a row with no events carries zero items.
            LiveEventsRowContentItem(item.status, (result.data?.toPersistentList() ?: persistentListOf()), item.id, index, error, model.state.type, item.status.name)
        } catch (ex: Exception) {
            // The row gets no items, and a null exception message becomes an empty string.
            LiveEventsRowContentItem(item.status, persistentListOf(), item.id, index, RequestStatus.ERROR(ex.message ?: "", ex), model.state.type, item.status.name)
        }
    )
