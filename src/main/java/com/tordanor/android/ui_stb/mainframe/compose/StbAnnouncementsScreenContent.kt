/*
 * Shows announcements from an AnnouncementsController one page at a time in a full-screen column
 * with a page counter, the subject, the message with the controller's tokens filled in, and
 * buttons. The list and tokens are read from the controller's state during composition, and a
 * remembered index picks the page. Pages before the last offer dismiss-all and next. The last page
 * offers a single submit button that requests focus. Every closing button calls the controller's
 * close.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.style.TextAlign

import com.tordanor.android.base_core.domain.announcement.formAnnouncementMessage
import com.tordanor.android.base_ui.compose.stb.StbCommonButton
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tordanor.android.base_ui.compose.stb.stbAppColors
import com.tvalb.android.R

/**
 * Holds the controller whose announcement list, tokens and close drive the screen, and the focus
 * requester handed to every button.
 */
class StbAnnouncementsScreenContent(
    private val announcementsController: AnnouncementsController,
    private val requester: FocusRequester,
) {

    @Composable
    operator fun invoke() {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .focusGroup()
                .background(stbAppColors.material.background),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Reading these state values inside composition makes this block recompose whenever
            // the controller publishes a new list or new tokens; a null list renders nothing.
            var announcements = announcementsController.announcement.value
            val tokens = announcementsController.tokens.value

            // Restarts whenever the published list changes, and copies the published list into the
            // local only when the local is a non-null empty list.
            LaunchedEffect(announcementsController.announcement.value) {
                if (announcements?.isNotEmpty() == false) {
                    announcements = announcementsController.announcement.value
                }
            }

            // Remembered without keys, so the same close lambda is reused across recompositions.
            val closeAction =
                remember {
                    {
                        announcementsController.close()
                    }
                }
            // A null list counts as zero pages.
            val totalSize = announcements?.size ?: 0
            // Page index starts at the first announcement and survives recomposition; it is keyed
            // on the published list, so a new list starts again at the first page.
            val currentIndex = remember(announcementsController.announcement.value) { mutableIntStateOf(0) }

            // Content appears only for a non-null, non-empty list; otherwise only the background
            // fills the screen.
            if (announcements != null && (announcements?.isNotEmpty() == true)) {
                // The counter row is always laid out but is fully transparent for a single
                // announcement, so the subject sits at the same height whether or not the counter
                // shows.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(StbTabletAnnouncementFilledWidth)
                        .alpha(
                            if ((announcements?.size ?: 0) > 1) {
                                1f
                            } else {
                                0f
                            },
                        ),
                    horizontalArrangement = Arrangement.End,
                ) {
                    // Shows the page one-based: with three announcements and index 1 the text
                    // reads 2/3.
                    StbTextBody1Bold(
                        text = "${currentIndex.intValue + 1}/$totalSize",
                        color = stbAppColors.material.surfaceVariant,
                    )
                }
                // A null subject shows as empty text, capped at two lines.
                StbTextTitle0_1Bold(
                    modifier = Modifier.fillMaxWidth(StbTabletAnnouncementFilledWidth),
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    text = announcements!!.get(currentIndex.intValue).subject ?: "",
                )

                Spacer(modifier = Modifier.height(appDimens.value32dp))

                // The message, with null taken as empty, is passed with the controller's tokens
                // through formAnnouncementMessage and capped at five lines.
                StbTextTitle2Bold(
                    modifier = Modifier.fillMaxWidth(StbTabletAnnouncementFilledWidth),
                    textAlign = TextAlign.Center,
                    maxLines = 5,
                    color = stbAppColors.material.onSurfaceVariant,
                    text = (announcements!!.get(currentIndex.intValue).message ?: "").formAnnouncementMessage(tokens),
                )

                Spacer(
                    modifier = Modifier.size(appDimens.value56dp),
                )

                // Chooses the buttons: with three announcements, indexes 0 and 1 get dismiss-all
                // plus next, and index 2, the last, gets only the submit button.
                if (currentIndex.intValue < totalSize - 1) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Closes the whole screen from any page; both buttons in this row are
                        // given the same focus requester.
                        StbCommonButton(
                            textId = R.string.dialog_announcements_dismiss_all,
                            requester = requester,
                            onClick = remember { { closeAction() } },
                            width = appDimens.value460dp,
                        )

                        Spacer(modifier = Modifier.width(appDimens.value16dp))

                        // The click lambda is rebuilt when totalSize changes, so its bound matches
                        // the current list. It rechecks the bound before incrementing, so the
                        // index never passes the last page.
                        StbCommonButton(
                            width = appDimens.value460dp,
                            textId = R.string.stb_player_control_play_next_record,
                            requester = requester,
                            onClick = remember(totalSize) { { if (currentIndex.intValue < totalSize - 1) currentIndex.intValue = currentIndex.intValue + 1 } },
                        )
                    }
                } else {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Runs once when the last-page row enters composition and moves focus to
                        // the submit button; any exception from requestFocus is caught and
                        // dropped.
                        LaunchedEffect(Unit) {
                            runCatching {
                                requester.requestFocus()
                            }
                        }
                        // Closes the screen, like dismiss-all.
                        StbCommonButton(
                            width = appDimens.value460dp,
                            textId = R.string.dialog_announcements_submit_button_text,
                            requester = requester,
                            onClick = remember { { closeAction() } },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Fraction of the available width shared by the counter, subject and message, so their edges line
 * up.
 */
private const val StbTabletAnnouncementFilledWidth = 0.5083f
