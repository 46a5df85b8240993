/*
 * Renders one global-search result group as a horizontal row of cards under a header. The instance
 * holds one click callback per content kind. On each composition it sizes the cards from the
 * screen width and strips a trailing see-all entry from the children. By the group's type, it then
 * picks an item-click handler, an optional see-all handler and a card renderer. Those three are
 * bundled in a Triple and handed, with the title, padding, list state and sizes, to
 * MobileBaseHorizontalRowWithHeader.
 */
package com.tordanor.android.base_ui.global_search.mobile

import android.content.Context

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.BaseSeeAll
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.LiveSeeAllItem
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHorizontalRowWithHeader
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileChannelCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileLiveEventCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileTvShowCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileVodCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.base_ui.global_search.getGlobalSearchRowTitle
import com.tordanor.android.base_ui.stb.base_lean_back.presenters.see_all.LiveEventsSeeAll

/**
 * Each callback receives an entity and the group's SourceDataType; the see-all actions pass a
 * freshly built see-all entity through these same callbacks instead of a real list item.
 */
internal class MobileGlobalSearchVerticalRowsContentItemSourceLambda(
    private val context: Context,
    private val movieItemClick: (entity: BaseNameEntity, dataType: SourceDataType) -> Unit,
    private val tvShowItemClick: (entity: BaseNameEntity, dataType: SourceDataType) -> Unit,
    private val tvItemClick: (entity: BaseNameEntity, dataType: SourceDataType) -> Unit,
    private val liveEventsItemClick: (entity: BaseNameEntity, dataType: SourceDataType) -> Unit,
) {

    /**
     * Card size is recomputed on every recomposition, so a configuration change such as rotation
     * yields new card dimensions.
     */
    @Composable
    operator fun invoke(
        content: CommonRowsDataModel,
        state: LazyListState,
        verticalPadding: Dp,
        isScrolling: () -> Boolean,
    ) {
        val configuration = LocalConfiguration.current
        val screenWidthDp = configuration.screenWidthDp.toFloat()
        // Width is a screen fraction chosen by content type; for example, on a 360 dp screen a
        // fraction of 0.4 gives 144 dp, and the height is then derived from that width for the
        // same type.
        val cardWidthPart = getMobileCardWidthPercentFromTotalByType(
            content.type,
        )
        val cardWidth = screenWidthDp * cardWidthPart
        val height = getMobileCardHeightByCardWidth(
            content.type,
            cardWidth,
        )
        // cardSize is captured by the card renderers, while width and height are also passed
        // separately to the row below.
        val cardSize = DpSize(width = cardWidth.dp, height = height.dp)
        // The row title string for this content type, read from the context's resources.
        val resultKey = getGlobalSearchRowTitle(context.resources, content.type)

        // A trailing "see all" entry is shown as the header action instead of a card
        val hasSeeAllRequest = content.children?.last() is BaseSeeAll
        // With null children the safe call makes hasSeeAllRequest false and filteredResult null,
        // which becomes an empty list at the call below; otherwise the see-all entry is dropped so
        // it is not drawn as a card.
        val filteredResult = if (hasSeeAllRequest) content.children?.dropLast(1) else content.children
        // first is the per-item click handler, second the see-all handler or null when there is no
        // trailing see-all entry, and third the composable that draws one card; each branch wraps
        // them in remember so the lambdas keep their identity across recompositions.
        val headerClick: Triple<(BaseNameEntity) -> Boolean, (() -> Unit)?, @Composable (BaseNameEntity, Modifier) -> Unit> = when {
            content.type == SourceDataType.GlobalSearchMovieType -> {
                // Keyed on the callback and the content, so a new result set or a new callback
                // rebuilds the handler; it forwards the item with the group's type and always
                // returns true.
                val onClick = remember(movieItemClick, content) {
                    { item: BaseNameEntity ->
                        movieItemClick(item, content.type)
                        true
                    }
                }
                // Only created when the children ended in a see-all entry; the click sends a
                // VodSeeAllItem built from the type's numeric id rather than the entry that was
                // removed.
                val onSeeAllClick: (() -> Unit)? = if (hasSeeAllRequest) {
                    remember {
                        { movieItemClick(VodSeeAllItem(content.type.typeId.toInt(), "", 0), content.type) }
                    }
                } else null
                // Keyed on cardSize so a changed screen width produces a renderer with the updated
                // size.
                val itemContent: @Composable (BaseNameEntity, Modifier) -> Unit = remember(cardSize) {
                    { item, modifier ->
                        MobileVodCard(item = item, cardSize = cardSize, modifier = modifier)
                    }
                }

                Triple(
                    onClick,
                    onSeeAllClick,
                    itemContent,
                )
            }
            // Same structure as the movie branch with the TV-show card and callback; its see-all
            // click goes to movieItemClick with a VodSeeAllItem.
            content.type == SourceDataType.GlobalSearchTvShowType -> {
                val onClick = remember(content, tvShowItemClick) {
                    { item: BaseNameEntity ->
                        tvShowItemClick(item, content.type)
                        true
                    }
                }
                val onSeeAllClick: (() -> Unit)? = if (hasSeeAllRequest) {
                    remember {
                        { movieItemClick(VodSeeAllItem(content.type.typeId.toInt(), "", 0), content.type) }
                    }
                } else null
                val itemContent: @Composable (BaseNameEntity, Modifier) -> Unit = remember(cardSize) {
                    { item, modifier ->
                        MobileTvShowCard(item = item, cardSize = cardSize, modifier = modifier)
                    }
                }

                Triple(
                    onClick,
                    onSeeAllClick,
                    itemContent,
                )
            }
            // Channels use LiveSeeAllItem for see-all; the renderer casts each item to
            // ChannelItem, so any other child type in this group would throw ClassCastException.
            content.type == SourceDataType.GlobalSearchTvChannelsType -> {
                val onClick = remember(tvItemClick, content) {
                    { item: BaseNameEntity ->
                        tvItemClick(item, content.type)
                        true
                    }
                }
                val onSeeAllClick: (() -> Unit)? = if (hasSeeAllRequest) {
                    remember {
                        { tvItemClick(LiveSeeAllItem(content.type.typeId.toInt(), "", 0), content.type) }
                    }
                } else null
                val itemContent: @Composable (BaseNameEntity, Modifier) -> Unit = remember {
                    { item, modifier ->
                        MobileChannelCard(item as ChannelItem, {}, false, false)
                    }
                }

                Triple(
                    onClick,
                    onSeeAllClick,
                    itemContent,
                )
            }
            // Live events go through liveEventsItemClick, with a LiveEventsSeeAll entity for the
            // see-all action and cards sized by cardSize.
            content.type == SourceDataType.GlobalSearchLiveEventsType -> {
                val onClick = remember(liveEventsItemClick, content) {
                    { item: BaseNameEntity ->
                        liveEventsItemClick(item, content.type)
                        true
                    }
                }
                val onSeeAllClick: (() -> Unit)? = if (hasSeeAllRequest) {
                    remember {
                        { liveEventsItemClick(LiveEventsSeeAll(content.type.typeId.toInt(), "", 0), content.type) }
                    }
                } else null
                val itemContent: @Composable (BaseNameEntity, Modifier) -> Unit = remember(cardSize) {
                    { item, modifier ->
                        MobileLiveEventCard(item = item, cardSize = cardSize, modifier = modifier)
                    }
                }

                Triple(
                    onClick,
                    onSeeAllClick,
                    itemContent,
                )
            }
            else -> {
                // Unknown types still produce a row: clicks do nothing but return true, no see-all
                // action is offered, and each item renders as nothing.
                val onClick = remember {
                    { _: BaseNameEntity -> true }
                }
                val itemContent: @Composable (BaseNameEntity, Modifier) -> Unit = remember {
                    { _, _ -> }
                }

                Triple(
                    onClick,
                    null,
                    itemContent,
                )
            }
        }

        // Arguments are positional: the filtered items, card renderer, title, item click, padding,
        // list state, card height, see-all handler and card width.
        MobileBaseHorizontalRowWithHeader(
            ListDto(filteredResult ?: listOf()),
            headerClick.third,
            resultKey,
            headerClick.first,
            verticalPadding,
            state,
            height.dp,
            headerClick.second,
            cardWidth.dp,
        )
    }
}
