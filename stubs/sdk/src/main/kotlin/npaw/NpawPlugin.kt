// Stand-in for the NPAW/Youbora analytics plugin (com.npaw), which no registry serves: only what
// YouboraConfigManager calls. The plugin is bound to the current activity and keeps the app-session
// it was asked to open (account code, start and end times) in memory.
package com.npaw

import android.app.Activity

class NpawPlugin internal constructor() {
    @Volatile
    var activityName: String? = null
        internal set
    @Volatile
    var sessionAccountCode: String? = null
        private set
    @Volatile
    var sessionStartMs: Long = 0L
        private set
    @Volatile
    var sessionEndMs: Long = 0L
        private set

    val isSessionActive: Boolean get() = sessionAccountCode != null && sessionEndMs < sessionStartMs

    fun startSession(accountCode: String) {
        sessionAccountCode = accountCode
        sessionStartMs = System.currentTimeMillis()
    }

    fun endSession() {
        if (sessionAccountCode != null) sessionEndMs = System.currentTimeMillis() + 1
    }
}

object NpawPluginProvider {
    private val plugin = NpawPlugin()

    @JvmStatic
    fun getInstance(): NpawPlugin = plugin

    @JvmStatic
    fun setActivity(activity: Activity) {
        plugin.activityName = activity.javaClass.name
    }
}
