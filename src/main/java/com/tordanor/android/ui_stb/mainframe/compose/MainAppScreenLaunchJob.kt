/*
 * Starts the main app screen's two long-running collectors in the given scope: one feeds
 * announcements to their controller, the other updates nav bar orientation.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainAppScreenLaunchJob(
    private val scope: CoroutineScope,
    private val appViewModel: StbMainFrameViewModel,
    private val announcementsController: AnnouncementsController,
    private val navBarOrientation: MutableState<Boolean>,
) {
    fun launch() {
        // Each collector needs its own coroutine because run suspends while collecting, and both
        // end when the scope is cancelled.
        scope.launch { AnnouncementCollectorJob(appViewModel, announcementsController).run() }
        scope.launch { ActivityEventCollectorJob(appViewModel, navBarOrientation).run() }
    }
}
