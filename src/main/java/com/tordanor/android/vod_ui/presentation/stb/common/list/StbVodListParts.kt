package com.tordanor.android.vod_ui.presentation.stb.common.list

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.Vod
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbVodVerticalSimpleCard
import kotlin.reflect.KFunction1

/**
 * A click on a card of the VOD list grid: a movie opens the movie's details, a show the show's
 * details, each with the list's category, type and subcategory; the action goes to [actHandler].
 */
class CategoryClickHandler(
    private val mainCategory: BaseCategory,
    private val context: Context,
    private val currentNavigationItems: NavigationItems,
    private val currentType: SourceDataType,
    private val subCategory: BaseCategory,
    private val actHandler: (Action) -> Unit,
) : (Vod) -> Unit {
    override fun invoke(item: Vod) {
        when {
            item is Movie && mainCategory is MovieCategory && subCategory is MovieCategory ->
                actHandler(
                    com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsAction(
                        context, currentNavigationItems, currentType, item, mainCategory, subCategory, false,
                    ),
                )

            item is TvShow && mainCategory is TvShowCategory && subCategory is TvShowCategory ->
                actHandler(
                    com.tordanor.android.base_ui.compose.stb.action_helpers.formTvShowDetailsAction(
                        item, currentNavigationItems, currentType, mainCategory, subCategory, false,
                    ),
                )
        }
    }
}

/** A card of the VOD list grid: the item's vertical card of [uiCardSize]. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun CardContentItem(
    modifier: Modifier,
    isSelected: Boolean,
    isFocused: Boolean,
    data: Vod,
    uiCardSize: DpSize,
    currentDataType: SourceDataType,
) {
    StbVodVerticalSimpleCard(data, modifier, uiCardSize)
}

/** The list's header line: a bundle's description when the list is a bundle's. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun InfoContent(selectedBundleItem: State<BundleItem?>, onActionFunc: KFunction1<Action, Unit>) {
    val description = selectedBundleItem.value?.description
    if (!description.isNullOrEmpty()) {
        StbTextBody1Regular(description, Modifier.padding(bottom = getAppDimens().value16dp))
    }
}
