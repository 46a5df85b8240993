/*
 * Renders one category entry of a lazy row. Given an index, it takes that category from items and
 * maps a few special category ids to localized captions. It then draws the entry through
 * MobileCategoryItem, selected when its id equals selectedId. The list, selected id and click
 * handler are fixed at construction, and invoke is called once per lazy item.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.getBundleTvCategory
import com.tordanor.android.base_core.domain.getRecommendedTvCategory
import com.tordanor.android.base_core.domain.getTvFeaturedCategory
import com.tvalb.android.R
import kotlinx.collections.immutable.PersistentList

class MobileCategoriesRowItems(
    val items: PersistentList<BaseCategory>,
    val selectedId: Int,
    val onClick: (BaseCategory) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int, composer: Composer?, flags: Int) {
        // items[index] throws if the index is outside the list, so callers must pass an index
        // below items.size.
        val category = items[index]
        // Keying by the category ties the remembered click lambda to the category rather than to
        // the slot, so reordering the list does not hand one category's lambda to another.
        key(category) {
            // Built once per key group and reused across recompositions, so its identity stays
            // stable for MobileCategoryItem.
            val click = remember { { onClick(category) } }
            MobileCategoryItem(
                // Special categories show a localized caption instead of their own name
                value = when (category.id) {
                    // Each branch calls its getter for the id on every composition, and the first
                    // matching id picks the caption.
                    getBundleTvCategory().id -> stringResource(id = R.string.extras)
                    getTvFeaturedCategory().id -> stringResource(id = R.string.mobile_card_category_featured_updated)
                    getAllTvCategory().id -> stringResource(R.string.all_category_caption)
                    getRecommendedTvCategory().id -> stringResource(id = R.string.mainscreen_recommended_tv_channel_header)
                    else -> category.name
                },
                click = click,
                isSelected = selectedId == category.id
            )
        }
    }

}
