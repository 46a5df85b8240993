/*
 * Shows a paged VOD source as a six-column TV grid with a header, starting on the requested item.
 * The item list, selected id and start index are computed once and seed both the list screen state
 * and the grid's scroll position. Clicks pass through CategoryClickHandler to onActionFunc. The
 * header shows the bundle carried by the source type, if there is one.
 */
package com.tordanor.android.vod_ui.presentation.stb.common.list

import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.tv.foundation.lazy.grid.rememberTvLazyGridState

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.Vod
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenVerticalGridNew
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.rememberedListScreenState

import kotlin.reflect.KFunction1

@Composable
fun StbVodListVerticalGrid(
    mainCategory: BaseCategory,
    currentType: SourceDataType,
    sourceData: PagingSource<*>,
    initSelectedItemId: Int?,
    onActionFunc: KFunction1<Action, Unit>,
    headerName: String,
    currentNavigationItems: NavigationItems,
    onExternalKeyEvents: (keyEvent: KeyEvent) -> Boolean,
    subCategory: BaseCategory,
) {
    // This remember has no keys, so the list and the selection values below are read only on first
    // composition; later changes to sourceData or initSelectedItemId do not reset them.
    val items = remember { sourceData.getDataList() }
    // With no requested id, this falls back to the first item's id, then to 0 for an empty list.
    // For example, a null id with items 7 and 9 gives 7.
    val initSelectedItem = remember { initSelectedItemId ?: items.firstOrNull()?.id ?: 0 }
    val initSelectedIndex = remember {
        // An id of -1, the id given to the empty card, starts at index 0.
        if (initSelectedItem != -1 && items != null) {
            // An id missing from the list also gives index 0. For example, id 9 among ids 7, 9 and
            // 4 gives index 1.
            items.indexOfFirst { it?.id == initSelectedItem }.let { if (it == -1) 0 else it }
        } else {
            0
        }
    }
    // The same index also sets the grid's first visible item below, so focus and scroll start on
    // the same item.
    val listScreenState = rememberedListScreenState(initSelectedIndex)

    // Only the two bundle source types give a header item. Its name replaces headerName, and
    // InfoContent receives this state.
    val selectedBundleItem = remember {
        mutableStateOf(
            when (currentType) {
                is SourceDataType.TvShowBundleType -> currentType.bundleItem
                is SourceDataType.MovieBundleType -> currentType.bundleItem
                else -> null
            },
        )
    }

    val context = LocalContext.current
    // The action the clicked item forms goes to onActionFunc.
    val actHandler: (Action) -> Unit =
        remember { { action -> onActionFunc.invoke(action) } }
    // The placeholder card has id -1 and isEmptyItem set. Its kind follows the main category:
    // TvShow for a TvShowCategory, Movie for anything else.
    val emptyVodItem: Vod = remember {
        when (mainCategory) {
            is TvShowCategory -> TvShow(name = "", id = -1, isFavorite = false, free = false, isEmptyItem = true)
            else -> Movie(id = -1, name = "", isFavorite = false, free = false, isEmptyItem = true)
        }
    }
    // The handler is built once, so it keeps the category, navigation items and type from first
    // composition.
    val onItemClick = remember { CategoryClickHandler(mainCategory, context, currentNavigationItems, currentType, subCategory, actHandler) }

    val configuration = LocalConfiguration.current
    // The screen height in dp sets the card size.
    val height = configuration.screenHeightDp

    // Card size and card content always use the MoviesLastAddedType rules, whatever currentType
    // is.
    val cardSize = getStbCardSizeByType(SourceDataType.MoviesLastAddedType, height)
    val gridState = rememberTvLazyGridState(initialFirstVisibleItemIndex = initSelectedIndex)

    // Each card counts as selected exactly when it has focus, and the grid gets its cell width and
    // height from cardSize.
    StbBaseListScreenVerticalGridNew(
        source = sourceData,
        initSelectedItemId = initSelectedItem,
        headerText = selectedBundleItem.value?.name ?: headerName,
        emptyListItem = emptyVodItem,
        onItemClick = onItemClick,
        gridState = gridState,
        card = { item, modifier, interactionSource, _, _, _ ->
            val isFocused = interactionSource.collectIsFocusedAsState().value
            CardContentItem(
                modifier = modifier,
                isSelected = isFocused,
                isFocused = isFocused,
                data = item,
                uiCardSize = cardSize,
                currentDataType = SourceDataType.MoviesLastAddedType,
            )
        },
        cardWidth = cardSize.width,
        cardHeight = cardSize.height,
        headerContent = { _, _ ->
            InfoContent(selectedBundleItem, onActionFunc)
        },
        stateListener = listScreenState,
        modifier = Modifier,
        onExternalKeyEvents = onExternalKeyEvents,
        columnsCount = 6,
        // Only a selected bundle without purchase info needs the subscribe text
        isNeedSubscribeText = selectedBundleItem.value != null && selectedBundleItem.value?.purchaseInfo == null,
        isNeedUpdateItemsCountAfterNewListApply = true,
    )
}
