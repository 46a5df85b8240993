/*
 * Draws one of three item composables chosen by classId, passing the stored caption, click handler
 * and selection flag.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class MobileCategoryItemLambda(
    private val classId: Int,
    private val value: String,
    private val click: () -> Unit,
    private val isSelected: Boolean,
    private val changed: Int
) {
    @Composable
    operator fun invoke(composer: Composer?, flags: Int) {
        // Only 0 and 1 pick the category and TV category items, and any other value, negative ones
        // included, falls to the season item.
        when(classId) {
            0 ->  MobileCategoryItem(value, click, isSelected)
            1 ->  MobileTvCategoryItem(value, click, isSelected)
            else ->  MobileTvShowPlayerSeasonItem(value, click, isSelected)
        }
    }

}
