/*
 * Draws the caption of one category list item and, on first composition, reports the item's focus
 * requester if the item is selected. classId picks the labelling rules: 0 and 1 use a titleLarge
 * Text, and any other value uses StbTextBody1Bold. Each variant maps certain reserved category ids
 * to string resources before falling back to the category name, and every caption is upper-cased
 * and limited to one line.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.getBundleTvCategory
import com.tordanor.android.base_core.domain.getRecommendedTvCategory
import com.tordanor.android.base_core.domain.getTvFeaturedCategory
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tvalb.android.R

class StbEpgScreenCategoryListItemContent(
    private val isSelected: Boolean,
    private val updateLastFocusRequester: (FocusRequester, Boolean) -> Unit,
    private val category: TvCategory,
    private val requester: FocusRequester,
    private val classId: Int,
) {
    @Composable
    fun invoke(columnScope: ColumnScope) {
        // Keyed on Unit, this effect runs once each time the item enters composition, so a later
        // change of isSelected does not report again. A selected item reports its requester with
        // true for every classId.
        DisposableEffect(Unit) {
            when (classId) {
                0 -> if (isSelected) updateLastFocusRequester.invoke(requester, true)
                else -> if (isSelected) updateLastFocusRequester.invoke(requester, true)
            }
            onDispose { }
        }

        // The last branch compares the id against the bundle, featured, all and recommended
        // categories in that order, and the first match picks the string. Kotlin's uppercase()
        // uses the invariant locale, so captions do not change with device language.
        when (classId) {
            // A category whose id is 0 gets the all-categories caption, read through LocalContext
            // rather than stringResource. A null name becomes an empty caption.
            0 -> Text(
                text = (if (category.id == 0) (LocalContext.current).getString(R.string.all_category_caption) else category.name.orEmpty()).uppercase(),
                modifier = Modifier.padding(
                    horizontal = getAppDimens().value24dp,
                    vertical = getAppDimens().value16dp
                ),
                maxLines = 1,
                style = MaterialTheme.typography.titleLarge,
            )
            // For example, an id equal to getAllTvCategory().id shows all_category_caption
            // upper-cased, while ids that match neither helper show the category name.
            1 -> Text(
                text = (if (category.id == getTvFeaturedCategory().id) stringResource(
                    id = R.string.mobile_card_category_featured_updated
                ) else if (category.id == getAllTvCategory().id) stringResource(
                    id = R.string.all_category_caption
                ) else category.name.orEmpty()).uppercase(),
                modifier = Modifier.padding(
                    horizontal = getAppDimens().value24dp,
                    vertical = getAppDimens().value16dp
                ),
                maxLines = 1,
                style = MaterialTheme.typography.titleLarge,
            )
            else -> StbTextBody1Bold(
                (if (category.id == getBundleTvCategory().id) stringResource(
                    id = R.string.extras
                ) else if (category.id == getTvFeaturedCategory().id) stringResource(
                    id = R.string.mobile_card_category_featured_updated
                ) else if (category.id == getAllTvCategory().id) stringResource(
                    id = R.string.all_category_caption
                ) else if (category.id == getRecommendedTvCategory().id) stringResource(
                    id = R.string.mainscreen_recommended_tv_channel_header
                ) else category.name.orEmpty()).uppercase(),
                maxLines = 1,
                modifier = Modifier.padding(
                    horizontal = getAppDimens().value24dp,
                    vertical = getAppDimens().value16dp
                ),
            )
        }
    }

}
