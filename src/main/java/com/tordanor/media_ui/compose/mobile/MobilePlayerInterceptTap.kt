/*
 * Detects a tap and consumes both its down and up events in the chosen pass, then reports the up
 * position. With the Initial pass, handlers that come later in dispatch never get the events.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope

internal suspend fun PointerInputScope.interceptTap(
    pass: PointerEventPass,
    onTap: ((Offset) -> Unit)?,
) {
    coroutineScope {
        // A null onTap installs no gesture loop at all, so pointer events pass through untouched.
        if (onTap == null) return@coroutineScope
        awaitEachGesture {
            // The tap is consumed in the given pass so later handlers do not get it
            val down = awaitFirstDown(pass = pass)
            // The down is consumed even if the gesture later cancels, so an aborted tap is still
            // hidden from other handlers.
            down.consume()
            // This returns null when the gesture is cancelled, for example when the pointer leaves
            // the bounds or another handler consumes it. No tap is reported in that case.
            val up = waitForUpOrCancellation(pass)
            if (up != null) {
                up.consume()
                onTap(up.position)
            }
        }
    }
}
