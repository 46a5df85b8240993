/*
 * Loads the content of a page of category rows concurrently and wraps it as one paging result.
 * Each category runs its own CategoryContentRequestItemRequest in an async job on the given scope,
 * and every job appends its item to one shared CopyOnWriteArrayList. After all jobs finish,
 * formSortedData orders the collected items against the input categories and matching items are
 * flagged. The method then returns a success wrapper, or reports the status to masterBrain and
 * returns an error wrapper.
 */
package com.tordanor.android.vod_core.movies

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordanor.android.base_core.domain.CategoryRowPagingItem
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.vod.CategoryContentItem
import com.tordanor.android.base_core.paging.ErrorPagingWrapper
import com.tordanor.android.base_core.paging.SuccessPagingWrapper
import com.tordanor.android.base_core.paging.default_environment.formSortedData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList

internal class CategoryContentRequest(
    private val categories: List<CategoryRowPagingItem>,
    private val isFirst: Boolean,
    private val isLast: Boolean,
    private val page: Int,
    private val totalCount: Int,
    private val moviesUseCase: MoviesUseCase,
    private val isNeedSeeAllButton: Boolean
) {

    /**
     * Returns either a SuccessPagingWrapper or an ErrorPagingWrapper, hence the Any type; the jobs
     * are children of the given scope, so cancelling that scope cancels every item request.
     */
    suspend operator fun invoke(scope: CoroutineScope): Any {
        // Shared by all jobs: the copy-on-write list lets them append concurrently, and items
        // arrive in completion order, not category order.
        val resultData: CopyOnWriteArrayList<CategoryContentItem> = CopyOnWriteArrayList()
        val requestStatus = try {
            val defferedList = ArrayList<Deferred<Boolean>>(categories.size)
            // The index is handed to each item so that its row position survives the arbitrary
            // completion order.
            categories.forEachIndexed { index, baseCategory ->
                defferedList.add(
                    scope.async {
                        CategoryContentRequestItemRequest(
                            baseCategory = baseCategory,
                            moviesUseCase = moviesUseCase,
                            isNeedSeeAllButton = isNeedSeeAllButton,
                            resultData = resultData,
                            index = index
                        ).invoke()
                    }
                )
            }
            // awaitAll rethrows the first exception thrown by any job, and the catch below turns
            // it into an error result.
            defferedList.awaitAll()
            DataResult.success(null)
        } catch (e: Exception) {
            // Cancellation is rethrown to the caller and is neither reported nor turned into an
            // error result.
            if (e is CancellationException) throw e
            if (e !is CancellationException) FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            DataResult.error(e.message, null, e)
        }

        val (categoryData, sortedIds) = formSortedData(
            originData = categories,
            sourceData = resultData
        )

        // indexOfFirst scans sortedIds once for each item, and the copy passes the first eight
        // components through unchanged.
        val resultListData: List<CategoryContentItem> = categoryData.map {
            var errorTemp = it
            val index = sortedIds.indexOfFirst { integer -> it.id == integer }
            // items whose id is among the sorted ids get their last flag set
            if (index != -1) errorTemp = errorTemp.copy(
                errorTemp.component1(),
                errorTemp.component2(),
                errorTemp.component3(),
                errorTemp.component4(),
                errorTemp.component5(),
                errorTemp.component6(),
                errorTemp.component7(),
                errorTemp.component8(),
                true
            )
            return@map errorTemp
        }

        // Only the first item is inspected: if it carries an error, the whole page becomes an
        // error wrapper even when every job succeeded.
        val emptyContentIsErrorInfo = resultListData.isNotEmpty() && resultListData[0].error != null
        val result = if (requestStatus.requestStatus == RequestStatus.SUCCESS && !emptyContentIsErrorInfo) {
            SuccessPagingWrapper(
                isStart = isFirst,
                isEnd = isLast,
                content = resultListData,
                page = page,
                totalCount = totalCount,
                isNeedTryLoadNextPage = false,
                listOfDeletedIds = sortedIds
            )
        } else {
            ErrorPagingWrapper<CategoryContentItem>(page).also {
                moviesUseCase.masterBrain.onAction(BrainAction.ErrorAction(requestStatus))
            }
        }
        return result
    }
}
