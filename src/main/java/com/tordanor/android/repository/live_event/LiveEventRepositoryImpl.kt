package com.tordanor.android.repository.live_event

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_ui.stb.base_lean_back.presenters.see_all.LiveEventsSeeAll
import com.tordanor.android.live_events_core.LiveEventsRepository

class LiveEventRepositoryImpl(val netSource: LiveEventNetSource) : LiveEventsRepository {

    override suspend fun getLiveEventUrl(id: Int): DataResult<MediaUrl?> = netSource.api.getLiveEventUrl(id)

    /**
     * Rows of ended events list the recorded ones only, as only those can be played. The "see all"
     * entry carries the status's id and the server's total.
     */
    override suspend fun getLiveEventsForWithSeeAll(
        page: Int,
        size: Int,
        sortBy: String,
        sortOrder: String,
        searchData: SearchData?,
        isPurchased: Boolean,
        status: LiveEventStatus,
    ): DataResult<List<BaseNameEntity>> {
        val result = netSource.api.getLiveEvents(page, size, status == LiveEventStatus.ENDED, sortBy, sortOrder, searchData, isPurchased, status)
        val total = result.data?.totalElements ?: 0
        val items: List<BaseNameEntity>? = result.data?.content?.let { events ->
            if (total > size) events + LiveEventsSeeAll(status.hashCode(), "See All", total) else events
        }
        return DataResult(result.requestStatus, items)
    }

    /**
     * Sets the event's purchase state to the server's, in place, and returns the event with the
     * request's status; on failure the event keeps what it had.
     */
    suspend fun updateSingleLiveEvent(liveEvent: LiveEvent): DataResult<LiveEvent> {
        val fresh = netSource.api.getSingleLiveEventById(liveEvent.id)
        if (fresh.requestStatus == RequestStatus.SUCCESS) liveEvent.purchaseInfo = fresh.data?.purchaseInfo
        return DataResult(fresh.requestStatus, liveEvent)
    }
}
