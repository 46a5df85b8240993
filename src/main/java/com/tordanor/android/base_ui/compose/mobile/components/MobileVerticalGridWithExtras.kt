/*
 * Shows a paging source's items in a grid of adaptive columns under a header, optionally led by a
 * bundle poster cell. The outer composable turns the source's list flow into Compose state and,
 * when a bundle is given, puts the bundle stub first. It shifts page-load indices by one to match,
 * so grid positions map back to source positions. It also widens the item type to BaseIdEntity,
 * which the inner composable uses; that composable lays out the padded grid and hands items, the
 * loader, sizes and callbacks to MobileVerticalGridItemsLambda, which builds the cells.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.StateFlow

/**
 * A list screen's grid of a paging source's items under a header (name, back arrow). A bundle's
 * list starts with the bundle's poster across the grid (bundleStub, an item with the bundle's id,
 * holds its place). Each card is drawn by contentItem, told whether it is the selected item; slots
 * not loaded yet draw stubItem; clicking a card calls click.
 */
@Composable
fun <T : BaseIdEntity> MobileVerticalGridWithExtrasComponent(
    source: PagingSource<T>,
    selectedSubId: Int?,
    contentItem: @Composable (item: T, isSelected: Boolean) -> Unit,
    stubItem: T,
    cardWidth: Dp,
    click: (item: T) -> Unit,
    cardHeight: Dp,
    bundleStub: T,
    bundleItem: BundleItem?,
    bundleClick: (BundleItem) -> Unit,
    name: String,
    backClick: () -> Unit,
) {
    // The cast takes the source's list flow as lists of T, with null for slots not loaded yet;
    // keying remember on source keeps one flow per source.
    @Suppress("UNCHECKED_CAST")
    val listFlow = remember(source) { source.linkListFlow() as StateFlow<List<T?>> }
    // Seeded with the flow's current value, so the first frame already shows what is loaded before
    // collection starts.
    val items = remember(source) { mutableStateOf(listFlow.value) }
    LaunchedEffect(source) {
        // Collection lasts until the effect leaves composition or the source changes, which
        // cancels it.
        listFlow.collect { items.value = it }
    }
    val state = rememberLazyGridState()
    // Remembered per source, so the loader keeps one identity across recompositions.
    val loadPageIfNeed: (index: Int) -> Unit = remember(source) { { index: Int -> source.loadPageIfNeed(index) } }
    // The bundle's poster cell is the bundle stub placed before the items (they are shifted by one).
    val gridItems: PersistentList<BaseIdEntity?> = (if (bundleItem != null) listOf(bundleStub) + items.value else items.value)
        .toPersistentList()
    // With a bundle, grid index 0 is the poster, so index 5 asks the source for index 4 and index
    // 0 loads nothing.
    val shiftedLoad: (index: Int) -> Unit = if (bundleItem != null) {
        { index -> if (index > 0) loadPageIfNeed(index - 1) }
    } else {
        loadPageIfNeed
    }
    // A card counts as selected when its id equals selectedSubId; the cast back to T is unchecked.
    @Suppress("UNCHECKED_CAST")
    val cardContent: @Composable (item: BaseIdEntity) -> Unit = { item -> contentItem(item as T, item.id == selectedSubId) }
    @Suppress("UNCHECKED_CAST")
    val cardClick: (item: BaseIdEntity) -> Unit = { item -> click(item as T) }
    Column(modifier = Modifier.fillMaxSize()) {
        MobileBaseHeaderPart(name, backClick)
        MobileVerticalGridWithExtrasComponentContent(
            gridItems, state, shiftedLoad, stubItem, cardWidth, cardContent, cardClick, cardHeight, bundleItem, bundleClick,
        )
    }
}

/** The grid of MobileVerticalGridWithExtrasComponent: cards of cardWidth in as many columns as fit. */
@Composable
fun MobileVerticalGridWithExtrasComponentContent(
    items: PersistentList<BaseIdEntity?>,
    state: LazyGridState,
    loadPageIfNeed: (index: Int) -> Unit,
    stubItem: BaseIdEntity,
    cardWidth: Dp,
    contentItem: @Composable (item: BaseIdEntity) -> Unit,
    click: (item: BaseIdEntity) -> Unit,
    cardHeight: Dp,
    bundleItem: BundleItem?,
    bundleClick: (BundleItem) -> Unit,
) {
    val dimens = getAppDimens()
    val padding = dimens.value16dp
    // The padding in whole pixels, handed on twice as offsets for the cells.
    val offsetPx = with(LocalDensity.current) { padding.roundToPx() }
    // A gradient from clear to the screen background, handed on for the cells to draw.
    val gradientVertical = Brush.verticalGradient(listOf(Color.Transparent, getMobileAppColors().dynamicColors.background))
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Adaptive columns fit as many cells of at least cardWidth as the width allows. For
        // example, 360dp less 32dp padding with 100dp cards and 8dp gaps gives (328 + 8) / 108,
        // which is 3 columns.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(cardWidth),
            state = state,
            contentPadding = PaddingValues(padding),
            horizontalArrangement = Arrangement.spacedBy(dimens.value8dp),
            verticalArrangement = Arrangement.spacedBy(dimens.value8dp),
            content = MobileVerticalGridItemsLambda(
                items, bundleItem, stubItem, loadPageIfNeed, cardHeight, cardWidth, offsetPx, offsetPx,
                gradientVertical, bundleClick, click, contentItem, 0,
            ),
        )
    }
}
