package com.tordanor.android.base_core.utils.firebase

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** The Firebase Analytics instance the start screen sets up, for events logged to Firebase. */
object FirebaseAnalyticsManager {
    var firebaseAnalytics: FirebaseAnalytics? = null
        private set

    fun setFirebaseInstance(instance: FirebaseAnalytics) {
        firebaseAnalytics = instance
    }

    fun logEvent(name: String, params: Bundle? = null) {
        firebaseAnalytics?.logEvent(name, params)
    }
}
