/*
 * Routes app analytics events to a statistics backend and to the MoEngage and AppsFlyer SDKs.
 * onEvent pushes each event into a shared flow. That flow's collector, started in the constructor,
 * is an AnalyticsEngineCollector that holds this engine and a context; the send methods here only
 * build and hand off payloads. Backend rows are SQL INSERT text sent through the api: a 22-column
 * prefix from formCommonPart, read from AppConfigProvider, then event columns, each value passed
 * through sqlValue and wrapped in single quotes. SDK setup runs once in the constructor, and only
 * when BuildConfig.TRUE_VISION is set.
 */
package com.tordanor.android

import android.app.Application
import android.content.Context

import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.moengage.core.DataCenter
import com.moengage.core.MoESdkStateHelper
import com.moengage.core.MoEngage
import com.moengage.core.Properties
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.NotificationConfig
import com.moengage.core.internal.utils.isTablet
import com.moengage.core.internal.utils.isTelevision
import com.moengage.firebase.MoEFireBaseHelper
import com.moengage.inapp.MoEInAppHelper
import com.moengage.inapp.model.enums.InAppPosition
import com.moengage.pushbase.MoEPushHelper
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngine
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsType
import com.tordanor.android.data_net.analytics.AnalyticApiGet
import com.tordanor.android.data_net.analytics.AnalyticApiImpl
import com.tvalb.android.R

