/*
 * Runs one tick of the warning countdown: it focuses the dialog, then either closes it and starts
 * the screen saver once no time remains, or waits one second and subtracts one second from the
 * shared state.
 */
package com.tordanor.android.ui_stb.mainframe.screensaver

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_core.qa.SPlog

import kotlinx.coroutines.delay

internal suspend fun screenSaverWarningCountdown(focusRequester: FocusRequester, exitDialog: () -> Unit, showScreenSaver: () -> Unit, warningTimeElapsed: MutableState<Long>) {
    focusRequester.requestFocus()
    if (warningTimeElapsed.value <= 0) {
        SPlog.d("ScreenSaver", " showScreenSaverWarningDialog showScreenSaver ")
        exitDialog.invoke()
        showScreenSaver.invoke()
    } else {
        delay(ScreenSaverWarningDialog.secondInMilliseconds)
        // For example, 3000 becomes 2000, and after three such ticks a further call sees 0 and
        // launches the screen saver.
        warningTimeElapsed.value = warningTimeElapsed.value - ScreenSaverWarningDialog.secondInMilliseconds
    }
}
