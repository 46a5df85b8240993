// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry serves:
// only the members the app calls. Events are kept in memory, in the order they were logged.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    var isCollectionEnabled = false
        private set

    /** The events logged while collection was on: name and parameters. */
    val loggedEvents = mutableListOf<Pair<String, Bundle?>>()

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        isCollectionEnabled = enabled
    }

    fun logEvent(name: String, params: Bundle?) {
        if (isCollectionEnabled) synchronized(loggedEvents) { loggedEvents.add(name to params) }
    }

    companion object {
        @Volatile
        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics =
            instance ?: synchronized(this) { instance ?: FirebaseAnalytics().also { instance = it } }
    }
}
