/*
 * Keeps the nav bar orientation state in step with the view model's activity events while run
 * stays suspended.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.runtime.MutableState
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel
import kotlinx.coroutines.flow.collectLatest

class ActivityEventCollectorJob(
    private val appViewModel: StbMainFrameViewModel,
    private val navBarOrientation: MutableState<Boolean>,
) {
    suspend fun run() {
        // A new collector is built for each value, and collectLatest cancels unfinished handling
        // once a newer event arrives.
        appViewModel.activityEvent.collectLatest { value ->
            NavBarOrientationCollector(navBarOrientation).collect(value)
        }
    }
}
