/*
 * Composable content for one row of the search results list. From the row's CommonRowsDataModel it
 * derives the card size, the localized row title and a row height scaled from the screen height.
 * It then picks an item click handler and an item renderer, and only the four global search row
 * types get real ones. These pieces, the row's children and the row state from params go to
 * StbBaseMinaListFakeFocusableRow. The four click callbacks key the remembered click handlers, so
 * passing a new callback instance rebuilds that handler.
 */
package com.tordanor.android.base_ui.global_search.compose

import android.content.Context

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.base_rows.mina_based_vertical_row.StbVerticalRowsContentItemParams
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.horizontal_row.minabox_row.StbBaseMinaListFakeFocusableRow
import com.tordanor.android.base_ui.global_search.getGlobalSearchRowName

import kotlin.reflect.KFunction

// One row of the search results; click handling, placeholder and card depend on the row type.
class SearchRowContentLambda(
    private val context: Context,
    private val rememberMovieItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    private val rememberTvShowItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    private val rememberTvItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    private val rememberLiveEventsItemClick: (BaseNameEntity, SourceDataType) -> Unit
) {

    /**
     * Called for each row by the vertical rows list; params.contentItem must be a
     * CommonRowsDataModel, or the cast throws.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(params: StbVerticalRowsContentItemParams) {
        // Read from the current configuration, so a configuration change recomposes the row with
        // new sizes.
        val screenHeightDp = LocalConfiguration.current.screenHeightDp
        val contentItem = params.contentItem as CommonRowsDataModel
        val stbCardSizeByType = getStbCardSizeByType(contentItem.type, screenHeightDp)
        val string = getGlobalSearchRowName(context.resources, contentItem.type)
        val type = contentItem.type
        // Row height as a share of the screen height.
        val rowHeight = screenHeightDp * when (type) {
            // For example, on a 720 dp tall screen a movie or tv show row gets 720 × 0.3472222 ≈
            // 250 dp and a featured movie row 384 dp. A featured tv row gets about 194 dp, a
            // channel or live events row 144 dp, and any unlisted type 72 dp.
            SourceDataType.VodContinueWatchingType,
            SourceDataType.MovieRecommendedType,
            SourceDataType.TvShowLastAddedType,
            SourceDataType.GlobalSearchTvShowType,
            SourceDataType.GlobalSearchMovieType,
            SourceDataType.MoviesLastAddedType,
            SourceDataType.TvShowRecentlyUpdatedType,
            SourceDataType.TvShowFavoriteType,
            SourceDataType.MoviesFavoriteType,
            SourceDataType.MovieRentedType,
            SourceDataType.MoviePurchasedType,
            SourceDataType.TvShowRentedType,
            SourceDataType.TvShowPurchasedType -> 0.3472222f

            SourceDataType.FeaturedMoviesType,
            SourceDataType.FeaturedTvShowType -> 0.5333333f

            SourceDataType.FeaturedTvType -> 0.269444f

            // Entries with is match any instance of those type classes; the remaining entries
            // match one value by equality.
            SourceDataType.TvRecentlyWatchedType,
            SourceDataType.CatchupRecentlyWatchedType,
            SourceDataType.LiveEventsBaseType,
            SourceDataType.LiveEventsPurchasedType,
            SourceDataType.GlobalSearchLiveEventsType,
            SourceDataType.GlobalSearchTvChannelsType,
            SourceDataType.TvChannelFavoriteType,
            is SourceDataType.ChannelsBundleType,
            is SourceDataType.TvShowBundleType,
            is SourceDataType.MovieBundleType,
            is SourceDataType.TvChannelRecommendedType,
            is SourceDataType.TvBaseCategoryType,
            SourceDataType.TvRentedType,
            SourceDataType.TvPurchasedType,
            SourceDataType.CategoryType -> 0.2f

            else -> 0.1f
        }
        // Declared without values so that every when branch below must assign all three before the
        // row uses them.
        val placeholder: @Composable (BaseIdEntity, (Modifier) -> Modifier, KFunction<*>, KFunction<*>) -> Unit
        val itemContent: @Composable (BaseNameEntity, () -> Unit, Int, () -> Unit, () -> Boolean, MutableInteractionSource) -> Unit
        val onItemClick: (BaseNameEntity) -> Boolean
        when (contentItem.type) {
            SourceDataType.GlobalSearchMovieType -> {
                // Keyed on the callback and the row model, so a new callback or model builds a new
                // ContentItemPredicate, while other recompositions reuse the existing one.
                onItemClick = remember(rememberMovieItemClick, contentItem) {
                    ContentItemPredicate(rememberMovieItemClick, contentItem, 0)
                }
                // Search rows draw no placeholder.
                placeholder = remember { { _, _, _, _ -> } }
                // Each card reads whether its item is focused from the interaction source that the
                // row supplies, and draws itself with the row's card size.
                itemContent = remember {
                    { item, _, _, _, _, source -> StbSearchCard(item, stbCardSizeByType, Modifier, source.collectIsFocusedAsState().value) }
                }
            }

            SourceDataType.GlobalSearchTvShowType -> {
                onItemClick = remember(rememberTvShowItemClick, contentItem) {
                    ContentItemPredicate(rememberTvShowItemClick, contentItem, 2)
                }
                placeholder = remember { { _, _, _, _ -> } }
                itemContent = remember {
                    { item, _, _, _, _, source -> StbSearchCard(item, stbCardSizeByType, Modifier, source.collectIsFocusedAsState().value) }
                }
            }

            SourceDataType.GlobalSearchTvChannelsType -> {
                onItemClick = remember(rememberTvItemClick, contentItem) {
                    ContentItemPredicate(rememberTvItemClick, contentItem, 3)
                }
                placeholder = remember { { _, _, _, _ -> } }
                itemContent = remember {
                    { item, _, _, _, _, source -> StbSearchCard(item, stbCardSizeByType, Modifier, source.collectIsFocusedAsState().value) }
                }
            }

            SourceDataType.GlobalSearchLiveEventsType -> {
                onItemClick = remember(rememberLiveEventsItemClick, contentItem) {
                    ContentItemPredicate(rememberLiveEventsItemClick, contentItem, 1)
                }
                placeholder = remember { { _, _, _, _ -> } }
                itemContent = remember {
                    { item, _, _, _, _, source -> StbSearchCard(item, stbCardSizeByType, Modifier, source.collectIsFocusedAsState().value) }
                }
            }

            else -> {
                placeholder = remember { { _, _, _, _ -> } }
                // Other row types consume clicks without acting on them and render nothing for
                // their items.
                onItemClick = remember { ExternalKeyEventsLambda.INSTANCE_1 as (BaseNameEntity) -> Boolean }
                itemContent = remember { { _, _, _, _, _, _ -> } }
            }
        }
        // A row without children shows an empty list instead of failing.
        val contentItemList = contentItem.children ?: emptyList()
        // The title and height come from this lambda, while the list state, linked state,
        // selection updater, width and dimensions pass through from params unchanged.
        StbBaseMinaListFakeFocusableRow(
            ListDto(contentItemList),
            itemContent,
            params.minaState,
            rowHeight.dp,
            string,
            params.linkInternalState,
            params.updateSelectedRowValues,
            placeholder,
            onItemClick,
            false,
            true,
            true,
            false,
            params.width,
            dimensions = params.dimensions
        )
    }
}
