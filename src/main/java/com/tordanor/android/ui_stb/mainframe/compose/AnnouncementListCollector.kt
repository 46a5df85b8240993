/*
 * Hands a non-empty announcement list and its tokens to the announcements controller.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import com.tordanor.android.base_core.domain.announcement.AnnouncementList
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController

class AnnouncementListCollector(
    private val announcementsController: AnnouncementsController,
) {
    suspend fun collect(list: AnnouncementList?) {
        // A null list is skipped, and so is an empty one below, so the controller is not called
        // and its state stays as it was.
        list?.apply {
            if (announcements!!.isNotEmpty()) {
                announcementsController.updateAnnouncementState(
                    tokens,
                    true,
                    announcements
                )
            }
        }
    }
}
