package com.tordanor.android.live_events_core

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.live_events_core.entity.LiveEventsRowContentItem
import com.tordanor.android.live_events_core.entity.LiveEventsRowPagingItem
import com.tordanor.android.live_events_core.paging.PagingLiveEventsRequest
import com.tordanor.android.live_events_core.paging.PagingLiveEventsRowsRequestOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList

// flag is not used by this request
suspend fun LiveEventsUseCase.categoryContentRequest(page: Int, categories: List<LiveEventsRowPagingItem>, flag: Boolean, isFirst: Boolean, isLast: Boolean, totalCount: Int): Any {
    return withContext(Dispatchers.IO) {
        // Concurrent async children add to this list, so it must be thread-safe. Items arrive in
        // completion order, not category order.
        val data: CopyOnWriteArrayList<LiveEventsRowContentItem> = CopyOnWriteArrayList()
        val result = try {
            // every row is requested in parallel, each one adds its own item to data
            categories.mapIndexed { index: Int, item: LiveEventsRowPagingItem ->
                async { requestRowContent(item, page, index, data) }
            }.awaitAll()
            DataResult.success(null)
        } catch (e: Exception) {
            // Cancellation is rethrown to the caller and is neither reported nor turned into an
            // error result.
            if (e is CancellationException) throw e
            if (e !is CancellationException) FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            DataResult.error(e.message, null, e)
        }
        // Runs after success or failure, so any rows added before a failure still reach the page
        // builder.
        categoryContentRequestPage(data, page, result, isFirst, isLast, totalCount)
    }
}

/** The page request of the main screen's status rows: the page's rows, and where the page stands. */
class CategoryContentRequest(private val useCase: LiveEventsUseCase) : PagingLiveEventsRequest<PagingLiveEventsRowsRequestOptions> {
    override suspend fun request(options: PagingLiveEventsRowsRequestOptions, page: Int, pageSize: Int): Any =
        useCase.categoryContentRequest(page, options.rowsPaging[page].orEmpty(), false, page == 0, page >= options.lastPage, options.totalCount)
}
