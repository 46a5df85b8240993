/*
 * Passes each announcement list emitted by the view model's link announcement state to the
 * announcements controller while run stays suspended.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel
import kotlinx.coroutines.flow.collectLatest

class AnnouncementCollectorJob(
    private val appViewModel: StbMainFrameViewModel,
    private val announcementsController: AnnouncementsController,
) {
    suspend fun run() {
        // collectLatest drops work on an older list as soon as a newer one is emitted.
        appViewModel.linkAnnouncementState.collectLatest { list ->
            AnnouncementListCollector(announcementsController).collect(list)
        }
    }
}
