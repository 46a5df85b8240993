/*
 * Runs the helper's onKeyEvent callback with a platform key event on the main dispatcher.
 */
package com.tordanor.media_ui.compose.stb

import android.view.KeyEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ControlsHelper.updatePlayerFocused(
    event: KeyEvent
) {
    withContext(Dispatchers.Main) {
        onKeyEvent?.invoke(event)
    }
}
