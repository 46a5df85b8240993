package com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.main

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.vod.CategoryContentItem
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBaseCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBundleCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileVodCard
import com.tordanor.android.base_ui.compose.stb.grids.common_vertical_grid.BaseRowItem

/** A row's card click: the chosen item with the row's kind and category. */
internal fun stbTvMainScreenContentItemClick(onItemClick: (BaseRowItem) -> Unit, row: CategoryContentItem): (BaseNameEntity) -> Boolean = { item ->
    onItemClick(BaseRowItem(row.category, item, row.type, row.isSubCategoryItems()))
    true
}

/** A row's "see all": the row's trailing see-all item with the row's kind and category. */
internal fun mobileTvMainRowScreenSeeAll(onItemClick: (BaseRowItem) -> Unit, row: CategoryContentItem): () -> Unit = {
    onItemClick(BaseRowItem(row.category, row.items.last(), row.type, row.isSubCategoryItems()))
}

/** A sub-category row's card. */
internal fun subCategoryContentItem(): @Composable (BaseNameEntity, Modifier) -> Unit = { item, modifier -> MobileBaseCard(item, modifier = modifier) }

/** A featured TV shows row's card. */
internal fun featuredTvShowContentItem(size: DpSize): @Composable (BaseNameEntity, Modifier) -> Unit = { item, modifier -> MobileVodCard(item, size, modifier) }

/** A TV show bundles row's card. */
internal fun tvShowBundleContentItem(): @Composable (BaseNameEntity, Modifier) -> Unit = { item, modifier ->
    if (item is BundleItem) MobileBundleCard(item, modifier = modifier)
}

/** A TV shows list row's card. */
internal fun movieListContentItem(size: DpSize): @Composable (BaseNameEntity, Modifier) -> Unit = { item, modifier -> MobileVodCard(item, size, modifier) }
