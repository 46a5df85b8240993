/*
 * Pushes the visibility state that matches the maximize flag to the controller.
 */
package com.tordanor.media_ui.compose.mobile

import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController
import com.tordanor.media_ui.compose.mobile.controllers.VisibilityState

internal suspend fun updateMobilePlayerVisibility(
    isMaximize: Boolean,
    controller: MobilePlayerVisibilityController,
) {
    // Maximized gives Full(true). Otherwise the result is Minimize with its flag false.
    if (isMaximize) {
        controller.updateState(VisibilityState.Full(true))
    } else {
        controller.updateState(
            VisibilityState.Minimize(false)
        )
    }
}
