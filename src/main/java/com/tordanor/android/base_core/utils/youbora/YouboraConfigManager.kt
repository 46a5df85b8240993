package com.tordanor.android.base_core.utils.youbora

import android.app.Activity
import com.npaw.NpawPluginProvider

/** NPAW (Youbora) playback analytics: the app session opened while a main frame is in front. */
object YouboraConfigManager {
    fun setCurrentActivity(activity: Activity) {
        NpawPluginProvider.setActivity(activity)
    }

    fun startSession(accountCode: String) {
        NpawPluginProvider.getInstance().startSession(accountCode)
    }

    fun endSession() {
        NpawPluginProvider.getInstance().endSession()
    }
}
