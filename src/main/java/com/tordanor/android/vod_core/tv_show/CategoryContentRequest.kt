/*
 * Loads content for one page of tv-show category rows concurrently and wraps the outcome as a
 * paging result. Each CategoryRowPagingItem becomes an async job that either builds its row from
 * the category's subcategories or asks the repository for that category's content. Each job
 * appends one CategoryContentItem to a shared thread-safe list. After all jobs finish,
 * formSortedData reorders the collected items against the input categories, and the result is
 * returned as a SuccessPagingWrapper or, on failure, reported to masterBrain and returned as an
 * ErrorPagingWrapper.
 */
package com.tordanor.android.vod_core.tv_show

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.CategoryRowPagingItem
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.formDefaultZeroPageRequestModel
import com.tordanor.android.base_core.domain.vod.CategoryContentItem
import com.tordanor.android.base_core.domain.vod.VodLoadingState
import com.tordanor.android.base_core.domain.vod.getTypeByCategoryId
import com.tordanor.android.base_core.paging.ErrorPagingWrapper
import com.tordanor.android.base_core.paging.SuccessPagingWrapper
import com.tordanor.android.base_core.paging.default_environment.formSortedData
import com.tordanor.android.base_core.qa.QAUtils
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Each element of categories is cast to CategoryRowPagingItem, so any other element type throws
 * inside the outer try and produces the error path.
 */
suspend fun CoroutineScope.categoryContentRequest(categories: List<Any>, isFirst: Boolean, isLast: Boolean, page: Int, totalCount: Int,
                                                  tsuc: TvShowUseCase,
                                                  isNeedSeeAllButton: Boolean): Any {
    // Jobs append from parallel coroutines in completion order rather than input order, which is
    // why the items are re-sorted after awaitAll.
    val resultData = CopyOnWriteArrayList<CategoryContentItem>()

    val data = try {
        val requestList = categories.mapIndexed { index, item ->
            val category = item as CategoryRowPagingItem
            async {
                val tvShowCategory = category.category as TvShowCategory

                // The shared category object is marked LOADING before its fetch starts, and
                // nothing in this function changes that state afterwards.
                tvShowCategory.state = VodLoadingState.LOADING
                val contentItem = try {
                    if (category.isSubCategoryContent) {
                        // Subcategory rows are capped. For example, with a limit of 10 and 12
                        // subcategories, the row gets the first 10 plus a VodSeeAllItem, making 11
                        // items. With 10 or fewer subcategories there is no see-all entry, and
                        // null subcategories give an empty row.
                        var items: PersistentList<Any?> = tvShowCategory.subCategories?.take(ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW)?.toPersistentList()
                                ?: persistentListOf()
                        if ((tvShowCategory.subCategories?.size
                                        ?: 0) > ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW) items = items.add(VodSeeAllItem(tvShowCategory.id, tvShowCategory.name, 0))
                        CategoryContentItem(category = tvShowCategory, items = items,
                                screenCategoryId = tvShowCategory.id,
                                order = index,
                                error = null,
                                type = tvShowCategory.getTypeByCategoryId(),
                                isSubCategoryItems = true,
                                categoryName = tvShowCategory.name)

                    } else {

                        // Every repository request asks for page zero with an empty search query.
                        val categoryItemsResponse = tsuc.repository.getCategoryContentForTvShowMainPageNew(
                                tvShowCategory,
                                isNeedSeeAllButton, formDefaultZeroPageRequestModel(tvShowCategory.id, SearchData("")))

                        // A repository ERROR status is stored on the item instead of being thrown,
                        // and null data falls back to an empty row.
                        val errorField = if (categoryItemsResponse.requestStatus is RequestStatus.ERROR) categoryItemsResponse.requestStatus as RequestStatus.ERROR else null

                        CategoryContentItem(category = tvShowCategory,
                                items = categoryItemsResponse.data?.toPersistentList()
                                        ?: persistentListOf(), screenCategoryId = tvShowCategory.id, order = index, error = errorField,
                                type = tvShowCategory.getTypeByCategoryId(),
                                isSubCategoryItems = false,
                                categoryName = tvShowCategory.name)
                    }
                } catch (e: Exception) {
                    QAUtils.CrashLoggerUtils.log(".MoviesUseCase.repository.getCategoryContentForMainPage(" + tvShowCategory + "," + ConfigValues.MAX_ITEMS_IN_CATEGORY_PAGE_VERTICAL + "," + isNeedSeeAllButton + ") unsuccessful " + e)
                    // An exception for one category becomes an error item for that row only, so
                    // the other rows still complete.
                    CategoryContentItem(category = tvShowCategory, items = persistentListOf(), screenCategoryId = tvShowCategory.id,
                            order = index, error = RequestStatus.ERROR(e.message ?: "", e),
                            type = tvShowCategory.getTypeByCategoryId(),
                            isSubCategoryItems = false,
                            categoryName = tvShowCategory.name)
                }

                resultData.add(contentItem)
            }
        }

        // On success data holds no payload; only its requestStatus is read below.
        requestList.awaitAll()

        DataResult.success(null)
    } catch (e: Exception) {
        // Coroutine cancellation is rethrown to the caller and is neither reported nor turned into
        // an error result.
        if (e is CancellationException) throw e
        if (e !is CancellationException) FirebaseCrashlytics.getInstance().recordException(e)
        e.printStackTrace()
        DataResult.error(e.message, null, e)
    }

    // The pair's first element is used as the ordered item list, and its second element is used as
    // a list of ids that is also passed to SuccessPagingWrapper.
    val orderedList = formSortedData(categories, resultData)
    val result = mutableListOf<CategoryContentItem>()
    // Items whose id is among the sorted ids are marked as ascending
    orderedList.first.forEach { item ->
        val index = orderedList.second.indexOfFirst { num -> item.id == num }
        // If the item's id is not in the id list (index -1), the item is kept as is; otherwise a
        // copy is made with isParentEmpty set to true.
        val fin = if (index == -1) {
            item
        } else {
            item.copy(isParentEmpty = true)
        }
        result.add(fin)
    }

    // Only the first row's error is checked, so an error on any later row still yields a success
    // result.
    val isActiveRequestExist = !(result.isNullOrEmpty()) && result[0].error != null

    // Success requires both that the outer try threw nothing and that the first row has no error.
    if (data.requestStatus == RequestStatus.SUCCESS && !isActiveRequestExist) {
        return SuccessPagingWrapper(isFirst, isLast, result, page, totalCount, false, orderedList.second)
    } else {
        // The error action receives the outer DataResult, which is still success(null) when the
        // failure came only from the first row's error.
        tsuc.masterBrain.onAction(BrainAction.ErrorAction(data))
        return ErrorPagingWrapper<CategoryContentItem>(page)
    }
}
