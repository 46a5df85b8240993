/*
 * Builds the CategoryContentItem for one category row and appends it to the list it shares with
 * CategoryContentRequest. Subcategory rows are built locally from the category's subCategories,
 * which are capped in length and followed by a see-all entry when there are more. Other rows are
 * fetched from the repository using the main page size. Any exception is logged and replaced by an
 * item with empty content and an ERROR status, so one failing row does not fail the page.
 */
package com.tordanor.android.vod_core.movies

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.domain.CategoryRowPagingItem
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.vod.CategoryContentItem
import com.tordanor.android.base_core.domain.vod.VodLoadingState
import com.tordanor.android.base_core.domain.vod.getTypeByCategoryId
import com.tordanor.android.base_core.qa.QAUtils
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import java.util.concurrent.CopyOnWriteArrayList

internal class CategoryContentRequestItemRequest(
    private val baseCategory: CategoryRowPagingItem,
    private val moviesUseCase: MoviesUseCase,
    private val isNeedSeeAllButton: Boolean,
    private val index: Int,
    private val resultData: CopyOnWriteArrayList<CategoryContentItem>,
) {
    suspend operator fun invoke(): Boolean {
        // The cast sits outside the try, so a category that is not a MovieCategory throws into the
        // caller's awaitAll instead of becoming an error item. This local also shadows the
        // constructor property.
        val baseCategory = (baseCategory.category as MovieCategory)
        // Sets LOADING on the shared category object; this class sets no other state on it
        // afterwards.
        baseCategory.state = VodLoadingState.LOADING

        val item = try {
            when (this@CategoryContentRequestItemRequest.baseCategory.isSubCategoryContent) {
                true -> {
                    // Typed as Any? so that a VodSeeAllItem can be appended after the
                    // subcategories.
                    val tempBase = baseCategory.subCategories?.take(ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW)?.toPersistentList<Any?>()
                        ?: persistentListOf()
                    // For example, with a cap of 10 and 13 subcategories, the row holds the first
                    // 10 plus one see-all item; with exactly 10, no see-all item is added. add
                    // returns a new persistent list.
                    val categoryContent = if ((baseCategory.subCategories?.size ?: 0) > ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW) {
                        tempBase.add(
                            VodSeeAllItem(
                                baseCategory.id,
                                baseCategory.name, 0
                            )
                        )
                    } else {
                        tempBase
                    }
                    CategoryContentItem(
                        baseCategory,
                        categoryContent,
                        baseCategory.id,
                        index,
                        null,
                        baseCategory.getTypeByCategoryId(),
                        true,
                        baseCategory.name,
                        false
                    )
                }

                false -> {
                    val result = moviesUseCase.repository.getCategoryContentForMainPageNew(
                        baseCategory,
                        moviesUseCase.model.mainPageSize,
                        isNeedSeeAllButton
                    )
                    // Only an ERROR status is kept on the item. The fetched data is used even
                    // then, or an empty list when it is null.
                    val error = if(result.requestStatus is RequestStatus.ERROR) result.requestStatus as RequestStatus.ERROR else null
                    CategoryContentItem(
                        baseCategory, result.data?.toPersistentList() ?: persistentListOf(),
                        baseCategory.id, index, error , baseCategory.getTypeByCategoryId(), false, baseCategory.name, false
                    )
                }
            }
        } catch (e: Exception) {
            QAUtils.CrashLoggerUtils.log(".MoviesUseCase.repository.getCategoryContentForMainPage(${baseCategory},${moviesUseCase.model.mainPageSize},$isNeedSeeAllButton) unsuccessful $e")
            CategoryContentItem(baseCategory, persistentListOf(), baseCategory.id, index, RequestStatus.ERROR(e.message?:"", e), baseCategory.getTypeByCategoryId(), false, baseCategory.name, false)
        }

        // Adding to a CopyOnWriteArrayList always returns true.
        return resultData.add(item)
    }
}
