/*
 * Draws the announcements the controller publishes, one page at a time, for phone and tablet; both
 * entry points call one private composable and differ only in the width fraction of its rows. The
 * page index lives in local state keyed on the list, so a new list starts again at its first page.
 * "Next" only moves that index, while "dismiss all" and submit hand the closing to the
 * controller's close().
 */
package com.tordanor.android.base_ui.compose.announcements

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_core.domain.announcement.formAnnouncementMessage
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size16
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B14Regular
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B22Bold
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tvalb.android.R

/** The phone's announcements: the controller's announcements one at a time, full width. */
@Composable
fun MobileAnnouncementsScreen(controller: AnnouncementsController) {
    MobileAnnouncementsContent(controller, 1f)
}

/** The tablet's announcements: as the phone's, in a centred column half the screen wide. */
@Composable
fun TabletAnnouncementsScreen(controller: AnnouncementsController) {
    MobileAnnouncementsContent(controller, TabletAnnouncementFilledWidth)
}

/**
 * Shows the announcements one at a time with a 1-based counter (hidden for a single one); pages
 * before the last offer "dismiss all" and "next", the last one the submit button. Every close goes
 * through the controller.
 */
@Composable
private fun MobileAnnouncementsContent(controller: AnnouncementsController, widthFraction: Float) {
    // Reading the states' values here makes the screen recompose whenever the controller publishes
    // a new list or new tokens.
    val announcements = controller.announcement.value
    val tokens = controller.tokens.value
    // A newly published list starts again at its first page.
    val currentIndex = remember(announcements) { mutableIntStateOf(0) }
    val colors = getMobileAppColors()
    val dimens = getAppDimens()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.dynamicColors.background)
            .padding(horizontal = dimens.value16dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null or empty list draws only the padded background, because the return leaves just
        // the Column's content lambda.
        if (announcements.isNullOrEmpty()) return@Column
        val totalSize = announcements.size
        // The index is clamped to the last page, so an index past the end shows the last item
        // instead of failing; with 3 items an index of 4 shows item 2, labelled 3/3.
        val index = currentIndex.intValue.coerceAtMost(totalSize - 1)
        val announcement = announcements[index]
        // For a single announcement the counter row stays in the layout at zero alpha, so the
        // title keeps its place.
        Row(
            modifier = Modifier.fillMaxWidth(widthFraction).alpha(if (totalSize > 1) 1f else 0f),
            horizontalArrangement = Arrangement.End,
        ) {
            TextLabel1B14Regular(text = "${index + 1}/$totalSize", color = colors.dynamicColors.onDynamicColors.color2)
        }
        TextTitle1B22Bold(
            text = announcement.subject ?: "",
            modifier = Modifier.fillMaxWidth(widthFraction),
            textAlign = TextAlign.Center,
            maxLines = 2,
        )
        Spacer(modifier = Modifier.height(dimens.value16dp))
        // The message, or empty text when it is null, goes through formAnnouncementMessage with
        // the controller's tokens.
        TextBodyB1Size16(
            text = (announcement.message ?: "").formAnnouncementMessage(tokens),
            modifier = Modifier.fillMaxWidth(widthFraction),
            textAlign = TextAlign.Center,
            maxLines = 8,
            color = colors.dynamicColors.onDynamicColors.color2,
        )
        Spacer(modifier = Modifier.height(dimens.value32dp))
        Row(
            modifier = Modifier.fillMaxWidth(widthFraction),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only pages before the last show two buttons; with 3 items, indices 0 and 1 show
            // dismiss-all and next, and index 2 shows the submit button.
            if (index < totalSize - 1) {
                BaseMobileButton(
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.dialog_announcements_dismiss_all),
                    onClick = { controller.close() },
                )
                Spacer(modifier = Modifier.width(dimens.value16dp))
                // The guard keeps the index from passing the last page even if a second tap lands
                // before recomposition swaps the buttons.
                BaseMobileButton(
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.stb_player_control_play_next_record),
                    onClick = { if (currentIndex.intValue < totalSize - 1) currentIndex.intValue = currentIndex.intValue + 1 },
                )
            } else {
                // Submit closes through the controller like dismiss-all; the local index is not
                // reset here, only a new list resets it.
                BaseMobileButton(
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.dialog_announcements_submit_button_text),
                    onClick = { controller.close() },
                )
            }
        }
    }
}

/**
 * This is the share of the padded column's width that the tablet's rows take; the column's
 * alignment centres them.
 */
private const val TabletAnnouncementFilledWidth = 0.5083f
