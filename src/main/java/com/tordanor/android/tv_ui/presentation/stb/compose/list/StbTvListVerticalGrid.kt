/*
 * Renders a paged list of TV entities as a four-column grid by handing remembered lambdas, a
 * placeholder item and a computed card size to StbBaseListScreenVerticalGridNew, which handles
 * paging, the initial selection and key handling. When currentType is a channel bundle, the header
 * shows the bundle name and a StbBundleHeader, and the shared grid is told whether to show
 * subscription text. Item clicks go back through onActionFunc with the current type and category.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose.list

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.tv.foundation.lazy.grid.TvLazyGridState
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.stb.cards.StbChannelTypeCardNew1
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenVerticalGridNew
import com.tordanor.android.tv_ui.presentation.stb.compose.list.shimmer.ShimmerController
import com.tordanor.android.tv_ui.presentation.stb.compose.list.shimmer.shimmer
import kotlin.reflect.KFunction3

@Composable
fun StbTvListVerticalGrid(
    sourceData: PagingSource<BaseNameEntity>,
    selectedSubId: Int,
    onActionFunc: (BaseNameEntity, SourceDataType, TvCategory) -> Unit,
    currentCategory: TvCategory,
    currentType: SourceDataType,
    headerName: String,
    currentNavigationItems: NavigationItems,
    listState: TvLazyGridState,
    screenStateListener: StbBaseListScreenStateListener,
    shimmerController: ShimmerController,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
) {
    // Placeholder passed as emptyListItem; it is remembered so onItemClick can compare against
    // this same instance and ignore clicks on it.
    val holder = remember {
        ChannelItem(
            epgProgrammes = null,
            channel = BaseChannel(name = "", id = -1, isBlockedByAcl = false),
            currentProgramme = null
        )
    }
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // The size is always taken for the favorite-channel type whatever currentType is, and because
    // remember has no keys it is computed once from the first screen height.
    val cardSize = remember { getStbCardSizeByType(SourceDataType.TvChannelFavoriteType, screenHeightDp) }

    // Reads listState when called rather than when created, so cards get the live scroll state
    // without this function recomposing.
    val isScrollActive: () -> Boolean = remember {
        { listState.isScrollInProgress }
    }

    // Computed only on the first composition, since remember has no keys; a later change of
    // currentType or headerName does not update the bundle or title.
    val currentBundle = remember { if (currentType is SourceDataType.ChannelsBundleType) currentType.bundleItem else null }
    val titleBundle = remember {
        currentBundle?.name ?: headerName
    }

    val onClick: (BaseNameEntity, SourceDataType, TvCategory) -> Unit = remember {
        { item, type, category -> onActionFunc(item, type, category) }
    }
    // Drops clicks on the placeholder holder and forwards every other item with the captured
    // currentType and currentCategory.
    val onItemClick: (BaseNameEntity) -> Unit = remember {
        { item ->
            if (item != holder) {
                onClick(item, currentType, currentCategory)
            }
        }
    }
    // Emits nothing for non-bundle types; the FocusRequester argument is ignored.
    val contentUnit: @Composable (Modifier, FocusRequester) -> Unit = remember {
        { unitModifier, _ ->
            if (currentBundle != null) {
                StbBundleHeader(bundleItem = currentBundle, onAction = onActionFunc, modifier = unitModifier)
            }
        }
    }

    // Only the entity, focus modifier and interaction source are used; the focus requester, icon
    // placeholder and trailing Int are ignored.
    val contentItem: @Composable (BaseNameEntity, Modifier, MutableInteractionSource, FocusRequester, @Composable () -> Unit, Int) -> Unit = remember {
        { entityItem, focusModifier, interactionSource, _, iconPlaceholder, _ ->
            StbChannelTypeCardNew1(
                isGrid = true,
                item = entityItem,
                source = interactionSource,
                modifier = focusModifier,
                isScrollActive = isScrollActive,
                cardSize = cardSize
            )
        }
    }

    // Applies the shimmer driven by shimmerController and stops the grid container itself from
    // taking focus.
    val shimmerModifier = Modifier
        .shimmer(shimmerController)
        .focusProperties { canFocus = false }

    // Subscription text is requested only for a bundle whose purchaseInfo is null.
    StbBaseListScreenVerticalGridNew(source = sourceData, initSelectedItemId = selectedSubId,
        headerText = titleBundle, emptyListItem = holder,
        onItemClick = onItemClick, gridState = listState,
        card = contentItem, cardWidth = cardSize.width, cardHeight = cardSize.height,
        headerContent = contentUnit,
        stateListener = screenStateListener,
        modifier = shimmerModifier,
        onExternalKeyEvents = onExternalKeyEvents,
        columnsCount = 4,
        isNeedSubscribeText = currentBundle != null && currentBundle.purchaseInfo == null,
        isNeedUpdateItemsCountAfterNewListApply = false)
}