import java.util.UUID

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class AnalyticsEngineImpl(api: AnalyticApiImpl, context: Context) : AnalyticsEngine {

    /**
     * The api is kept under its AnalyticApiGet type, and the send methods below use only its
     * sendEvent call.
     */
    val api: AnalyticApiGet = api
    val scope = DefaultDomainScope()
    /**
     * With default arguments this flow has no replay and no buffer. emit suspends until the
     * collector takes the event. An event emitted while nobody collects, such as before the init
     * collector has subscribed, is dropped.
     */
    val eventFlow = MutableSharedFlow<AnalyticsEvent>()
    val contentFromRecentlyTvBox = "Home/"

    var lastEvent: AnalyticsEvent? = null
    var currentPlayEvent: AnalyticsEvent.PlayEvent? = null
    var lastPLayerItemSourceIsTvBox = false

    init {
        // Dispatches queued events to the statistics backend and the marketing SDKs
        scope.launch {
            // The collector receives this engine and the constructor's context, so it can reach
            // the send methods and the context they need.
            eventFlow.collect(AnalyticsEngineCollector(this@AnalyticsEngineImpl, context))
        }

        // The constructor's context must be an Application; any other Context makes this cast
        // throw ClassCastException.
        val application = context as Application
        if (BuildConfig.TRUE_VISION) {
            // FcmConfig(false) keeps the SDK from registering its own FCM token, so tokens reach
            // MoEngage only through sendMoengageFCMToken.
            val moEngage = MoEngage.Builder(application, MO_ENGAGE_APP_ID, DataCenter.DATA_CENTER_1)
                .configureNotificationMetaData(
                    NotificationConfig(
                        R.drawable.ic_notification,
                        R.drawable.ic_notification,
                        R.color.notification_icon_color,
                        true,
                        false
                    )
                )
                .configureFcm(FcmConfig(false))
                .build()
            // The default instance must be initialised before enableSdk and
            // pushPermissionResponse, which act on it.
            MoEngage.initialiseDefaultInstance(moEngage)
            MoESdkStateHelper.enableSdk(application)
            // Reports the notification permission as granted by the app's own flow (Android 13+)
            MoEPushHelper.getInstance().pushPermissionResponse(application, true)
        }

        if (BuildConfig.TRUE_VISION) {
            AppsFlyerLib.getInstance().init(AF_DEV_KEY, null, application)
            // With waitForCustomerUserId(true), AppsFlyer holds back its launch reporting until a
            // customer user id is set; in this class that happens in sendAppsFlyerMediaPlay.
            AppsFlyerLib.getInstance().waitForCustomerUserId(true)
            AppsFlyerLib.getInstance().setDebugLog(true)
            // Both listener callbacks are empty, so the outcome of start has no effect here.
            AppsFlyerLib.getInstance().start(application, AF_DEV_KEY, object : AppsFlyerRequestListener {
                override fun onSuccess() {}

                override fun onError(code: Int, message: String) {}
            })
        }
    }

    /**
     * Shows any pending in-app campaign and nudge for this context and sets up notification
     * channels. It relies on the MoEngage instance that the constructor creates when TRUE_VISION
     * is set.
     */
    override fun initMoengageInAppMessages(context: Context) {
        MoEInAppHelper.getInstance().showInApp(context)
        MoEInAppHelper.getInstance().showNudge(context, InAppPosition.ANY)
        MoEPushHelper.getInstance().setUpNotificationChannels(context)
    }

    /**
     * The config flag is read on each call, so turning analytics off drops later events without
     * queueing them. Each emit runs in its own coroutine, so the caller never waits for the
     * collector.
     */
    override fun onEvent(analyticsEvent: AnalyticsEvent) {
        if (AppConfigProvider.config.getIsAnalyticEnabled()) {
            scope.launch { eventFlow.emit(analyticsEvent) }
        }
    }

    /**
     * This is the only path by which a push token reaches MoEngage, since FCM registration was
     * turned off in the constructor.
     */
    override fun sendMoengageFCMToken(context: Context, token: String) {
        MoEFireBaseHelper.getInstance().passPushToken(context, token)
    }

    fun sendAppsFlyerMediaPlay(context: Context, event: AnalyticsEvent.PlayEvent?) {
        val authData = AppConfigProvider.config.getAuthData()
        // Full length in minutes, or empty when it is missing or not a number
        val mediaDuration: Any = try {
            // fullLength is parsed as whole seconds and divided with integer division: "5400"
            // gives 90 and "90" gives 1. A null event or field gives "", and "12.5" throws and
            // also gives "".
            event?.fullLength?.let { it.toInt() / 60 } ?: ""
        } catch (e: NumberFormatException) {
            ""
        }
        // Setting the user id before logging tags this event with the account and also releases
        // the launch hold requested by waitForCustomerUserId.
        AppsFlyerLib.getInstance().setCustomerUserId(authData.accountId)
        // The map holds non-null values, so each missing field is written as an empty string.
        val values = HashMap<String, Any>()
        values["media_duration"] = mediaDuration
        values["minutes_consumed"] = event?.stopPosition ?: ""
        values["af_content_type"] = event?.contentType?.appsFlyerType ?: ""
        values["af_content_id"] = event?.contentId ?: ""
        values["af_content"] = event?.contentTitle ?: ""
        values["language"] = event?.contentLangAudio ?: ""
        AppsFlyerLib.getInstance().logEvent(context, "media_play", values, object : AppsFlyerRequestListener {
            override fun onSuccess() {}

            override fun onError(code: Int, message: String) {}
        })
    }

    /**
     * An info_v1_7 row is the 22 common columns plus ten event columns: here type, content id,
     * content type and URL, then six empty columns.
     */
    suspend fun sendFavoriteAddedEvent(event: AnalyticsEvent.FavoriteAdded) {
        val commonPart = formCommonPart()
        val values = "'" + sqlValue(event.type.type) + "','" + sqlValue(event.contentId) + "','" +
            sqlValue(event.contentType.type) + "','" + sqlValue(event.contentUrl) + "','','','','','',''"
        api.sendEvent("INSERT INTO stat.info_v1_7 Values($commonPart,$values)")
    }

    /**
     * Builds the same row as sendFavoriteAddedEvent from a FavoriteRemoved event; only the type
     * value in the first event column differs.
     */
    suspend fun sendFavoriteRemovedEvent(event: AnalyticsEvent.FavoriteRemoved) {
        val commonPart = formCommonPart()
        val values = "'" + sqlValue(event.type.type) + "','" + sqlValue(event.contentId) + "','" +
            sqlValue(event.contentType.type) + "','" + sqlValue(event.contentUrl) + "','','','','','',''"
        api.sendEvent("INSERT INTO stat.info_v1_7 Values($commonPart,$values)")
    }

    /**
     * Attributes are passed exactly as the event holds them, with no user_profile_id, unlike the
     * other MoEngage events here.
     */
    fun sendMoengageBannerClick(context: Context, click: AnalyticsEvent.MoenBannerClick) {
        val properties = Properties()
        properties.addAttribute("banner_position_click", click.bannerPositionClick)
        properties.addAttribute("resource_type", click.resourceType)
        properties.addAttribute("content_type", click.contentType)
        properties.addAttribute("redirect", click.redirect)
        MoEAnalyticsHelper.trackEvent(context, "banner_click", properties)
    }

    fun sendMoengageHomepageScroll(context: Context, scroll: AnalyticsEvent.MoenHomepageScroll) {
        val authData = AppConfigProvider.config.getAuthData()
        val properties = Properties()
        properties.addAttribute("scroll_depth", scroll.scrollDepth)
        // The id is accountId and profileId joined by an underscore: 42 and 7 give "42_7". A null
        // part appears as the text null through string concatenation.
        properties.addAttribute("user_profile_id", authData.accountId + "_" + authData.profileId)
        MoEAnalyticsHelper.trackEvent(context, "homepage_scroll", properties)
    }

    /**
     * A null event leaves every event-derived attribute null. program_name and watch_threshold are
     * always empty. watch_duration takes fullLength unconverted, not the minutes sent to
     * AppsFlyer.
     */
    fun sendMoengageMediaStop(context: Context, event: AnalyticsEvent.PlayEvent?) {
        val authData = AppConfigProvider.config.getAuthData()
        val properties = Properties()
        properties.addAttribute("title", event?.contentTitle)
        properties.addAttribute("category", event?.contentOpenFrom)
        properties.addAttribute("content_type", event?.contentType?.type)
        properties.addAttribute("program_name", "")
        properties.addAttribute("season", event?.season)
        properties.addAttribute("episode", event?.episode)
        properties.addAttribute("star", event?.star)
        properties.addAttribute("director", event?.director)
        properties.addAttribute("watch_duration", event?.fullLength)
        properties.addAttribute("start_point", event?.startPosition)
        properties.addAttribute("watch_threshold", "")
        properties.addAttribute("user_profile_id", authData.accountId + "_" + authData.profileId)
        properties.addAttribute("device_category", getDeviceType(context))
        MoEAnalyticsHelper.trackEvent(context, "media_stop", properties)
    }

    fun sendMoengageProfileSelected(context: Context, selected: AnalyticsEvent.ProfileSelected) {
        val authData = AppConfigProvider.config.getAuthData()
        val properties = Properties()
        properties.addAttribute("user_profile_id", authData.accountId + "_" + authData.profileId)
        // The MoEngage event name comes from the event's own type rather than a fixed string.
        MoEAnalyticsHelper.trackEvent(context, selected.type.type, properties)
    }

    fun sendMoengageShelfClick(context: Context, click: AnalyticsEvent.MoenShelfClick) {
        val authData = AppConfigProvider.config.getAuthData()
        val properties = Properties()
        properties.addAttribute("shelf_name", click.shelfName)
        properties.addAttribute("position_click", click.positionClick)
        properties.addAttribute("title", click.title)
        properties.addAttribute("user_profile_id", authData.accountId + "_" + authData.profileId)
        MoEAnalyticsHelper.trackEvent(context, "shelf_click", properties)
    }

    /**
     * Writes to player_open_v1_6, whose eight event columns start with the content id and have no
     * event-type column, unlike info_v1_7.
     */
    suspend fun sendPlayerEvent(start: AnalyticsEvent.PlayerStart) {
        val commonPart = formCommonPart()
        val values = "'" + sqlValue(start.contentId) + "','" + sqlValue(start.contentUrl) + "','" +
            sqlValue(start.contentTitle) + "','" + sqlValue(start.contentProgram) + "','" +
            sqlValue(start.contentType.type) + "','" + sqlValue(start.contentOpenFrom) + "','" +
            sqlValue(start.contentIsSuccessShow) + "','" + sqlValue(start.contentErrorCode) + "'"
        api.sendEvent("INSERT INTO stat.player_open_v1_6 Values($commonPart,$values)")
    }

    /**
     * Fills eight of the ten info_v1_7 event columns, ending with the start position and full
     * length, and leaves the last two empty.
     */
    suspend fun sendPlayerPlayEvent(event: AnalyticsEvent.PlayEvent) {
        val commonPart = formCommonPart()
        val values = "'" + sqlValue(event.type.type) + "','" + sqlValue(event.contentId) + "','" +
            sqlValue(event.contentType.type) + "','" + sqlValue(event.contentUrl) + "','" +
            sqlValue(event.contentLangAudio) + "','" + sqlValue(event.contentLangSub) + "','" +
            sqlValue(event.startPosition) + "','" + sqlValue(event.fullLength) + "','',''"
        api.sendEvent("INSERT INTO stat.info_v1_7 Values($commonPart,$values)")
    }

    /**
     * Builds the same column list as sendPlayerPlayEvent from a StopEvent, so both kinds land in
     * identical columns.
     */
    suspend fun sendPlayerStopEvent(event: AnalyticsEvent.StopEvent) {
        val commonPart = formCommonPart()
        val values = "'" + sqlValue(event.type.type) + "','" + sqlValue(event.contentId) + "','" +
            sqlValue(event.contentType.type) + "','" + sqlValue(event.contentUrl) + "','" +
            sqlValue(event.contentLangAudio) + "','" + sqlValue(event.contentLangSub) + "','" +
            sqlValue(event.startPosition) + "','" + sqlValue(event.fullLength) + "','',''"
        api.sendEvent("INSERT INTO stat.info_v1_7 Values($commonPart,$values)")
    }

    /**
     * The search text q takes the column where other rows put the content id, and seven trailing
     * columns stay empty.
     */
    suspend fun sendSearchEvent(search: AnalyticsEvent.Search) {
        val commonPart = formCommonPart()
        val values = "'" + sqlValue(search.type.type) + "','" + sqlValue(search.q) + "','" +
            sqlValue(search.contentType.type) + "','','','','','','',''"
        api.sendEvent("INSERT INTO stat.info_v1_7 Values($commonPart,$values)")
    }

    suspend fun sendSessionStartEvent() {
        val commonPart = formCommonPart()
        // A session row carries only its type, followed by nine empty event columns.
        val values = "'" + AnalyticsType.SessionStart.type + "','','','','','','','','',''"
        api.sendEvent("INSERT INTO stat.info_v1_7 Values($commonPart,$values)")
    }

    suspend fun sendSessionStopEvent() {
        val commonPart = formCommonPart()
        val values = "'" + AnalyticsType.SessionStop.type + "','','','','','','','','',''"
        api.sendEvent("INSERT INTO stat.info_v1_7 Values($commonPart,$values)")
    }

    companion object {
        private const val MO_ENGAGE_APP_ID = "YOUR_MOENGAGE_APP_ID"
        private const val AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"

        /**
         * Reads every value at call time. The fresh UUID gives each row its own id, so a repeated
         * event still yields distinct rows.
         */
        fun formCommonPart(): String {
            val config = AppConfigProvider.config

            val guid = UUID.randomUUID().toString()
            val dateTime = DateFormatUtils.formSimpleDateForAnalytic(System.currentTimeMillis())
            val version = config.systemProvider.appVersionName
            val appName = config.getAppName()
            val appId = config.getAppId()
            val authHelper = config.getAuthData()
            val osVersion = config.getOsVersion()

            val deviceModel = config.getDeviceModel()

            val secondaryId = authHelper.deviceId ?: ""
            // The device type comes only from the config's isTvBox flag, not from getDeviceType:
            // it is "STB" on a TV box and "Android" everywhere else.
            val deviceType = if (config.isTvBox) "STB" else "Android"

            val mac = config.getMacAddress()
            val hardwareSerial = config.getSerial()

            val ip = authHelper.externalIp ?: ""
            val isp = authHelper.isp ?: ""
            // Any code other than 0, 1 or 3, such as 2, leaves "Other" in place.
            var connectionType = "Other"
            // Network type codes: 0 - cellular, 1 - Wi-Fi, 3 - wired ethernet
            when (config.getNetworkType()) {
                0 -> {
                    connectionType = "Cellular"
                }
                1 -> {
                    connectionType = "Wi-Fi"
                }
                3 -> {
                    connectionType = "Wired Ethernet"
                }
            }
            val location = authHelper.location ?: ""
            val portalId = config.getProviderId() ?: ""
            val clientId = authHelper.subscriberID ?: ""
            val sellerID = authHelper.accountId ?: ""
            val profileId = authHelper.defaultProfileId ?: ""
            // Unlike its neighbours, this value has no fallback, so a null name passes through
            // sqlValue and arrives as the text null.
            val profileName = authHelper.defaultProfileName

            // The third column is a fixed literal and the ninth is always empty. Each value is
            // escaped before quoting, so O'Neil is written as 'O''Neil' and a\b as 'a\\b'.
            return "'" + sqlValue(guid) + "','" + sqlValue(dateTime) + "','setplex','" + sqlValue(version) + "','" + sqlValue(appName) + "','" + sqlValue(appId) + "','" + sqlValue(osVersion) + "','" + sqlValue(deviceModel) +
                "','','" + sqlValue(deviceType) + "','" + sqlValue(secondaryId) + "','" + sqlValue(mac) + "','" + sqlValue(hardwareSerial) + "','" + sqlValue(ip) + "','" + sqlValue(isp) + "','" + sqlValue(connectionType) + "','" + sqlValue(location) + "','" + sqlValue(portalId) + "','" + sqlValue(clientId) + "','" + sqlValue(sellerID) + "','" + sqlValue(profileId) + "','" + sqlValue(profileName) + "'"
        }

        /**
         * The tablet check runs first, so a device that matches both checks is reported as
         * "Android Tablet".
         */
        fun getDeviceType(context: Context): String {
            return when {
                isTablet(context) -> "Android Tablet"
                isTelevision(context) -> "Android TV"
                else -> "Android Mobile"
            }
        }

        // Escapes a value for use inside a quoted SQL string literal
        private fun sqlValue(value: Any?): String =
            value.toString().replace("\\", "\\\\").replace("'", "''")
    }
}
