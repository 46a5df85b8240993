/*
 * A phone screen lists the channels of a category or a bundle, using one paging source taken from
 * the list state. The source's item list is collected as state: each cell the grid draws passes
 * its index back to the source, and a new page then redraws the grid. A click on a channel builds
 * a play action and passes it through the picture-in-picture controller. A click on a bundle sends
 * a list state with that bundle's own data type. Back in the header sends OnBackAction.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.noRippleClickable
import com.tordanor.android.base_ui.compose.mobile.LocalPipModeController
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileBundleCard
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvPlayAction
import com.tordanor.android.tv_ui.presentation.TvListUiState
import com.tordanor.android.tv_ui.presentation.getHeaderString
import com.tordanor.android.tv_ui.presentation.mobile.compose.main.grid_component.MobileStreamContentCardPopulated
import kotlin.reflect.KFunction1

/**
 * The phone's channel list of a category (or of a bundle): the category's name with the back
 * arrow over the grid of its channels. A chosen channel plays in the player within this category
 * (picture-in-picture ends first); a bundle opens its own channel list.
 */
@Composable
fun MobileTvListScreen(uiState: TvListUiState.Content, onAction: KFunction1<Action, Unit>) {
    val context = LocalContext.current
    val pipModeController = LocalPipModeController.current
    val source = uiState.pagingSourceChannels
    // Collecting the flow as state makes the grid recompose each time the source publishes a new
    // list.
    val items by source.linkListFlow().collectAsState()
    // The click handler is remembered per uiState, so it is rebuilt when the state changes and
    // always carries the current category and type.
    val onItemClick = remember(uiState) {
        { item: BaseNameEntity ->
            if (item is ChannelItem) {
                // The play action names TV_LIST as where it came from, along with the state's
                // type, the channel and the selected category.
                val action = formTvPlayAction(NavigationItems.TV_LIST, uiState.state.type, item, uiState.selectedCategory)
                // The action is sent only from the controller's callback, so the controller
                // decides if it goes out. It is told whether the channel is blocked by ACL, and
                // whether its content is available given its free flag and purchase info.
                pipModeController.handleAction(action, item.channel.isBlockedByAcl, item.channel.free.isContentAvailable(item.channel.purchaseInfo)) {
                    onAction(action)
                }
            } else if (item is BundleItem) {
                // The bundle opens a list of its own through ChannelsBundleType, keeps the
                // selected category, and carries no channel.
                onAction(
                    TvAction.UpdateModelAction(
                        TvModel.GlobalTvModelState.LIST(SourceDataType.ChannelsBundleType(item)),
                        uiState.selectedCategory,
                        null,
                        null,
                        NavigationItems.TV_LIST,
                        false,
                    )
                )
            }
        }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        MobileBaseHeaderPart(
            title = getHeaderString(uiState.selectedCategory, uiState.state.type, context),
            onBack = { onAction(TvAction.OnBackAction) },
        )
        // Adaptive columns fit as many cells of at least 120dp as the width allows. For example, a
        // 360dp screen less 16dp of padding leaves 344dp, and 344 / 120 = 2.86 gives 2 columns.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(getAppDimens().value120dp),
            contentPadding = PaddingValues(getAppDimens().value8dp),
            modifier = Modifier.fillMaxSize(),
        ) {
            // A value that is not a list gives an empty grid, and entries other than
            // BaseNameEntity are dropped. Each composed index is passed to loadPageIfNeed, so
            // paging follows what the grid actually draws.
            itemsIndexed((items as? List<*>).orEmpty().filterIsInstance<BaseNameEntity>()) { index, item ->
                source.loadPageIfNeed(index)
                // Every cell is 16:9 and clickable without a ripple. Entities that are neither a
                // channel nor a bundle get no card.
                val cardModifier = Modifier.aspectRatio(16f / 9f).noRippleClickable { onItemClick(item) }
                when (item) {
                    is ChannelItem -> Column(cardModifier) { MobileStreamContentCardPopulated(item) }
                    is BundleItem -> MobileBundleCard(item, index, cardModifier)
                }
            }
        }
    }
}
