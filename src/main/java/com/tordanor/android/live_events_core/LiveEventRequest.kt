/*
 * Fetches one page of live events from the network API and turns the response into a paging
 * wrapper for the live events lists. LiveEventRequest maps its paging options onto
 * liveEventRequest, which reaches the API by casting the use case's repository to
 * LiveEventRepositoryImpl. A failed response or a thrown exception ends as an ErrorPagingWrapper
 * for the requested page.
 */
package com.tordanor.android.live_events_core

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.base_core.paging.ErrorPagingWrapper
import com.tordanor.android.base_core.paging.SuccessPagingWrapper
import com.tordanor.android.live_events_core.paging.PagingLiveEventsRequest
import com.tordanor.android.live_events_core.paging.PagingLiveEventsRequestOptions
import com.tordanor.android.repository.live_event.LiveEventRepositoryImpl
import java.util.concurrent.CancellationException

internal suspend inline fun LiveEventsUseCase.liveEventRequest(
    page: Int,
    pageSize: Int,
    status: LiveEventStatus,
    isRecorded: Boolean,
    sourceDataType: SourceDataType,
    sortByValues: BaseSortByValues,
    sortOrderValues: BaseSortOrderValues,
    searchData: SearchData?
) = run {
    // A thrown exception is turned into a DataResult.error, so it takes the same error branch
    // below as a failed response.
    val responseData = try {
        (repository as LiveEventRepositoryImpl).netSource.api.getLiveEvents(
            page,
            pageSize,
            isRecorded,
            sortByValues.value,
            sortOrderValues.value,
            searchData,
            sourceDataType == SourceDataType.LiveEventsPurchasedType,
            status
        )
    } catch (e: Exception) {
        // Cancellations are rethrown; other failures are reported and end as an error result.
        if (e is CancellationException) throw e
        if (e !is CancellationException) FirebaseCrashlytics.getInstance().recordException(e)
        e.printStackTrace()
        DataResult.error(
            e.message, null, e
        )
    }

    // Null page fields fall back to first and last false, an empty list, page number 0 and total
    // 0, so an empty body still gives a valid success page.
    return@run if (responseData.requestStatus == RequestStatus.SUCCESS) {
        val pageContent = responseData.data
        SuccessPagingWrapper(
            pageContent?.first ?: false,
            pageContent?.last ?: false,
            pageContent?.content ?: emptyList(),
            pageContent?.number ?: 0,
            pageContent?.totalElements ?: 0
        )
    } else {
        // The error wrapper carries only the requested page, while the error details go to
        // masterBrain as an ErrorAction.
        val errorWrapper = ErrorPagingWrapper<Any>(page)
        masterBrain.onAction(BrainAction.ErrorAction(responseData))
        errorWrapper
    }
}

/** The page request of the live events lists. */
class LiveEventRequest(private val useCase: LiveEventsUseCase) : PagingLiveEventsRequest<PagingLiveEventsRequestOptions> {
    /**
     * Recorded events are requested only for the ENDED status: ENDED gives isRecorded true, and
     * every other status gives false.
     */
    override suspend fun request(options: PagingLiveEventsRequestOptions, page: Int, pageSize: Int): Any =
        useCase.liveEventRequest(
            page,
            pageSize,
            options.eventStatus,
            options.eventStatus == LiveEventStatus.ENDED,
            options.sourceDataType,
            options.sortBy,
            options.sortOrder,
            options.q
        )
}
