package com.tordanor.android.base_core.domain.analytics

import android.content.Context

/** Sends the app's analytics events; AnalyticsEngineImpl is the app's engine. */
interface AnalyticsEngine {
    fun initMoengageInAppMessages(context: Context)
    fun onEvent(analyticsEvent: AnalyticsEvent)
    fun sendMoengageFCMToken(context: Context, token: String)
}

/** Holds the engine once the app has made it; events sent before then are dropped. */
object AnalyticsEngineProvider {
    var analyticsEngine: AnalyticsEngine? = null
}
