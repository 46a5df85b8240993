/*
 * Lays the content state out as a category row over three panes: a two-column channel grid, a days
 * column and a programmes column. What each pane shows comes from the selection held in the UI
 * state: `selectedCatchup`, `selectedCatchupDto` and `selectedData`. Every click becomes an
 * `Action` passed to `onAction`. For channels and programmes the click first checks whether the
 * channel's content is available: a guest gets the paid dialog, and a signed-in viewer's programme
 * goes through a payment check. Click lambdas and row content are remembered under the keys they
 * read, so a plain recomposition reuses them. `StbCatchupsListRow` draws the rows of the days
 * column.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.TvLazyRow
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.rememberedListScreenState
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.epg_ui.presentation.stb.StbEpgScreenCategoriesRowContent
import kotlinx.collections.immutable.toPersistentList
import kotlin.reflect.KFunction1

/**
 * The catch-up screen: the categories across the top (OK on one shows its channels), the channels
 * with an archive (a grid of their cards), the chosen channel's
 * days and the chosen day's programmes. A locked channel's programme asks for the PIN in the
 * player (its item is locked); a paid one shows a guest the sign-in dialog and checks the payment
 * of a viewer before its programme plays.
 */
@Composable
fun StbCatchupsMainScreen(uiState: CatchupMainUiState.Content, onAction: KFunction1<Action, Unit>) {
    val context = LocalContext.current
    val navBar = LocalNavBarController.current
    val dialogManager = LocalDialogManager.current
    // A null list becomes an empty one. The persistent copy is made again only when the list
    // instance changes.
    val catchups = remember(uiState.catchupList) { (uiState.catchupList ?: emptyList()).toPersistentList() }
    // When no channel is chosen, or its id is not in the list, `indexOfFirst` gives -1, which is
    // raised to 0. For example, an absent id starts the grid state at the first card.
    val selectedIndex = catchups.indexOfFirst { it.id == uiState.selectedCatchup?.id }.coerceAtLeast(0)
    // The grid's screen state is seeded with the chosen card's index and is passed on to the grid
    // item content below.
    val screenStateListener = rememberedListScreenState(selectedIndex)
    // This is read from the global config on every composition. It keys the remembered click
    // lambdas, so a mode change rebuilds them.
    val isGuest = AppConfigProvider.config.isGuestMode()

    // Keyed only on `isGuest`, so `dialogManager` and `onAction` are the ones captured when the
    // lambda was built.
    val catchupClick: (Catchup) -> Unit = remember(isGuest) {
        { catchup ->
            val channel = catchup.catchupChannel
            when {
                // A guest gets the paid dialog only for a channel whose content is not available.
                // A signed-in viewer can still select a paid channel, because payment is checked
                // when one of its programmes is clicked. This dialog is built with 0, where the
                // programme click passes 1.
                isGuest && !channel.free.isContentAvailable(channel.purchaseInfo) ->
                    ShowPaidGuestDialogLambda(dialogManager, onAction, 0).invoke(catchup)
                else -> onAction(CatchupAction.SelectCatchupAction(catchup, null, null))
            }
        }
    }
    // Rebuilt when the chosen archive or guest mode changes, so the lambda never checks payment
    // against a channel it no longer shows.
    val programmeClick: (CatchupProgramme) -> Unit = remember(uiState.selectedCatchup, uiState.selectedCatchupDto, isGuest) {
        { programme ->
            // The archive whose programmes show (a category switch shows its first one unchosen).
            val catchup = uiState.selectedCatchup ?: uiState.selectedCatchupDto?.catchup
            // Wrapped in a lambda so that it can either run at once or be handed to the payment
            // check.
            val play = { onAction(CatchupAction.SelectProgramAction(programme)) }
            // When there is no archive to check, the programme plays directly.
            if (catchup != null && !catchup.catchupChannel.free.isContentAvailable(catchup.catchupChannel.purchaseInfo)) {
                if (isGuest) {
                    ShowPaidGuestDialogLambda(dialogManager, onAction, 1).invoke(catchup)
                } else {
                    // `play` is not called here. It is handed over as `successAction` together
                    // with the programme and its archive.
                    onAction(CommonAction.CheckPaymentStateAction(programme = programme, catchup = catchup, successAction = play))
                }
            } else {
                // Reached for a free or bought channel, or when no archive is known.
                play()
            }
        }
    }
    // Rebuilt when the channel list or the chosen channel's id changes, with the channel click,
    // nav bar and grid screen state captured at that moment.
    val itemContent = remember(catchups, uiState.selectedCatchup?.id) {
        StbCatchupsChannelsGridItemContent(catchups, navBar, uiState.selectedCatchup?.id, catchupClick, true, screenStateListener)
    }

    val categories = remember(uiState.categories) { uiState.categories.toPersistentList() }
    val lastCategoryRequester = remember { mutableStateOf<FocusRequester?>(null) }
    val categoriesRow = remember(categories, uiState.selectedCategory.id) {
        // The row reports each category's focus requester through the callback, which stores the
        // latest one and ignores the second argument.
        StbEpgScreenCategoriesRowContent(categories, uiState.selectedCategory.id, onAction, { requester, _ -> lastCategoryRequester.value = requester }, 1)
    }
    // Back from the days or the programmes opens the bar, as it does from the archives; the focus comes back to the column.
    val daysRequester = remember { FocusRequester() }
    val programmesRequester = remember { FocusRequester() }
    // Only Back is consumed, and only when the nav bar controller handles it. Every other key
    // passes on to the column's items.
    fun Modifier.backToBar(requester: FocusRequester) =
        focusRequester(requester).onKeyEvent { event: KeyEvent -> event.key == Key.Back && navBar.handleNavBarControl(event, requester) }
    // The category row sits on top. The three panes below share one row and the same 56dp start
    // inset.
    Column(modifier = Modifier.fillMaxSize()) {
        TvLazyRow(
            modifier = Modifier.fillMaxWidth().padding(start = getAppDimens().value56dp, top = getAppDimens().value24dp),
            horizontalArrangement = Arrangement.spacedBy(getAppDimens().value8dp),
            content = categoriesRow,
        )
        Row(
            modifier = Modifier.fillMaxSize().padding(start = getAppDimens().value56dp, top = getAppDimens().value40dp),
            horizontalArrangement = Arrangement.spacedBy(getAppDimens().value24dp),
        ) {
            // Two cards per grid row. Each pane's width fraction applies to the width the Row
            // still has when that pane is measured, so the programmes column ends up with whatever
            // is left.
            TvLazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxHeight().fillMaxWidth(0.4f),
                verticalArrangement = Arrangement.spacedBy(getAppDimens().value16dp),
                horizontalArrangement = Arrangement.spacedBy(getAppDimens().value16dp),
            ) {
                // The remembered item content is called with this grid scope and the card's index.
                items(catchups.size) { index -> itemContent(this, index) }
            }

            // Days are the keys of the archive's data map, sorted ascending. With no archive or no
            // data the column is empty.
            val days = uiState.selectedCatchupDto?.data?.keys?.sorted() ?: emptyList()
            TvLazyColumn(modifier = Modifier.fillMaxHeight().fillMaxWidth(0.3f).backToBar(daysRequester), verticalArrangement = Arrangement.spacedBy(getAppDimens().value8dp)) {
                items(days.size) { index ->
                    val day = days[index]
                    // A day is marked when it equals `uiState.selectedData`; focus is drawn
                    // separately by the row itself.
                    StbCatchupsListRow(DateFormatUtils.formEpgHeaderDateString(context, day), day == uiState.selectedData) {
                        // The programmes column reads the chosen day back from
                        // `uiState.selectedData`, not from this click.
                        onAction(CatchupAction.SelectCatchupDateAction(day))
                    }
                }
            }

            // The list is empty when no day is chosen, there is no archive, or the chosen day is
            // not a key of the map.
            val programmes = uiState.selectedData?.let { uiState.selectedCatchupDto?.data?.get(it) } ?: emptyList()
            TvLazyColumn(modifier = Modifier.fillMaxHeight().fillMaxWidth().backToBar(programmesRequester), verticalArrangement = Arrangement.spacedBy(getAppDimens().value8dp)) {
                items(programmes.size) { index ->
                    val programme = programmes[index]
                    // Remembered per lazy item, so each card keeps its own focus source across
                    // recompositions.
                    val source = remember { MutableInteractionSource() }
                    // `indication` is null, so this background is the only sign of focus.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                if (source.collectIsFocusedAsState().value) getStbAppColors().material.surfaceVariant else Color.Transparent,
                                RoundedCornerShape(getAppDimens().value12dp)
                            )
                            .clickable(interactionSource = source, indication = null) { programmeClick(programme) }
                    ) {
                        // The same source is passed on, so the card's text colour changes together
                        // with this background.
                        StbCatchupProgrammeCard(programme.name, programme.startSec, programme.endSec, source)
                    }
                }
            }
        }
    }
}

/** One row of the days column (and of a TV show's seasons and episodes): its text, marked when chosen. */
@Composable
internal fun StbCatchupsListRow(text: String, isSelected: Boolean, onClick: () -> Unit) {
    val source = remember { MutableInteractionSource() }
    val isFocused = source.collectIsFocusedAsState()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                when {
                    // Focus outranks selection: a focused row that is also chosen is drawn in
                    // `surfaceVariant`.
                    isFocused.value -> getStbAppColors().material.surfaceVariant
                    isSelected -> getStbAppColors().material.surface
                    else -> Color.Transparent
                },
                RoundedCornerShape(getAppDimens().value12dp)
            )
            .clickable(interactionSource = source, indication = null, onClick = onClick)
            .padding(getAppDimens().value8dp)
    ) {
        // Long dates are cut to one line with an ellipsis.
        StbTextBody1Bold(text = text, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
