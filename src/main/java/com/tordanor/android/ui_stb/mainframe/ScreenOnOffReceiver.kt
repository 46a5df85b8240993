package com.tordanor.android.ui_stb.mainframe

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Runs the set actions when the screen goes off or on. */
class ScreenOnOffReceiver : BroadcastReceiver() {
    var actionForScreenOffEvent: () -> Unit = {}
    var actionForScreenOnEvent: () -> Unit = {}

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_SCREEN_OFF -> actionForScreenOffEvent()
            Intent.ACTION_SCREEN_ON -> actionForScreenOnEvent()
        }
    }
}
