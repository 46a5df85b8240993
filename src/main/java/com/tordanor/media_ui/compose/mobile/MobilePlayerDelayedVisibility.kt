/*
 * After a fixed pause, records the player's current maximize mode as the controller's last visible
 * state.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.MutableState
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController
import com.tordanor.media_ui.compose.mobile.controllers.VisibilityState
import kotlinx.coroutines.delay

internal suspend fun applyDelayedMobilePlayerVisibility(
    controller: MobilePlayerVisibilityController,
    isMaximized: MutableState<Boolean>,
) {
    // isMaximized is read only after the 400 ms wait, so a change made during the pause is what
    // gets recorded.
    delay(400)
    val time = System.currentTimeMillis()

    val enumState = if (isMaximized.value) {
        VisibilityState.Full(false)
    } else {
        VisibilityState.Minimize(false)
    }

    // The Full or Minimize state goes in the middle of the Triple, with both flags false.
    controller.lastVisibleStatePair = Triple(false, enumState, false)
}
