/*
 * Installs tap detection on the player surface. Double taps go to handlePlayerDoubleTap with the
 * vertical range and the left and right ranges, and single taps go only to the visibility
 * controller.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController

internal suspend fun PointerInputScope.detectMobilePlayerTapGestures(
    yRange: ClosedFloatingPointRange<Float>,
    playerStateHandler: MobilePlayerStateHandler,
    visibilityController: MobilePlayerVisibilityController,
    leftRange: ClosedFloatingPointRange<Float>,
    rightRange: ClosedFloatingPointRange<Float>,
) {
    // Because onDoubleTap is set, detectTapGestures delays onTap until the double-tap timeout
    // passes. A double tap never triggers the single-tap handler.
    detectTapGestures(
        onDoubleTap = { offset ->
            handlePlayerDoubleTap(
                offset,
                yRange,
                playerStateHandler,
                visibilityController,
                leftRange,
                rightRange
            )
        },
        onTap = { offset ->
            handlePlayerTap(
                offset,
                visibilityController
            )
        },
    )
}
