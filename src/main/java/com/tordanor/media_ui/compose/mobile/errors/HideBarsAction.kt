/*
 * A callable that hides the status and navigation bars of the given activity and lets a swipe show
 * them briefly; with a null activity the call does nothing.
 */
package com.tordanor.media_ui.compose.mobile.errors

import androidx.activity.ComponentActivity
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

internal class HideBarsAction(private val activity: ComponentActivity?) : () -> Unit {
    override fun invoke() {
        activity?.let { act ->
            val controller = WindowInsetsControllerCompat(act.window, act.window.decorView)
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}
