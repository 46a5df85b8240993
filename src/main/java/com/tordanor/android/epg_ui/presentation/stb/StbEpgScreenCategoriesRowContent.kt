/*
 * Fills a TV lazy list with one item per category. For each index it builds a
 * StbEpgCategoryItemContent and renders it at once, and all items share the selection, callbacks
 * and classId.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.ui.focus.FocusRequester
import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import kotlinx.collections.immutable.PersistentList
import kotlin.reflect.KFunction

class StbEpgScreenCategoriesRowContent(
    private val categories: PersistentList<TvCategory>,
    private val selectedCategoryId: Int?,
    private val onAction: KFunction<Unit>,
    private val updateLastFocusRequester: (FocusRequester, Boolean) -> Unit,
    private val classId: Int,
) : (TvLazyListScope) -> Unit {
    override fun invoke(lazyListScope: TvLazyListScope) {
        // Only a count is supplied, with no item keys, so lazy slots follow position in the list.
        // An empty categories list produces no items.
        lazyListScope.items(
            categories.size,
            itemContent = { index ->
                StbEpgCategoryItemContent(
                    categories[index],
                    selectedCategoryId,
                    onAction,
                    updateLastFocusRequester,
                    index,
                    classId
                ).invoke()
            }
        )
    }
}
