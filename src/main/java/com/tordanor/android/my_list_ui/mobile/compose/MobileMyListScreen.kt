/*
 * Draws the mobile my list screen from the view model's state: a progress indicator while loading,
 * the default no-content view when empty, and otherwise a vertical list of rows. For content, the
 * view model's onAction is wrapped in one click handler. That handler is cast to the
 * seven-argument item click and passed to click builders for each kind, and each builder yields an
 * (item, type) click. The remembered row and item become the starting scroll positions of the
 * outer list and of that row, and the rows content hands every row to one row-content lambda.
 */
package com.tordanor.android.my_list_ui.mobile.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_ui.compose.common.getAppDimens
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.mobile.components.MobileNoContentDefault
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.StbMainScreenLiveEventsItemClick
import com.tordanor.android.my_list_ui.mobile.MobileMyListViewModel
import com.tordanor.android.my_list_ui.stb.compose.MyListUiStateMain
import com.tordanor.android.my_list_ui.stb.compose.formMyListChannelClick
import com.tordanor.android.my_list_ui.stb.compose.formMyListMovieClick

/**
 * The mobile my list screen: the account's rows (favourite and purchased movies, TV shows,
 * channels, purchased live events); an item opens its screen through the my list use case.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun MobileMyListScreen(viewModel: MobileMyListViewModel) {
    // Remembered per view model, so the same bound reference is kept across recompositions instead
    // of a new one each time.
    val onAction = remember(viewModel) { viewModel::onAction }
    val context = LocalContext.current
    val dialogManager = LocalDialogManager.current
    // Created before the state switch, at a fixed call position, so the outer scroll state
    // survives the screen moving between loading, empty and content.
    val state = rememberLazyListState()
    // Sets the bottom bar's visibility to true on every composition of this screen.
    LocalBottomBarController.current.ChangeCurrentVisibility(true)

    when (val uiState = viewModel.uiState.value) {
        is MyListUiStateMain.Loading -> MobileCircularProgress()
        is MyListUiStateMain.Empty -> MobileNoContentDefault(showBackButton = false, isMainScreen = true)
        is MyListUiStateMain.Content -> {
            // Rebuilt only when the dialog manager changes; the onAction it captures is the one
            // current at that time.
            val onClick = remember(dialogManager) { MobileMyListClickHandler(dialogManager, onAction) }
            // The cast gives the handler the seven-argument shape the movie and channel builders
            // expect: action, ACL block, availability, name, price settings, item and lock flag.
            val itemClick = onClick as (Action, Boolean, Boolean, String?, List<*>?, BaseNameEntity, Boolean) -> Unit
            // Movie clicks need the context to form the details action; keyed on onClick so they
            // are rebuilt only along with the handler.
            val movieItemClick = remember(onClick) { formMyListMovieClick(context, itemClick) }
            val tvItemClick = remember(onClick) { formMyListChannelClick(itemClick) }
            val tvShowItemClick: (BaseNameEntity, SourceDataType) -> Unit = remember(onClick) {
                // TV show clicks go through the shared live events item click, over the same
                // handler cast to a form whose last parameter is a SourceDataType.
                val click = StbMainScreenLiveEventsItemClick(
                    onClick as (Action, Boolean, Boolean, String?, List<*>?, BaseNameEntity, SourceDataType) -> Unit,
                    2,
                )
                // That click takes the type first, so this adapter swaps the arguments into the
                // (item, type) order the rows call with.
                val byItem: (BaseNameEntity, SourceDataType) -> Unit = { item, type -> click(type, item) }
                byItem
            }
            val liveEventsItemClick = remember(onClick) { MobileMyListLiveEventsItemClick(onClick) }

            // indexOfFirst gives -1 when no row's type matches, and coerceAtLeast turns that into
            // 0, the first row. For example, a selection on the third row gives 2, and no match
            // gives 0.
            val rowPosition = uiState.data.indexOfFirst { it.type == uiState.selectedType }.coerceAtLeast(0)
            // The position is found by id inside the chosen row, and no match (-1) becomes 0. An
            // empty data list or a row with null children also gives 0.
            val insidePosition = uiState.data.getOrNull(rowPosition)?.children
                ?.indexOfFirst { it.id == uiState.subItem?.id }?.coerceAtLeast(0) ?: 0
            MobileMyListScreenVerticalRowsContent(
                liveEventsItemClick = liveEventsItemClick,
                movieItemClick = movieItemClick,
                tvItemClick = tvItemClick,
                tvShowItemClick = tvShowItemClick,
                initialRowPosition = rowPosition,
                initialInsideRowPosition = insidePosition,
                gridContent = ListDto(uiState.data),
                state = state,
            )
        }
    }
}

/**
 * The my list rows, one under the other, each drawn by the my list row content (its kind's title
 * over a row of its kind's cards); a card's click goes to the click of its row's kind.
 */
@Composable
fun MobileMyListScreenVerticalRowsContent(
    liveEventsItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    movieItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    tvItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    tvShowItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    initialRowPosition: Int,
    initialInsideRowPosition: Int,
    gridContent: ListDto<CommonRowsDataModel>,
    state: LazyListState,
) {
    // One lambda draws every row; it is rebuilt only when one of the four kind clicks changes.
    val rowContent = remember(tvShowItemClick, movieItemClick, tvItemClick, liveEventsItemClick) {
        MobileMyListRowContentItemSourceLambda(tvShowItemClick, movieItemClick, tvItemClick, liveEventsItemClick)
    }
    // A single remembered empty action is shared as every row's see-all, so invoking it does
    // nothing.
    val noSeeAll = remember { {} }
    LazyColumn(state = state, modifier = Modifier.fillMaxSize()) {
        itemsIndexed(gridContent.data) { rowIndex, row ->
            val rowState = rememberLazyListState(if (rowIndex == initialRowPosition) initialInsideRowPosition else 0)
            Box(modifier = Modifier.padding(bottom = getAppDimens().value16dp)) {
                rowContent(row, rowState, Dp.Infinity, noSeeAll)
            }
        }
    }
}
