package com.tordanor.android.live_events_core

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus

interface LiveEventsRepository {
    suspend fun getLiveEventUrl(id: Int): DataResult<MediaUrl?>

    /**
     * One page of a row of events with this status; a "see all" entry closes the row when the
     * server has more events than the page holds.
     */
    suspend fun getLiveEventsForWithSeeAll(
        page: Int,
        size: Int,
        sortBy: String,
        sortOrder: String,
        searchData: SearchData?,
        isPurchased: Boolean,
        status: LiveEventStatus,
    ): DataResult<List<BaseNameEntity>>
}
