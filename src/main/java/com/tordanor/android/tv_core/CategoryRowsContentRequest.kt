package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.CategoryRowPagingItem
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getRecommendedTvCategory
import com.tordanor.android.base_core.domain.tv_core.LiveSeeAllItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.vod.CategoryContentItem
import com.tordanor.android.base_core.paging.SuccessPagingWrapper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * The category rows of the TV main screen (old layout): one page of categories, each becoming a row
 * of its channels, in the categories' order; a category whose channels fail to load gives a row
 * with its error.
 */
class CategoryContentRequest(private val tuc: TvUseCase) :
    suspend (CoroutineScope, List<CategoryRowPagingItem>, Boolean, Boolean, Int, Int, Boolean) -> Any {

    override suspend fun invoke(
        scope: CoroutineScope,
        categories: List<CategoryRowPagingItem>,
        isFirst: Boolean,
        isLast: Boolean,
        page: Int,
        totalCount: Int,
        isNeedSeeAllButton: Boolean,
    ): Any {
        val rows = categories.mapIndexed { index, row ->
            scope.async {
                val category = row.category as TvCategory
                val type = if (category.id == getRecommendedTvCategory().id) SourceDataType.TvChannelRecommendedType else SourceDataType.DefaultType
                val channels = tuc.tVRepository.getTvChannels(category, null, type)
                CategoryContentItem(
                    category = category,
                    // A row ends with a "see all" tile when asked for and the row has channels.
                    items = channels?.data.orEmpty().let { list ->
                        if (isNeedSeeAllButton && list.isNotEmpty()) list + LiveSeeAllItem(category.id, category.name, list.size) else list
                    },
                    screenCategoryId = category.id,
                    order = index,
                    error = channels?.requestStatus as? RequestStatus.ERROR,
                    type = type,
                    isSubCategoryItems = row.isSubCategoryContent,
                    categoryName = category.name,
                )
            }
        }.awaitAll()
        return SuccessPagingWrapper(isFirst, isLast, rows, page, totalCount)
    }
}
