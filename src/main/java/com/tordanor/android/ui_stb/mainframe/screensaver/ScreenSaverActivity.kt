/*
 * A full-screen black screensaver activity that shows a clock line and closes on the first
 * released key. onCreate hands the window to ScreenSaverContent, which keeps the shown time
 * current with its own once-a-second loop for as long as the content stays composed.
 */
package com.tordanor.android.ui_stb.mainframe.screensaver

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.tvalb.android.R
import kotlinx.coroutines.delay
import java.text.DateFormat
import java.util.Date

/** The screensaver: the app's name and the time on black; any key closes it. */
class ScreenSaverActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ScreenSaverContent() }
    }

    /**
     * Any key release ends the activity, whatever its code; returning true marks the event
     * handled. Only the release is watched, so a key held down keeps the screensaver up until it
     * is let go.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        finish()
        return true
    }
}

@Composable
private fun ScreenSaverContent() {
    // Holds the current time in milliseconds; each write recomposes the Text below, so the clock
    // moves.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on Unit, the loop starts once when the content enters composition and is cancelled
    // with it, so the endless while needs no exit of its own.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000)
            now = System.currentTimeMillis()
        }
    }
    Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
        // Only the time of day is formatted, in the device locale's short style, and it is passed
        // as the argument of the screensaver_text resource.
        Text(stringResource(R.string.screensaver_text, DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(now))), color = Color.White)
    }
}
