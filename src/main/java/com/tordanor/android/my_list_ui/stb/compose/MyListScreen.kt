/*
 * Draws the STB my list screen from the view model's state: a skeleton while loading, the default
 * no-content view when empty, and otherwise the rows grid. For content, two MyListOnClickHandler
 * instances share the dialog manager and onAction, and formMyListItemClick sends each item click
 * to one of them by its flags. The movie and channel builders turn a row's (item, type) into a
 * MyListAction.SelectAction plus those flags; they are internal, and the mobile screen reuses
 * them. The remembered selection sets the starting row and item. StbMyListMainScreenVerticalGrid
 * then passes the rows, the clicks for each kind and a focus requester to the shared STB rows
 * content.
 */
package com.tordanor.android.my_list_ui.stb.compose

import com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows.rememberStbRowDimensions
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getAllMovieCategory
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.StbNoContentDefault
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsAction
import com.tordanor.android.base_ui.compose.stb.action_helpers.formTvPlayAction
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.compose.stb.skeleton.StbSkeletonBaseMainScreen
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.StbMainScreenLiveEventsItemClick
import androidx.compose.ui.platform.LocalConfiguration
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_ui.compose.stb.StbBaseMainMinaScreenContent
import com.tordanor.android.base_ui.compose.stb.base_rows.mina_based_vertical_row.StbVerticalRowsContentItemParams
import com.tordanor.android.base_ui.compose.stb.rows.StbRowsBasePreviewItem
import com.tordanor.android.base_ui.global_search.compose.SearchRowsSource
import kotlin.reflect.KFunction
import com.tordanor.android.my_list_core.MyListAction
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel

/**
 * The STB my list screen: the account's rows (favourite and purchased movies, TV shows, channels,
 * purchased live events); an item opens its screen through the my list use case.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun StbMyListScreen(viewModel: StbMyListViewModel) {
    // Remembered per view model so the same bound reference survives recomposition.
    val onAction = remember(viewModel) { viewModel::onAction }
    val context = LocalContext.current
    val dialogManager = LocalDialogManager.current
    // Sets the nav bar's default visibility to true on every composition of this screen.
    LocalNavBarController.current.updateBarDefaultVisibility(true)
    // One focus requester for the screen's lifetime, handed down to the rows content.
    val gridRequester = remember { FocusRequester() }
    // Returns false for every key event; it is remembered so the grid gets the same instance each
    // time.
    val onExternalKeyEvents: (KeyEvent) -> Boolean = remember { { false } }

    when (val uiState = viewModel.uiState.value) {
        is MyListUiStateMain.Loading -> StbSkeletonBaseMainScreen()
        is MyListUiStateMain.Empty -> StbNoContentDefault()
        is MyListUiStateMain.Content -> {
            // The popup handler (ACL, unavailable) and the locked-content handler of the rows' clicks.
            val popupClick = remember(dialogManager) { MyListOnClickHandler(dialogManager, onAction, 0) }
            // This handler has the same dialog manager and onAction as popupClick; only the third
            // argument differs.
            val lockedClick = remember(dialogManager) { MyListOnClickHandler(dialogManager, onAction, 1) }
            // Keyed on dialogManager like both handlers, so the router is rebuilt together with
            // them.
            val itemClick = remember(dialogManager) { formMyListItemClick(dialogManager, popupClick, lockedClick) }
            // The kind clicks are keyed on itemClick, so they follow a rebuilt router.
            val movieItemClick = remember(itemClick) { formMyListMovieClick(context, itemClick) }
            val tvItemClick = remember(itemClick) { formMyListChannelClick(itemClick) }
            val tvShowItemClick: (BaseNameEntity, SourceDataType) -> Unit = remember(itemClick) {
                // TV shows go through the shared live events item click over the router, with the
                // router cast to the form whose last parameter is a SourceDataType.
                val click = StbMainScreenLiveEventsItemClick(
                    itemClick as (Action, Boolean, Boolean, String?, List<*>?, BaseNameEntity, SourceDataType) -> Unit,
                    2,
                )
                // The shared click takes the type first; this adapter restores the (item, type)
                // order the rows call with.
                val byItem: (BaseNameEntity, SourceDataType) -> Unit = { item, type -> click(type, item) }
                byItem
            }
            // Live event clicks are built directly on the popup handler and skip the flag router.
            val liveEventsItemClick = remember(popupClick) { LiveEventsItemClick(popupClick) }

            // No matching row type gives -1, and coerceAtLeast turns that into the first row. The
            // item's position inside that row is found by id in the same way, and it falls back to
            // 0.
            val rowPosition = uiState.data.indexOfFirst { it.type == uiState.selectedType }.coerceAtLeast(0)
            val insidePosition = uiState.data.getOrNull(rowPosition)?.children
                ?.indexOfFirst { it.id == uiState.subItem?.id }?.coerceAtLeast(0) ?: 0
            // The grid takes the inside position before the row position, the reverse order of the
            // mobile rows content.
            StbMyListMainScreenVerticalGrid(
                onExternalKeyEvents,
                movieItemClick,
                tvItemClick,
                tvShowItemClick,
                insidePosition,
                rowPosition,
                gridRequester,
                ListDto(uiState.data),
                liveEventsItemClick,
            )
        }
    }
}

/**
 * A row item's click with its flags: an ACL block or unavailable content shows the popup, a locked
 * item asks for the PIN, anything else runs the action.
 */
