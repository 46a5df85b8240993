/*
 * Chooses which screen's category list item composable to render based on classId: 0 and 1 each
 * select a specific item, and every other value falls through to StbTvMainScreenCategoryListItem.
 * Unlike StbEpgCategoryItemContent, it takes isSelected ready-made from the caller and adds no
 * composition key, so item identity follows wherever the caller places it.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import kotlin.reflect.KFunction

class StbEpgScreenCategoryListItemWrapper(
    private val isSelected: Boolean,
    private val category: TvCategory,
    private val onAction: KFunction<Unit>,
    private val updateLastFocusRequester: (FocusRequester, Boolean) -> Unit,
    private val index: Int,
    private val classId: Int,
) {
    @Composable
    fun invoke() {
        when (classId) {
            0 -> StbEpgScreenCategoryListItem(
                isSelected,
                category,
                onAction,
                updateLastFocusRequester,
                index
            )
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
