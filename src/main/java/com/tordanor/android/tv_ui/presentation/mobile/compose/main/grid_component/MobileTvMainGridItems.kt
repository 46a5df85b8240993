/*
 * Pieces of the phone's TV main grid. Two factories turn the grid state into its paging callback
 * and its channel-click handler. The category row, the channel card and the bundle card draw the
 * grid's parts. The click handler sends a live-player action with the selected category and the
 * chosen channel, but only through the picture-in-picture controller. The paging callback does
 * nothing when the state has no channel source.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.main.grid_component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.PipModeController
import com.tordanor.android.base_ui.compose.mobile.components.MobileCategoriesRowItems
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.tv_ui.presentation.TvMainUiState
import kotlinx.collections.immutable.PersistentList
import kotlin.reflect.KFunction1

/** Asks for the page of the grid's channel at an index when it is not loaded yet. */
internal fun loadPageIfNeedLambda(uiState: TvMainUiState.ContentGridType): (Int) -> Unit = { index ->
    uiState.pagingSourceChannels?.loadPageIfNeed(index)
}

/**
 * A channel chosen in the grid plays in the player within the chosen category; a channel that will
 * play ends picture-in-picture first.
 */
internal fun channelClickLambda(
    uiState: TvMainUiState.ContentGridType,
    pipController: PipModeController,
    onActionFunc: KFunction1<TvAction, Unit>,
    currentNavigationItems: NavigationItems,
): (ChannelItem) -> Unit = { item ->
    val action = TvAction.UpdateModelAction(
        TvModel.GlobalTvModelState.PLAYER(TvModel.PlayerModState.LIVE, SourceDataType.DefaultType),
        uiState.selectedCategory,
        item,
        null,
        currentNavigationItems,
        false
    )
    pipController.handleAction(action, item.channel.isBlockedByAcl, item.channel.free.isContentAvailable(item.channel.purchaseInfo)) {
        // The action is sent only if the controller runs this callback. The navigation origin
        // comes from the caller, so the same handler serves more than one screen.
        onActionFunc(action)
    }
}

/** The categories above the channel grid; the one with [selectedId] is marked. */
@Composable
fun MobileCategoriesRow(
    modifier: Modifier,
    categories: PersistentList<TvCategory>,
    selectedId: Int,
    onClick: (TvCategory) -> Unit,
) {
    // The row's items are rebuilt only when the categories or the selection change. The list is
    // passed as base categories, and each click is cast back to TvCategory; this holds because the
    // row is built only from TV categories.
    val items = remember(categories, selectedId) {
        MobileCategoriesRowItems(categories as PersistentList<BaseCategory>, selectedId) { onClick(it as TvCategory) }
    }
    // The row has 16dp of padding at each end and 8dp between items.
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = getAppDimens().value16dp),
        horizontalArrangement = Arrangement.spacedBy(getAppDimens().value8dp),
    ) {
        // Each of the categories' indexes draws the remembered items with this item scope and that
        // index.
        items(categories.size) { index -> items(this, index, currentComposer, 0) }
    }
}

/** A channel's card in the grid: its logo, with its name under it. */
@Composable
fun MobileStreamContentCardPopulated(item: ChannelItem) {
    // The card fills its grid cell inside 8dp of padding, with the logo and the name centred.
    Column(
        modifier = Modifier.fillMaxSize().padding(getAppDimens().value8dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        val logoUrl = item.channel.logoUrl
        // A null or empty URL draws no logo, so the name stands alone in the centre. weight(1f)
        // gives the logo the height left over after the name's line.
        if (!logoUrl.isNullOrEmpty()) {
            // Remembering the DTO per URL keeps the same object across recompositions until the
            // URL changes.
            ImageCoilComponent(modifier = Modifier.weight(1f).fillMaxWidth(), logoUrl = remember(logoUrl) { LogoUrlDto(logoUrl) })
        }
        // A null name shows as empty text, kept to one line and cut with an ellipsis.
        Text(text = item.name ?: "", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** A bundle's card in the grid of the bundles category: its name. */
@Composable
fun MobileStreamBundleContentCard(item: BundleItem, index: Int) {
    // The bundle's name is centred in the cell, on up to two lines, with an ellipsis if it runs
    // over.
    Box(modifier = Modifier.fillMaxSize().padding(getAppDimens().value8dp), contentAlignment = Alignment.Center) {
        Text(text = item.name ?: "", maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}
