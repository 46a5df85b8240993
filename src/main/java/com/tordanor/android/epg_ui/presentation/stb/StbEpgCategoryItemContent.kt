/*
 * Renders one category entry for the categories row by working out whether this category is the
 * selected one and passing the result to one of three list-item composables chosen by classId. All
 * of this sits under a composition key tied to the category id.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import kotlin.reflect.KFunction

class StbEpgCategoryItemContent(
    private val category: TvCategory,
    private val selectedCategoryId: Int?,
    private val onAction: KFunction<Unit>,
    private val updateLastFocusRequester: (FocusRequester, Boolean) -> Unit,
    private val index: Int,
    private val classId: Int,
) {
    @Composable
    fun invoke() {
        // Keying by category id means that if a different category lands at this position, state
        // remembered inside the item is thrown away rather than reused for the new category.
        key(category.id) {
            val isSelected = selectedCategoryId == category.id
            when (classId) {
                0 -> StbEpgScreenCategoryListItem(isSelected, category, onAction, updateLastFocusRequester, index)
                1 -> StbCatchupsScreenCategoryListItem(
                    isSelected,
                    category,
                    onAction,
                    updateLastFocusRequester,
                    index
                )
                else -> StbTvMainScreenCategoryListItem(
                    isSelected,
                    category,
                    onAction,
                    updateLastFocusRequester,
                    index
                )
            }
        }
    }

}