@Suppress("UNCHECKED_CAST")
private fun formMyListItemClick(
    dialogManager: DialogManager,
    popupClick: MyListOnClickHandler,
    lockedClick: MyListOnClickHandler,
): (Action, Boolean, Boolean, String?, List<*>?, BaseNameEntity, Boolean) -> Unit =
    { action, isBlockedByAcl, isContentAvailable, name, priceSettings, item, isLocked ->
        when {
            // An ACL block or unavailable content wins over the lock. The popup handler gets the
            // action with false for both flags, plus the name and price settings, and the lock
            // flag and item are dropped. So a locked movie that is also blocked shows the popup.
            // Otherwise the locked handler gets the action, the lock flag and the item.
            isBlockedByAcl || !isContentAvailable -> popupClick(action, false, false, name, priceSettings)
            else -> lockedClick(action, isLocked, item)
        }
    }

/** A favourite or purchased movie opens its details. */
internal fun formMyListMovieClick(
    context: Context,
    onClick: (Action, Boolean, Boolean, String?, List<*>?, BaseNameEntity, Boolean) -> Unit,
): (BaseNameEntity, SourceDataType) -> Unit = { item, type ->
    if (item is Movie) {
        // The all-movies category is passed as both category arguments of the details action.
        val category = getAllMovieCategory()
        // The action carries the row type and item, the details action, and
        // NavigationItems.MOVIE_PREVIEW.
        val action = MyListAction.SelectAction(
            type,
            item,
            formMovieDetailsAction(context, NavigationItems.MY_LIST_MAIN, type, item, category, category, false),
            NavigationItems.MOVIE_PREVIEW,
        )
        // Availability is computed with true as the receiver, where channels use their free flag;
        // the movie's own isLocked is passed on.
        onClick(action, item.isBlockedByAcl, true.isContentAvailable(item.purchaseInfo), item.name, item.priceSettings, item, item.isLocked)
    }
}

/** A favourite or purchased channel plays. */
internal fun formMyListChannelClick(
    onClick: (Action, Boolean, Boolean, String?, List<*>?, BaseNameEntity, Boolean) -> Unit,
): (BaseNameEntity, SourceDataType) -> Unit = { item, type ->
    if (item is ChannelItem) {
        // This mirrors the movie action, but it uses the TV play action with the all-TV category
        // and NavigationItems.TV_PLAYER.
        val action = MyListAction.SelectAction(
            type,
            item,
            formTvPlayAction(NavigationItems.MY_LIST_MAIN, type, item, getAllTvCategory()),
            NavigationItems.TV_PLAYER,
        )
        // The ACL block, availability, name and price all come from the inner channel, and the
        // lock flag is always false for channels.
        onClick(
            action,
            item.channel.isBlockedByAcl,
            item.channel.free.isContentAvailable(item.channel.purchaseInfo),
            item.channel.name,
            item.channel.priceSettings,
            item,
            false,
        )
    }
}

/**
 * The my list rows on the STB rows screen, each drawn by the my list row content (its kind's
 * cards); a card's OK goes to the click of its row's kind (movies, TV shows, channels, live events).
 */
@Composable
fun StbMyListMainScreenVerticalGrid(
    onExternalKeyEvents: Function1<*, *>,
    rememberMovieItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    rememberTvItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    rememberTvShowItemClick: (BaseNameEntity, SourceDataType) -> Unit,
    initialInsideRowPosition: Int,
    initialRowPosition: Int,
    gridRequester: FocusRequester,
    gridContent: ListDto<CommonRowsDataModel>,
    liveEventsItemClick: (BaseNameEntity, SourceDataType) -> Unit,
) {
    val context = LocalContext.current
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // Keyed on gridContent, so the rows source is rebuilt only when a different content object
    // arrives.
    val source = remember(gridContent) { SearchRowsSource(gridContent.data) }
    val contentItemSource = remember(context, rememberMovieItemClick, rememberTvShowItemClick, rememberTvItemClick, liveEventsItemClick) {
        // The content-item lambda is remade only when the context or a kind click changes. It is
        // cast without a check to the composable type the shared content expects.
        unsafeCast<@Composable (StbVerticalRowsContentItemParams) -> Unit>(
            ContentItemSourceLambda(context, rememberMovieItemClick, rememberTvShowItemClick, rememberTvItemClick, liveEventsItemClick),
        )
    }
    // Every row uses the base STB preview item; it captures nothing, so it is remembered once.
    val previewContent = remember<@Composable ((KeyEvent) -> Boolean, KFunction<*>, KFunction<*>, KFunction<*>) -> Unit> {
        { onKey, focusItem, events, data -> StbRowsBasePreviewItem(onKey, focusItem, events, data) }
    }
    // Row dimensions are derived from the screen height in dp.
    val dimensions = rememberStbRowDimensions(screenHeightDp)
    // The shared content's parameters are positional, so the two nulls, false and the always-false
    // lambda each fill the slot at their place.
    StbBaseMainMinaScreenContent(
        source,
        null,
        null,
        contentItemSource,
        previewContent,
        gridRequester,
        unsafeCast(onExternalKeyEvents),
        false,
        remember { { false } },
        dimensions,
    )
}
