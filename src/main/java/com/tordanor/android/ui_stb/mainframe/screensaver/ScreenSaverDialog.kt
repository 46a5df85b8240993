/*
 * A dimmed, focusable full-screen overlay that counts down before the screensaver starts. A
 * remembered millisecond counter starts at WARNING_TIME, and the text shows it divided by
 * ScreenSaverWarningDialog.secondInMilliseconds. screenSaverWarningCountdown receives the focus
 * requester, both callbacks and the counter itself. The effect that runs it starts again each time
 * the counter's value changes.
 */
package com.tordanor.android.ui_stb.mainframe.screensaver

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_ui.compose.stb.LocalKeyEventManager
import com.tordanor.android.base_ui.compose.stb.LocalKeyEventsManager
import com.tvalb.android.R

/** The warning before the screensaver: a one-minute countdown; OK closes it, its end starts the screensaver. */
@Composable
fun ScreenSaverDialog(keyEventsManager: LocalKeyEventsManager, exitDialog: () -> Unit, showScreenSaver: () -> Unit) {
    // Bound to the focusable Box below and handed to the countdown, which is the only code here
    // that can move focus onto the overlay.
    val focusRequester = remember { FocusRequester() }
    // Kept as state so that both the text and the effect key below react to each new value.
    val warningTimeElapsed = remember { mutableLongStateOf(WARNING_TIME) }
    // Makes the given manager the one that LocalKeyEventManager readers inside the overlay
    // receive.
    CompositionLocalProvider(LocalKeyEventManager provides keyEventsManager) {
        Box(
            Modifier.fillMaxSize().background(Color(0xCC000000)).focusRequester(focusRequester).focusable(),
            contentAlignment = Alignment.Center,
        ) {
            // Integer division drops any remainder, so the shown number is in whole units.
            Text(stringResource(R.string.screensaver_warning, warningTimeElapsed.value / ScreenSaverWarningDialog.secondInMilliseconds), color = Color.White)
        }
    }
    // Keyed on the counter's value, so each change cancels the running countdown call and starts a
    // new one with the current value. A call that never changes the counter therefore runs only
    // once.
    LaunchedEffect(warningTimeElapsed.value) {
        screenSaverWarningCountdown(focusRequester, exitDialog, showScreenSaver, warningTimeElapsed)
    }
}

/** The service plans the warning one minute before the screensaver time. */
private const val WARNING_TIME = 60_000L
