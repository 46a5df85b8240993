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

enum class AnalyticsScreenType { HOMEPAGE, CHANNELVIEW, CATCHUPVIEW, EVENTVIEW, MOVIEVIEW, TVSHOWVIEW, SEARCH }

sealed class AnalyticsEvent {
    /** A screen was shown; each screen type reports its own fields, the others stay empty. */
    data class PageView(
        val pageType: AnalyticsScreenType,
        val no_shelf_display: Int,
        val keyword: String,
        val no_return_item: Int,
        val content_type: String,
        val title: String,
        val start_date: String,
        val category: String,
        val program_name: String,
        val season: String,
        val episode: String,
        val star: String,
        val director: String,
    ) : AnalyticsEvent()
}
