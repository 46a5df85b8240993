/*
 * Turns the content-grid UI state into the PageParams for the main mobile TV grid.
 * formPageParamsState picks Ignore, Loading, Empty or Content from three facts: whether a paging
 * source exists, whether data is ready, and whether the source matches the selected category. It
 * then adds flags. Content also carries the grid scroll state and callbacks that send TvActions
 * through onActionFunc.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.main.grid_component

import androidx.compose.foundation.lazy.grid.LazyGridState

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getBundleTvCategory
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_ui.compose.mobile.PipModeController
import com.tordanor.android.tv_ui.presentation.TvMainUiState

import kotlin.reflect.KFunction1

fun formPageParamsState(
    uiState: TvMainUiState.ContentGridType,
    pipController: PipModeController,
    onActionFunc: KFunction1<TvAction, Unit>,
    currentNavigationItems: NavigationItems,
    isDataReady: Boolean
): PageParams {
    val pagingSourceChannels = uiState.pagingSourceChannels
    // Global loading means there is no paging source yet and data is not ready. It is checked
    // first, so it wins over every other case and yields Ignore.
    val isGlobalLoading = pagingSourceChannels == null && !isDataReady
    val selectedCategory = uiState.selectedCategory

    // For the bundle category with no paging source, the special id falls back to 0L before it is
    // compared with the bundle type id.
    val gridContent = when {
        isGlobalLoading -> TvGridContent.Ignore
        // Keep loading until the paging source belongs to the selected category
        // (for the bundle category: until it is the bundle source).
        !((pagingSourceChannels != null && pagingSourceChannels.specialId() == selectedCategory.id) || selectedCategory.id == getBundleTvCategory().id) ||
                (selectedCategory.id == getBundleTvCategory().id &&
                        (pagingSourceChannels?.specialId()?.toLong() ?: 0L) != SourceDataType.ChannelsBundleType().typeId) ->
            TvGridContent.Loading(selectedCategory.id)
        pagingSourceChannels != null && pagingSourceChannels.isEmpty -> TvGridContent.Empty(pagingSourceChannels.getIdentityKey(), selectedCategory.id)
        pagingSourceChannels != null && !pagingSourceChannels.isEmpty -> {
            // indexOfFirst gives -1 when no item matches the selected channel, and the grid state
            // turns that into index 0. A null data list gives index 0 and an empty data list.
            val selectedIndex = pagingSourceChannels.getDataList()?.indexOfFirst { it?.id == uiState.selectedChannel?.id } ?: 0
            // A new LazyGridState is built on every call, opening scrolled to the selected channel
            // with no offset.
            TvGridContent.Content(
                id = pagingSourceChannels.getIdentityKey(),
                data = pagingSourceChannels.getDataList() ?: listOf(),
                gridState = LazyGridState(
                    firstVisibleItemIndex = if (selectedIndex != -1) selectedIndex else 0,
                    firstVisibleItemScrollOffset = 0
                ),
                loadPageIfNeed = { index -> loadPageIfNeedLambda(uiState)(index) },
                channelClick = { item -> channelClickLambda(uiState, pipController, onActionFunc, currentNavigationItems)(item) },
                bundleClick = { item ->
                    onActionFunc(
                        TvAction.UpdateModelAction(
                            TvModel.GlobalTvModelState.LIST(SourceDataType.ChannelsBundleType(item)),
                            selectedCategory,
                            null,
                            null,
                            currentNavigationItems,
                            false
                        )
                    )
                },
            )
        }
        else -> TvGridContent.Loading(selectedCategory.id)
    }

    // isLoaded turns true as soon as data is ready or a paging source exists, even while
    // gridContent is still Loading.
    return PageParams(
        isGlobalLoading = isGlobalLoading,
        gridContent = gridContent,
        selectedCategory = selectedCategory,
        isBundles = selectedCategory.id == getBundleTvCategory().id,
        isLoaded = isDataReady || pagingSourceChannels != null
    )
}
