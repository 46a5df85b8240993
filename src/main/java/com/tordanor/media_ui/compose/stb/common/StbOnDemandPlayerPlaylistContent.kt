/*
 * Shows a horizontal, paged playlist row over the player, filled from a PagingSource. Card size is
 * chosen from the class the source reports, and the row opens scrolled to the item whose id
 * matches the playing object. Each Movie or TvShow item is drawn as a vertical VOD card, and each
 * LiveEvent as a live-event card. Clicks are passed to onClick, and paging events ask the source
 * for a stub item at a position. A gradient box fills the transparent surface behind the row.
 */
package com.tordanor.media_ui.compose.stb.common

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.NonInteractiveSurfaceDefaults
import androidx.tv.material3.Surface

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.cards.StbLiveEventCard
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbVodVerticalSimpleCard
import com.tordanor.android.base_ui.compose.stb.horizontal_row.StbBaseTvLazyRowPaging

@Composable
fun StbOnDemandPlayerPlaylistContent(source: PagingSource<*>, playbackObject: BaseIdEntity?, onClick: (BaseIdEntity) -> Unit) {
    val surfaceVariant2 = getStbAppColors().surfaceVariant2
    // The gradient is transparent at the top and blends to solid surfaceVariant2 by 30% of the
    // height. It is built once, with the color read at first composition.
    val playbackBackgroundBrush = remember {
        Brush.verticalGradient(
            0.00f to Color.Transparent,
            0.30f to surfaceVariant2,
            1.00f to surfaceVariant2,
        )
    }
    // This snapshot is kept across recompositions and is used only to find the starting index.
    val list = remember { source.getDataList() ?: emptyList() }
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    val widthPx = LocalConfiguration.current.screenWidthDp.dp
    // Movie and TvShow sources share the MoviesLastAddedType size, and every other class falls
    // back to TvBaseCategoryType. The result is computed once and then used for the cards, the row
    // height and the item width.
    val cardItemSize = remember {
        val clazz = source.retrieveClass()
        when (clazz) {
            Movie::class.java -> {
                getStbCardSizeByType(SourceDataType.MoviesLastAddedType, screenHeightDp)
            }

            TvShow::class.java -> {
                getStbCardSizeByType(SourceDataType.MoviesLastAddedType, screenHeightDp)
            }

            else -> {
                getStbCardSizeByType(SourceDataType.TvBaseCategoryType, screenHeightDp)
            }
        }
    }

    // The interaction source, click callback and index are ignored. Any item that is not a Movie,
    // TvShow or LiveEvent, including a null stub, renders nothing.
    val content: @Composable (MutableInteractionSource, () -> Unit, BaseIdEntity?, Int) -> Unit = remember {
        { _, _, itemInfo, _ ->
            when (itemInfo) {
                is Movie, is TvShow -> {
                    StbVodVerticalSimpleCard(cardEntity = itemInfo as BaseNameEntity, modifier = Modifier, cardSize = cardItemSize)
                }

                is LiveEvent -> {
                    StbLiveEventCard(item = itemInfo, cardSize = cardItemSize)
                }
            }
        }
    }

    val padding = getAppDimens().value16dp
    // Scroll offset that keeps the selected card roughly at 30% of the usable row width
    val visibleDownPadding = with(LocalDensity.current) {
        ((widthPx.toPx() - (getAppDimens().value80dp * 2).toPx()) * 0.30f - padding.toPx() * 2).toInt()
    }
    // If nothing matches, the row starts at 0. When playbackObject is null, the first null item or
    // the first item with a null id matches instead.
    val selectedIndex = run {
        val index = list.indexOfFirst { it?.id == playbackObject?.id }
        if (index == -1) 0 else index
    }
    val paddingValues = PaddingValues(
        start = getAppDimens().value80dp,
        top = getAppDimens().value40dp,
        end = getAppDimens().value80dp,
        bottom = getAppDimens().value40dp,
    )
    // The offset is passed negated, so the selected card starts shifted away from the row's start
    // edge rather than flush with it.
    val lazyRowState = rememberTvLazyListState(
        selectedIndex,
        -visibleDownPadding,
    )
    // Remembering the wrapper hands the row the same lambda instance on every recomposition.
    val itemClick = remember { { item: BaseIdEntity -> onClick(item) } }
    // The row reports a position, and the source builds the placeholder item for it.
    val generateStubItem = remember { { position: Int -> source.generateStubItem(position) } }

    Surface(
        modifier = Modifier,
        shape = RectangleShape,
        colors = NonInteractiveSurfaceDefaults.colors(containerColor = Color.Transparent),
    ) {
        // matchParentSize makes the gradient take the size of the row content without changing how
        // the Surface is measured.
        Box(modifier = Modifier.background(playbackBackgroundBrush).matchParentSize())

        // The row height and item width both come from cardItemSize, so they always match the
        // cards drawn by content.
        StbBaseTvLazyRowPaging(
            source = source,
            dataSourceItem = content,
            clickListener = itemClick,
            lazyRowState = lazyRowState,
            contentPadding = paddingValues,
            containerSize = cardItemSize.height,
            listItemWidth = cardItemSize.width,
            onPagingEvent = generateStubItem,
            selectedIndex = selectedIndex,
            backgroundHeight = padding,
        )
    }
}
