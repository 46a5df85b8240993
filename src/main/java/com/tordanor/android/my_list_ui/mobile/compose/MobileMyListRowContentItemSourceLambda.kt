/*
 * Draws one horizontal My List row for a CommonRowsDataModel. Card size comes from the screen
 * width and the row type. The header, click handler and card composable are chosen by type, and
 * all of them are passed to MobileBaseHorizontalRowWithHeader. Each of the four injected Function2
 * handlers serves one family of types and receives the clicked entity together with model.type. A
 * trailing BaseSeeAll child is removed from the displayed items and becomes the row's see-all
 * callback, which sends that entry back through the same handler.
 */
package com.tordanor.android.my_list_ui.mobile.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseSeeAll
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHorizontalRowWithHeader
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tvalb.android.R


internal class MobileMyListRowContentItemSourceLambda(
    private val tvShowItemClick: Function2<BaseNameEntity, SourceDataType, Unit>,
    private val movieItemClick: Function2<BaseNameEntity, SourceDataType, Unit>,
    private val tvItemClick: Function2<BaseNameEntity, SourceDataType, Unit>,
    private val liveEventsItemClick: Function2<BaseNameEntity, SourceDataType, Unit>,
) {

    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(
        model: CommonRowsDataModel,
        state: LazyListState,
        horizontalOffset: Dp,
        onSeeAllClick: () -> Unit,
    ) {
        // Card width is the type's fraction of the screen width in dp. For example, a fraction of
        // 0.4 on a 360dp screen gives 144dp. The height is then derived from that width for the
        // same type.
        val screenWidth = LocalConfiguration.current.screenWidthDp
        val itemWidth = (getMobileCardWidthPercentFromTotalByType(model.type) * screenWidth).dp
        val itemHeight = getMobileCardHeightByCardWidth(model.type, itemWidth.value).dp
        val size = DpSize(itemWidth, itemHeight)
        var showSeeAll = false
        // With children [A, B, seeAll], the row shows [A, B] and showSeeAll becomes true. Null
        // children leave itemsMutable null, which later becomes an empty list.
        val itemsMutable = if (model.children?.last() is BaseSeeAll) {
            showSeeAll = true
            model.children?.dropLast(1)
        } else {
            model.children
        }

        // Each of these four vals is declared without an initializer, so Kotlin requires every
        // branch below to assign each of them exactly once.
        val title: String
        val elementsClick: ((BaseNameEntity) -> Unit)
        val gridContent: (@Composable (BaseNameEntity, Modifier) -> Unit)
        val onSeeAllClickRealized: (() -> Unit)?

        if (model.type == SourceDataType.TvShowFavoriteType || model.type == SourceDataType.TvShowPurchasedType) {
            title = stringResource(id = R.string.gs_tvshow)
            // Keyed on the handler and the model, so the lambda is rebuilt when either changes and
            // always reads the current model.type.
            elementsClick = remember(tvShowItemClick, model) {
                { item: BaseNameEntity -> tvShowItemClick(item, model.type) }
            }
            // Null when the row has no trailing see-all entry, so no see-all action is given to
            // the row.
            onSeeAllClickRealized = if (showSeeAll) {
                remember(tvShowItemClick, model) {
                    {
                        // the trailing see-all entry is passed on as the clicked item
                        val seeAll = model.children?.last()
                        if (seeAll != null) tvShowItemClick(seeAll, model.type)
                    }
                }
            } else {
                null
            }
            gridContent = remember {
                @Composable { item: BaseNameEntity, modifier: Modifier ->
                    MovieListContentItemLambda(itemSize = size, CardTypes.TV_SHOW).invoke(item, modifier)
                }
            }
        } else if (model.type == SourceDataType.MoviesFavoriteType || model.type == SourceDataType.MoviePurchasedType) {
            title = stringResource(id = R.string.stb_navigation_vod_header)
            elementsClick = remember(movieItemClick, model) {
                { item: BaseNameEntity -> movieItemClick(item, model.type) }
            }
            // Same see-all wiring as the TV-show branch, routed to movieItemClick.
            onSeeAllClickRealized = if (showSeeAll) {
                remember(movieItemClick, model) {
                    {
                        val seeAll = model.children?.last()
                        if (seeAll != null) movieItemClick(seeAll, model.type)
                    }
                }
            } else {
                null
            }
            gridContent = remember {
                @Composable { item: BaseNameEntity, modifier: Modifier ->
                    MovieListContentItemLambda(itemSize = size, CardTypes.VOD).invoke(item, modifier)
                }
            }
        } else if (model.type == SourceDataType.TvChannelFavoriteType || model.type == SourceDataType.TvPurchasedType) {
            // Channel cards use MobileMyListTvChannelItem instead of MovieListContentItemLambda,
            // so the computed size does not reach them. Only the row height and cardWidth below
            // use it.
            title = stringResource(id = R.string.gs_tvchannels)
            elementsClick = remember(tvItemClick, model) {
                { item: BaseNameEntity -> tvItemClick(item, model.type) }
            }
            onSeeAllClickRealized = if (showSeeAll) {
                remember(tvItemClick, model) {
                    {
                        val seeAll = model.children?.last()
                        if (seeAll != null) tvItemClick(seeAll, model.type)
                    }
                }
            } else {
                null
            }
            gridContent = remember {
                @Composable { item: BaseNameEntity, modifier: Modifier ->
                    MobileMyListTvChannelItem(item = item, modifier = modifier)
                }
            }
        } else if (model.type == SourceDataType.LiveEventsPurchasedType) {
            title = stringResource(id = R.string.events)
            elementsClick = remember(model, liveEventsItemClick) {
                { item: BaseNameEntity -> liveEventsItemClick(item, model.type) }
            }
            onSeeAllClickRealized = if (showSeeAll) {
                remember(liveEventsItemClick, model) {
                    {
                        val seeAll = model.children?.last()
                        if (seeAll != null) liveEventsItemClick(seeAll, model.type)
                    }
                }
            } else {
                null
            }
            gridContent = remember {
                @Composable { item: BaseNameEntity, modifier: Modifier ->
                    MovieListContentItemLambda(itemSize = size, CardTypes.LIVE_EVENTS).invoke(item, modifier)
                }
            }
        } else {
            // For any other type the row still renders, but with an empty header, cards that draw
            // nothing, clicks that do nothing and no see-all action.
            elementsClick = remember<(BaseNameEntity) -> Unit> { {
                true
            } }
            gridContent = remember {
                @Composable { _: BaseNameEntity, _: Modifier -> }
            }
            title = ""
            onSeeAllClickRealized = null
        }

        // horizontalOffset is passed by position, while the other arguments are passed by name.
        MobileBaseHorizontalRowWithHeader(
            items = ListDto(itemsMutable ?: emptyList()),
            itemContent = gridContent,
            header = title,
            onItemClick = { elementsClick(it); true },
            horizontalOffset,
            lazyListState = state,
            rowHeight = itemHeight,
            onSeeAllClick = onSeeAllClickRealized,
            cardWidth = itemWidth,
        )
    }
}
