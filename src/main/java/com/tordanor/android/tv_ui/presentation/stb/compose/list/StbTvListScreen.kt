/*
 * Builds the set-top-box TV channel list screen as a full-size box holding a page indicator, the
 * channel grid, a loading shimmer and a quick channel switch overlay. The shimmer and paging
 * controllers, the grid state and a focus requester are created here. They are handed both to the
 * parent modifier and to the children, so all of them act on the same objects. The starting grid
 * position is the selected channel's index, or the first channel's, and is resolved once when the
 * screen first composes.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.tv.foundation.lazy.grid.rememberTvLazyGridState
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_ui.compose.stb.StbQCSController
import com.tordanor.android.base_ui.compose.stb.StbQCSScreen
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvPlayAction
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.rememberedListScreenState
import com.tordanor.android.tv_ui.presentation.TvListUiState
import com.tordanor.android.tv_ui.presentation.getHeaderString
import com.tordanor.android.tv_ui.presentation.stb.compose.list.page_indicator.rememberPageIndicatorController
import com.tordanor.android.tv_ui.presentation.stb.compose.list.shimmer.StbTvMainScreenShimmer
import com.tordanor.android.tv_ui.presentation.stb.compose.list.shimmer.rememberShimmerController
import kotlin.reflect.KFunction1

@Composable
internal fun StbTvListScreenContent(
    onActionFunc: KFunction1<Action, Unit>,
    currentNavigation: NavigationItems,
    startPosition: Int,
    qcsController: StbQCSController,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
    uiState: TvListUiState.Content,
) {
    val shimmerController = rememberShimmerController()
    // A missing data list counts as zero items for the page indicator.
    val tvItemsCount = uiState.pagingSourceChannels.getDataList()?.size ?: 0

    val indicatorController = rememberPageIndicatorController(
        itemCount = tvItemsCount,
        pageSize = uiState.pagingSourceChannels.pageSize,
        startPosition = startPosition
    )

    val pageIndicatorRequester: FocusRequester = remember { FocusRequester() }
    // remember has no keys, so this list is captured once, and later changes to the paging source
    // do not update it or the values derived from it.
    val allChannels = remember { uiState.pagingSourceChannels.getDataList() }
    // Falls back to the first channel's id when nothing is selected, then to 0 when there is also
    // no data.
    val defaultCHId = remember {
        uiState.selectedChannel?.id
            ?: allChannels.firstOrNull()?.id ?: 0
    }

    val defaultCHPosition = remember {
        // A null list gives position 0; otherwise this is the index of the first channel whose id
        // equals the default id.
        allChannels?.indexOfFirst { it?.id == defaultCHId } ?: 0
    }

    // The grid and the screen listener start at the same position, so the initial scroll and the
    // initial selection agree.
    val state = rememberTvLazyGridState(defaultCHPosition)
    val screenListener =
        rememberedListScreenState(defaultCHPosition)
    val localFocusManager = LocalFocusManager.current

    // Built once from the listener and focus manager, then shared by the page indicator and by the
    // QCS screen as its currentPage.
    val focusAction = remember {
        stbTvListContentFocusAction(
            screenListener,
            localFocusManager
        )
    }

    // Quick channel switch results always play under TV_LIST navigation with the all-channels
    // category, whatever category the list shows. The pair's second element is cast to
    // ChannelItem.
    val onQCSSuccessAction: (Pair<*, *>) -> Unit = remember {
        {
            onActionFunc.invoke(
                formTvPlayAction(
                    identification = NavigationItems.TV_LIST,
                    type = SourceDataType.DefaultType,
                    item = it.second as ChannelItem,
                    category = getAllTvCategory()
                )
            )
        }
    }

    // A chosen channel plays within the list's category and type.
    val onChannelClick: (BaseNameEntity, SourceDataType, TvCategory) -> Unit = remember {
        { item, type, category ->
            onActionFunc.invoke(formTvPlayAction(currentNavigation, type, item as ChannelItem, category))
        }
    }

    // Rebuilt only when a different QCS controller is passed in.
    val qcsScreenKeyAction = remember(qcsController) { qcsController.stbQCSScreenAction() }

    // Receives the same grid state, controllers, page size, listener and focus requester that the
    // children use.
    val finalModifier = stbTvListParentModifier(
        Modifier
            .onKeyEvent(onKeyEvent = qcsScreenKeyAction)
            .fillMaxSize(),
        state,
        shimmerController,
        indicatorController,
        uiState.pagingSourceChannels.pageSize,
        screenListener,
        pageIndicatorRequester
    )

    // Box draws later children on top, so the shimmer and the QCS overlay sit above the grid and
    // the indicator.
    Box(modifier = finalModifier, contentAlignment = Alignment.TopStart) {
        StbTvPageIndicatorComponent(
            indicatorController,
            focusAction,
            Modifier.align(Alignment.CenterEnd),
            onExternalKeyEvents,
            pageIndicatorRequester
        )

        // The grid marks defaultCHId as selected and sends clicks through onChannelClick.
        StbTvListVerticalGrid(
            sourceData = uiState.pagingSourceChannels,
            selectedSubId = defaultCHId,
            onActionFunc = onChannelClick,
            currentCategory = uiState.selectedCategory,
            currentType = uiState.state.type,
            headerName = getHeaderString(
                uiState.selectedCategory,
                uiState.state.type,
                LocalContext.current
            ),
            currentNavigationItems = currentNavigation,
            listState = state,
            screenStateListener = screenListener,
            shimmerController = shimmerController,
            onExternalKeyEvents = onExternalKeyEvents
        )

        StbTvMainScreenShimmer(
            modifier = Modifier.align(Alignment.Center),
            shimmerController = shimmerController
        )

        StbQCSScreen(
            currentPage = focusAction,
            qcsController = qcsController,
            clickAction = onQCSSuccessAction
        )
    }
}
