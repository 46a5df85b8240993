package com.tordanor.android.base_core.qa

import java.util.Collections

/** The QA trail: maintenance steps and caught failures, kept in memory for QA reports. */
object QAUtils {
    private const val MAX_ENTRIES = 200

    /** The newest entries last, each prefixed with its time in epoch ms. */
    val entries: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** Records a maintenance step the app took on its own, such as a content update. */
    fun onMaintenanceAction(message: String) {
        synchronized(entries) {
            entries.add("${System.currentTimeMillis()} $message")
            if (entries.size > MAX_ENTRIES) entries.removeAt(0)
        }
    }

    object CrashLoggerUtils {
        /** Records a failure that was caught and handled. */
        fun log(message: Any?) = onMaintenanceAction("Caught: $message")
    }
}
