/*
 * Draws the tablet's catch-up archives from a main content state as three columns side by side: a
 * grid of archive cards, a one-column list of days, and the chosen day's programmes. Each tap goes
 * out through onAction as a catch-up action, or as a payment check for a channel that is not paid.
 * The marks for the chosen archive and day come from the state, so they move only when a new state
 * recomposes the screen.
 */
package com.tordanor.android.catchup_ui.presentation.mobile.compose.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B14Regular
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B14Bold
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.ui_stb.mainframe.compose.MainAppScreenLambda13
import com.tordanor.android.ui_stb.mainframe.compose.formSmartCatchupCardLabelString
import kotlinx.collections.immutable.toPersistentList

/**
 * The tablet's catch-up archives: the channels with an archive (a grid of their cards, the chosen
 * one marked), the chosen archive's days (the chosen day marked) and the chosen day's programmes.
 * A programme of a channel that is not paid checks its payment before it plays.
 */
@Composable
fun MobileCatchupsDatesGridContent(uiState: CatchupMainUiState.Content, onAction: (Action) -> Unit) {
    val context = LocalContext.current
    val dimens = getAppDimens()
    // Remembered per list, so the persistent copy, and the card lambda built from it, are rebuilt
    // only when a new list arrives.
    val catchups = remember(uiState.catchupList) { uiState.catchupList.orEmpty().toPersistentList() }
    // Days are the day map's keys sorted ascending, so the map's own order does not matter. No
    // archive data gives no days.
    val days = remember(uiState.selectedCatchupDto) { uiState.selectedCatchupDto?.data?.keys.orEmpty().sorted().toPersistentList() }
    // Also keyed on the chosen id, so the marked card follows the selection. A tap sends the
    // archive with null day and programme.
    val catchupCard = remember(catchups, uiState.selectedCatchup?.id) {
        MainAppScreenLambda13(catchups, 2, uiState.selectedCatchup?.id, { catchup: Catchup -> onAction(CatchupAction.SelectCatchupAction(catchup, null, null)) })
    }
    // Built the same way for days and keyed on the chosen day, so its mark follows that day.
    val dayCard = remember(days, uiState.selectedData) {
        MainAppScreenLambda13(days, 3, uiState.selectedData, { day: Long -> onAction(CatchupAction.SelectCatchupDateAction(day)) })
    }
    // Only the chosen day's programmes are shown. With no day chosen, or a day missing from the
    // map, the list is empty.
    val programmes = uiState.selectedData?.let { uiState.selectedCatchupDto?.data?.get(it) }.orEmpty()
    // The archive whose programmes show: a channel not paid checks its payment first.
    val catchup = uiState.selectedCatchup ?: uiState.selectedCatchupDto?.catchup
    // Every column gets the same padding; at the bottom, 56dp is added to the 16dp.
    val padding = PaddingValues(top = dimens.value16dp, bottom = dimens.value56dp + dimens.value16dp)
    Row(
        modifier = Modifier.fillMaxSize().padding(horizontal = dimens.value16dp),
        horizontalArrangement = Arrangement.spacedBy(dimens.value16dp),
    ) {
        // The archives take 30% of the row's width, with as many columns as fit at the minimum
        // width dimens gives for 109.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(dimens.getDpByValue(109.0f)),
            modifier = Modifier.fillMaxHeight().fillMaxWidth(0.3f),
            contentPadding = padding,
            verticalArrangement = Arrangement.spacedBy(dimens.value8dp),
            horizontalArrangement = Arrangement.spacedBy(dimens.value8dp),
        ) {
            // The remembered lambda is invoked directly with the grid's item scope, the index and
            // the current composer.
            items(catchups.size) { index -> catchupCard.invoke(this, index, currentComposer, 0) }
        }
        // The days column is a single fixed column with the width of dimens' 207dp value.
        LazyVerticalGrid(
            columns = GridCells.Fixed(1),
            modifier = Modifier.fillMaxHeight().width(dimens.value207dp),
            contentPadding = padding,
            verticalArrangement = Arrangement.spacedBy(dimens.value8dp),
        ) {
            items(days.size) { index -> dayCard.invoke(this, index, currentComposer, 0) }
        }
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = padding, verticalArrangement = Arrangement.spacedBy(dimens.value8dp)) {
            items(programmes) { programme ->
                val play = { onAction(CatchupAction.SelectProgramAction(programme)) }
                // The channel is the one of the archive found above. With no archive at all, every
                // programme plays without a check.
                val channel = catchup?.catchupChannel
                Row(
                    modifier = Modifier.fillMaxWidth().clickable {
                        // A channel whose content is not available for its purchase info sends a
                        // payment check, with play as its success action, instead of playing at
                        // once.
                        if (channel != null && !channel.free.isContentAvailable(channel.purchaseInfo)) {
                            onAction(CommonAction.CheckPaymentStateAction(programme = programme, catchup = catchup, successAction = play))
                        } else {
                            play()
                        }
                    }.padding(dimens.value8dp),
                    horizontalArrangement = Arrangement.spacedBy(dimens.value16dp),
                ) {
                    // The start and end times are formatted by the shared card label helper that
                    // the player's sub header also uses.
                    TextLabel1B14Regular(
                        text = formSmartCatchupCardLabelString(DateFormatUtils.formTimeString(context, programme.startSec),
                            DateFormatUtils.formTimeString(context, programme.endSec), programme.startSec, false, "", "", false, true, context, programme.endSec),
                        color = getMobileAppColors().dynamicColors.onDynamicColors.color2,
                    )
                    // A name is cut to one line, and a missing name shows as empty.
                    TextTitle1B14Bold(text = programme.name ?: "", color = getMobileAppColors().dynamicColors.onDynamicColors.color, maxLines = 1)
                }
            }
        }
    }
}
