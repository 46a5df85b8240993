/*
 * Picks which announcements screen to compose from the kind number fixed at construction: 0 gives
 * the STB screen, 1 the mobile screen, and any other value the tablet screen, all sharing one
 * controller.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.runtime.Composable

import com.tordanor.android.base_ui.compose.announcements.MobileAnnouncementsScreen
import com.tordanor.android.base_ui.compose.announcements.TabletAnnouncementsScreen
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController

class StbAnnouncementsScreenWrapper(private val controller: AnnouncementsController, private val kind: Int) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> StbAnnouncementsScreen(controller)
            1 -> MobileAnnouncementsScreen(controller)
            else -> TabletAnnouncementsScreen(controller)
        }
    }

}
