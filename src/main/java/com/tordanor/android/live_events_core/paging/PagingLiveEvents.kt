package com.tordanor.android.live_events_core.paging

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.base_core.paging.PagingRequestEngine
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.PagingWrapper
import com.tordanor.android.base_core.paging.RequestOptions
import com.tordanor.android.live_events_core.entity.LiveEventsRowPagingItem

/** Loads one page of a paged list the options name; it answers the page's PagingWrapper. */
interface PagingLiveEventsRequest<O : RequestOptions> {
    suspend fun request(options: O, page: Int, pageSize: Int): Any
}

/**
 * The request engine of the live events lists and rows (and of a show's seasons and episodes): each
 * page is asked of the request with the engine's options.
 */
class PagingLiveEventsRequestEngine<O : RequestOptions>(
    private val options: O,
    private val request: PagingLiveEventsRequest<O>,
    additionalKeys: Map<String, String> = emptyMap(),
) : PagingRequestEngine<BaseIdEntity>(options, additionalKeys) {

    override fun getSpecialId(): Int? = null

    override fun getSourceDataType(): SourceDataType = when (options) {
        is PagingLiveEventsRequestOptions -> options.sourceDataType
        is PagingLiveEventsRowsRequestOptions -> SourceDataType.LiveEventsBaseType
        else -> SourceDataType.DefaultType
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun invokeRequest(page: Int, pageSize: Int, listOfDeletedIds: List<Int>): PagingWrapper<BaseIdEntity> =
        request.request(options, page, pageSize) as PagingWrapper<BaseIdEntity>
}

/** A list of events: their status, kind, search and sort. */
data class PagingLiveEventsRequestOptions(
    val sortBy: BaseSortByValues,
    val sortOrder: BaseSortOrderValues,
    override val threads: Int,
    override val pagingRequestType: PagingRequestType,
    val sourceDataType: SourceDataType,
    val eventStatus: LiveEventStatus,
    val q: SearchData,
    override val identityKey: String,
) : RequestOptions

/** The status rows of the main screen, split in pages (rowsPaging by page number). */
data class PagingLiveEventsRowsRequestOptions(
    override val pagingRequestType: PagingRequestType,
    val rowsPaging: Map<Int, List<LiveEventsRowPagingItem>>,
    val totalCount: Int,
    val lastPage: Int,
    override val identityKey: String,
) : RequestOptions {
    override val threads: Int get() = 1
}
