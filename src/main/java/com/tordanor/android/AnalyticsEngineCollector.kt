package com.tordanor.android

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.moengage.core.Properties
import com.moengage.core.internal.CoreInstanceProvider
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.model.SdkInstance
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsScreenType
import java.util.HashMap
import java.util.TimeZone
import kotlinx.coroutines.flow.FlowCollector
import okio._SegmentedByteString

/**
 * Routes each AnalyticsEvent to the engine, to MoEngage and to AppsFlyer. Repeats are filtered
 * against engine.lastEvent, which only some branches update, so any event recorded in between
 * re-arms the filter for the others.
 */
class AnalyticsEngineCollector(private val engine: AnalyticsEngineImpl, private val context: Context) :
    FlowCollector<AnalyticsEvent> {
    override suspend fun emit(value: AnalyticsEvent) {
        when (value) {
            is AnalyticsEvent.SessionStart -> {
                // A start is sent only if the last recorded event is not already a SessionStart,
                // so back-to-back starts collapse into one.
                if (engine.lastEvent !is AnalyticsEvent.SessionStart) {
                    engine.sendSessionStartEvent()
                    engine.lastEvent = value
                }
            }
            is AnalyticsEvent.SessionStop -> {
                // The same rule applies to stops. Any recorded event in between allows another
                // stop through.
                if (engine.lastEvent !is AnalyticsEvent.SessionStop) {
                    engine.sendSessionStopEvent()
                    engine.lastEvent = value
                }
            }
            is AnalyticsEvent.Login -> {
                val config =
                    AppConfigProvider.getConfig()
                val authData = config.getAuthData()
                val userAccountInfo = config.getUserAccountInfo()

                val accountIdString = authData.accountId ?: ""

                // The unique id is set only when a default MoEngage instance exists. The
                // attributes below are set either way.
                val sdkInstance = SdkInstanceManager.defaultInstance
                if (sdkInstance != null) {
                    _SegmentedByteString.setUniqueId(context, accountIdString, sdkInstance)
                }

                val f_name = userAccountInfo?.firstName ?: ""
                _SegmentedByteString.setUserAttribute(
                    context,
                    f_name,
                    "USER_ATTRIBUTE_USER_FIRST_NAME"
                )

                val l_name: String = authData.lastName ?: ""
                _SegmentedByteString.setUserAttribute(context, l_name, "USER_ATTRIBUTE_USER_LAST_NAME")

                val acc: String = userAccountInfo?.username ?: ""
                _SegmentedByteString.setUserAttribute(context, acc, "USER_ATTRIBUTE_USER_NAME")

                val phonenum = userAccountInfo?.phoneNumber ?: ""
                // Only a non-blank number is set under this key, whereas "phone" further down is
                // set even when empty.
                if (phonenum.isNotBlank()) {
                    _SegmentedByteString.setUserAttribute(
                        context,
                        phonenum,
                        "USER_ATTRIBUTE_USER_MOBILE"
                    )
                }

                val email = userAccountInfo?.email ?: ""
                _SegmentedByteString.setUserAttribute(context, email, "USER_ATTRIBUTE_USER_EMAIL")

                _SegmentedByteString.setUserAttribute(
                    context,
                    authData.accountId ?: "",
                    "account_number"
                )
                _SegmentedByteString.setUserAttribute(
                    context,
                    authData.profileId ?: "",
                    "subscriber_id"
                )

                val ssoid = userAccountInfo?.foreignPlatformSubscriberId ?: ""
                _SegmentedByteString.setUserAttribute(context, ssoid, "SSOID")

                // The raw value is stored here. The formatted value is sent only with the login
                // event below.
                val registration_timestamp = userAccountInfo?.registrationDate ?: ""
                _SegmentedByteString.setUserAttribute(
                    context,
                    registration_timestamp,
                    "registration_timestamp"
                )

                // Nullable parts are joined as text, so a missing first or last name appears as
                // the word "null" in the value.
                val name = userAccountInfo?.firstName + " " + authData.lastName
                _SegmentedByteString.setUserAttribute(context, name, "name")

                val email2 = userAccountInfo?.email ?: ""
                _SegmentedByteString.setUserAttribute(context, email2, "email")

                val phone = userAccountInfo?.phoneNumber ?: ""
                _SegmentedByteString.setUserAttribute(context, phone, "phone")

                val profiles = value.profiles
                if (profiles != null) {
                    for (i in profiles.indices) {
                        // Keys are numbered from 1, so the first profile is stored as
                        // "User_profile_id_1" with the value accountId + "_" + profile id.
                        val key = "User_profile_id_" + (i + 1)
                        val p = profiles[i]
                        _SegmentedByteString.setUserAttribute(
                            context,
                            authData.accountId + "_" + p.id,
                            key
                        )
                    }
                }
                _SegmentedByteString.setUserAttribute(
                    context,
                    "3.11.304",
                    "current_app_version"
                )

                val registrationDate = userAccountInfo?.registrationDate
                // The short form is used only to compare calendar days with the current date. A
                // null registration date gives null, which never equals the current date string.
                val registrationDateStr =
                    if (registrationDate == null) null else DateFormatUtils.fromDateToTimeZoneShortDate(
                        registrationDate, TimeZone.getTimeZone(
                            "VST"
                        )
                    )
                val systemCurrentDate: String = DateFormatUtils.getCurrentTimeShort()
                // First login when the account was registered today
                val isLoginNeverHappened =
                    registrationDateStr == systemCurrentDate

                val properties = Properties()
                properties.addAttribute(authData.accountId, "account_number")
                properties.addAttribute(authData.subscriberID, "subscriber_id")
                properties.addAttribute(userAccountInfo?.foreignPlatformSubscriberId, "SSOID")

                val mRegistrationDate = userAccountInfo?.registrationDate
                // The event property gets the full formatted date, while the user attribute above
                // keeps the raw registrationDate.
                val fullRegistrationDate =
                    if (mRegistrationDate == null) null else DateFormatUtils.fromDateToTimeZoneDate(
                        mRegistrationDate, TimeZone.getTimeZone(
                            "VST"
                        )
                    )
                properties.addAttribute(fullRegistrationDate, "registration_timestamp")

                properties.addAttribute(userAccountInfo?.email, "email")
                properties.addAttribute(userAccountInfo?.phoneNumber, "phone")

                properties.addAttribute(isLoginNeverHappened, "first_login")
                properties.addAttribute(AnalyticsEngineImpl.getDeviceType(context), "device_category")

                val trackSdkInstance = SdkInstanceManager.defaultInstance
                if (trackSdkInstance != null) {
                    // The tracking call runs inside a MoEngage job on the instance's task handler,
                    // not in this coroutine. Without a default instance, the login event is not
                    // sent to MoEngage at all.
                    val job: Job =
                        Job("TRACK_EVENT", false, trackEvent(trackSdkInstance, "login", properties))
                    trackSdkInstance.taskHandler.submit(job)
                }

                // AppsFlyer
                val eventDataLogin = HashMap<String, Any>()
                eventDataLogin["last_login_timestamp"] =
                    DateFormatUtils.getCurrentTime()

                // The customer user id is set before logEvent so the login is tied to profileId.
                // The favorite branch sets accountId instead.
                AppsFlyerLib.getInstance().setCustomerUserId(authData.profileId)
                AppsFlyerLib.getInstance()
                    .logEvent(context, "af_login", eventDataLogin, appsFlyerRequestListener())
            }
            is AnalyticsEvent.FavoriteAdded -> {
                // Skipped only when the last recorded event is a FavoriteAdded for the same
                // contentId. Adding a different item, or any other recorded event, lets the same
                // item through again.
                if (!(engine.lastEvent != null && engine.lastEvent is AnalyticsEvent.FavoriteAdded &&
                            (engine.lastEvent as AnalyticsEvent.FavoriteAdded).contentId == value.contentId)
                ) {

                    engine.sendFavoriteAddedEvent(value)

                    //MOEngage
                    val authData = AppConfigProvider.getConfig().getAuthData()

                    val properties = Properties()
                    properties.addAttribute(value.contentName, "title")
                    properties.addAttribute(value.contentCategory, "category")
                    properties.addAttribute(
                        value.contentType.type,
                        "content_type"
                    )
                    properties.addAttribute("Yes", "favorite_status")
                    properties.addAttribute(
                        authData.accountId + "_" + authData.profileId,
                        "user_profile_id"
                    )

                    val moborSdkInstance = SdkInstanceManager.defaultInstance
                    if (moborSdkInstance != null) {
                        val job: Job = Job(
                            "TRACK_EVENT", false, trackEvent(
                                moborSdkInstance,
                                "favorite_click",
                                properties
                            )
                        )
                        moborSdkInstance.taskHandler.submit(job)
                    }

                    //AppsFlyer
                    val mAuthData = AppConfigProvider.getConfig().getAuthData()

                    // The customer user id is replaced with accountId before media_saved is
                    // logged.
                    AppsFlyerLib.getInstance().setCustomerUserId(mAuthData.accountId)
                    val additionalParameters = HashMap<String, Any?>()
                    additionalParameters["af_content_type"] =
                        value.contentType.appsFlyerType
                    additionalParameters["af_content_id"] = value.contentId
                    additionalParameters["af_content"] =
                        value.contentName
                    // These two keys are always sent as empty strings.
                    additionalParameters["media_duration"] = ""
                    additionalParameters["language"] = ""

                    AppsFlyerLib.getInstance()
                        .logEvent(context, "media_saved", additionalParameters, appsFlyerRequestListener())

                    // lastEvent is updated only after both the MoEngage job is queued and the
                    // AppsFlyer event is logged.
                    engine.lastEvent = value
                }
            }
            is AnalyticsEvent.FavoriteRemoved -> {
                // Same rule as for added favorites. This branch logs no AppsFlyer event.
                if (!(engine.lastEvent != null && engine.lastEvent is AnalyticsEvent.FavoriteRemoved &&
                            (engine.lastEvent as AnalyticsEvent.FavoriteRemoved).contentId == value.contentId)
                ) {
                    engine.sendFavoriteRemovedEvent(value)
                    //MOEngage
                    val authData = AppConfigProvider.getConfig().getAuthData()
                    val properties = Properties()
                    properties.addAttribute(value.contentName, "title")
                    properties.addAttribute(value.contentCategory, "category")
                    properties.addAttribute(
                        value.contentType.type,
                        "content_type"
                    )
                    properties.addAttribute("No", "favorite_status")
                    properties.addAttribute(
                        authData.accountId + "_" + authData.profileId,
                        "user_profile_id"
                    )

                    val moborSdkInstance = SdkInstanceManager.defaultInstance
                    if (moborSdkInstance != null) {
                        val job: Job = Job(
                            "TRACK_EVENT", false, trackEvent(
                                moborSdkInstance,
                                "favorite_click",
                                properties
                            )
                        )
                        moborSdkInstance.taskHandler.submit(job)
                    }

                    engine.lastEvent = value
                }
            }
            is AnalyticsEvent.Search -> {
                // A repeat needs both contentType and q to match the previous search.
                if (!(engine.lastEvent != null && engine.lastEvent is AnalyticsEvent.Search &&
                            (engine.lastEvent as AnalyticsEvent.Search).contentType == value.contentType &&
                            (engine.lastEvent as AnalyticsEvent.Search).q == value.q)
                ) {
                    engine.sendSearchEvent(value)
                    engine.lastEvent = value
                }
            }
            is AnalyticsEvent.PlayEvent -> {
                // A PlayEvent is dropped when the previous recorded event is a PlayEvent with the
                // same contentId or the same startPosition. Either match alone is enough.
                if (!(engine.lastEvent != null && engine.lastEvent is AnalyticsEvent.PlayEvent &&
                            (((engine.lastEvent as AnalyticsEvent.PlayEvent).contentId == value.contentId)
                                    || ((engine.lastEvent as AnalyticsEvent.PlayEvent).startPosition == value.startPosition)
                                    ))
                ) {

                    // While the last start came from the TV box, nothing is sent, and neither
                    // currentPlayEvent nor lastEvent changes.
                    if (!engine.lastPLayerItemSourceIsTvBox) {
                        engine.sendPlayerPlayEvent(value)
                        // Skip, pause and MoenStop events read this later. It stays set to the
                        // last reported play until another play replaces it.
                        engine.currentPlayEvent = value

                        //MOEngage
                        val mAuthData = AppConfigProvider.getConfig().getAuthData()

                        val properties = Properties()
                        properties.addAttribute(value.contentTitle, "title")
                        properties.addAttribute(value.contentOpenFrom, "category")
                        properties.addAttribute(value.contentType.type, "content_type")
                        properties.addAttribute("", "program_name")
                        properties.addAttribute(value.season, "season")
                        properties.addAttribute(value.episode, "episode")
                        properties.addAttribute(value.star, "star")
                        properties.addAttribute(value.director, "director")
                        properties.addAttribute(value.fullLength, "watch_duration")

                        properties.addAttribute(value.startPosition, "start_point")
                        properties.addAttribute("", "watch_threshold")
                        properties.addAttribute(
                            mAuthData.accountId + "_" + mAuthData.profileId,
                            "user_profile_id"
                        )
                        properties.addAttribute(
                            AnalyticsEngineImpl.getDeviceType(context),
                            "device_category"
                        )

                        // startPosition must parse as an Int. For example, "0" gives media_start,
                        // "120" gives media_resume, and a non-numeric value is treated as a fresh
                        // start.
                        var isResume: Boolean
                        try {
                            isResume =
                                value.startPosition.toInt() > 0
                        } catch (ignore: NumberFormatException) {
                            isResume = false
                        }
                        var event_name = ""
                        if (isResume) {
                            event_name = "media_resume"
                        } else {
                            event_name = "media_start"
                        }

                        val moborSdkInstance = SdkInstanceManager.defaultInstance
                        if (moborSdkInstance != null) {
                            val job: Job = Job(
                                "TRACK_EVENT", false, trackEvent(
                                    moborSdkInstance,
                                    event_name,
                                    properties
                                )
                            )
                            moborSdkInstance.taskHandler.submit(job)
                        }

                        engine.lastEvent = value
                    }
                }
            }
            is AnalyticsEvent.PlayerStart -> {
                // A start from contentFromRecentlyTvBox only raises the flag and returns before
                // the repeat check, leaving lastEvent untouched. The flag stays true until a later
                // PlayerStart from another source passes the check.
                if (value.contentOpenFrom == engine.contentFromRecentlyTvBox) {
                    engine.lastPLayerItemSourceIsTvBox = true
                    return
                }

                // A repeat here needs both contentId and contentUrl to match, so the same content
                // at a new URL is reported again.
                if (!(engine.lastEvent != null && engine.lastEvent is AnalyticsEvent.PlayerStart &&
                            (((engine.lastEvent as AnalyticsEvent.PlayerStart).contentId == value.contentId)
                                    && ((engine.lastEvent as AnalyticsEvent.PlayerStart).contentUrl == value.contentUrl))
                            )
                ) {

                    // The flag is cleared before sending, so the Play and Stop events that follow
                    // this start are reported again.
                    engine.lastPLayerItemSourceIsTvBox = false
                    engine.sendPlayerEvent(value)
                    engine.lastEvent = value
                }
            }
            is AnalyticsEvent.StopEvent -> {
                if (!(engine.lastEvent != null && engine.lastEvent is AnalyticsEvent.StopEvent &&
                            (((engine.lastEvent as AnalyticsEvent.StopEvent).contentId == value.contentId)
                                    || ((engine.lastEvent as AnalyticsEvent.StopEvent).startPosition == value.startPosition)
                                    )
                            )
                ) {
                    // Stops are suppressed by the same TV box flag as plays, and lastEvent is left
                    // as it was.
                    if (!engine.lastPLayerItemSourceIsTvBox) {
                        engine.sendPlayerStopEvent(value)
                        engine.lastEvent = value
                    }
                }
            }
            is AnalyticsEvent.PageView -> { ///PAGE VIEW
                // Page views are neither filtered for repeats nor recorded in lastEvent.
                val properties = Properties()
                val mAuthData = AppConfigProvider.getConfig().getAuthData()
                when (value.pageType) {
                    AnalyticsScreenType.CATCHUPVIEW -> {
                        properties.addAttribute(value.title, "title")
                        properties.addAttribute(value.category, "category")
                        properties.addAttribute(value.program_name, "program_name")
                    }
                    AnalyticsScreenType.CHANNELVIEW -> {
                        properties.addAttribute(value.title, "title")
                        properties.addAttribute(value.program_name, "program_name")
                        properties.addAttribute(value.category, "category")
                    }
                    AnalyticsScreenType.EVENTVIEW -> {
                        properties.addAttribute(value.title, "title")
                        properties.addAttribute(value.start_date, "start_date")
                        properties.addAttribute(value.program_name, "program_name")
                        properties.addAttribute(value.category, "category")
                    }
                    AnalyticsScreenType.HOMEPAGE -> {
                        properties.addAttribute(value.no_shelf_display, "no_shelf_display")
                        properties.addAttribute(
                            AnalyticsEngineImpl.getDeviceType(context),
                            "device_category"
                        )
                    }
                    AnalyticsScreenType.MOVIEVIEW -> {
                        properties.addAttribute(value.title, "title")
                        properties.addAttribute(value.star, "star")
                        properties.addAttribute(value.director, "director")
                        properties.addAttribute(value.category, "category")
                    }
                    AnalyticsScreenType.SEARCH -> {
                        properties.addAttribute(value.keyword, "keyword")
                        properties.addAttribute(value.no_return_item, "no_return_item")
                        properties.addAttribute(value.content_type, "content_type")
                    }
                    AnalyticsScreenType.TVSHOWVIEW -> {
                        properties.addAttribute(value.title, "title")
                        properties.addAttribute(value.season, "season")
                        properties.addAttribute(value.episode, "episode")
                        properties.addAttribute(value.star, "star")
                        properties.addAttribute(value.director, "director")
                        properties.addAttribute(value.category, "category")
                    }
                    else -> {}
                }

                properties.addAttribute(
                    mAuthData.accountId + "_" + mAuthData.profileId,
                    "user_profile_id"
                )

                // The MoEngage event name is the page type's type string. Page types without a
                // branch above still send an event carrying only user_profile_id.
                val register_name = value.pageType.type

                val moborSdkInstance = SdkInstanceManager.defaultInstance
                if (moborSdkInstance != null) {
                    val job: Job =
                        Job(
                            "TRACK_EVENT",
                            false,
                            trackEvent(moborSdkInstance, register_name, properties)
                        )
                    moborSdkInstance.taskHandler.submit(job)
                }
            }
            is AnalyticsEvent.RewindEvent -> {
                //MOEngage
                val mAuthData = AppConfigProvider.getConfig().getAuthData()

                // Rewinds are sent every time and do not change lastEvent.
                val properties = Properties()
                properties.addAttribute(value.contentTitle, "title")
                properties.addAttribute(value.contentOpenFrom, "category")
                properties.addAttribute(value.contentType.type, "content_type")
                properties.addAttribute("", "program_name")
                properties.addAttribute(value.season, "season")
                properties.addAttribute(value.episode, "episode")
                properties.addAttribute(value.star, "star")
                properties.addAttribute(value.director, "director")
                properties.addAttribute(value.fullLength, "watch_duration")

                properties.addAttribute(value.startPosition, "start_point")
                properties.addAttribute("", "watch_threshold")
                properties.addAttribute(
                    mAuthData.accountId + "_" + mAuthData.profileId,
                    "user_profile_id"
                )

                val moborSdkInstance = SdkInstanceManager.defaultInstance
                if (moborSdkInstance != null) {
                    val job: Job = Job(
                        "TRACK_EVENT", false, trackEvent(
                            moborSdkInstance,
                            "media_rewind",
                            properties
                        )
                    )
                    moborSdkInstance.taskHandler.submit(job)
                }

            }
            is AnalyticsEvent.SkipEvent -> {
                // When no play has been recorded, every content attribute below is null and only
                // user_profile_id carries a value.
                val currentPlayEvent = engine.currentPlayEvent
                //MOEngage
                val mAuthData = AppConfigProvider.getConfig().getAuthData()

                val properties = Properties()
                properties.addAttribute(currentPlayEvent?.contentTitle, "title")
                properties.addAttribute(currentPlayEvent?.contentOpenFrom, "category")
                properties.addAttribute(currentPlayEvent?.contentType?.type, "content_type")
                properties.addAttribute("", "program_name")
                properties.addAttribute(currentPlayEvent?.season, "season")
                properties.addAttribute(currentPlayEvent?.episode, "episode")
                properties.addAttribute(currentPlayEvent?.star, "star")
                properties.addAttribute(currentPlayEvent?.director, "director")
                properties.addAttribute(currentPlayEvent?.fullLength, "watch_duration")

                properties.addAttribute(currentPlayEvent?.startPosition, "start_point")
                properties.addAttribute("", "watch_threshold")
                properties.addAttribute(
                    mAuthData.accountId + "_" + mAuthData.profileId,
                    "user_profile_id"
                )

                val moborSdkInstance = SdkInstanceManager.defaultInstance
                if (moborSdkInstance != null) {
                    val job: Job = Job(
                        "TRACK_EVENT", false, trackEvent(
                            moborSdkInstance,
                            "media_skip",
                            properties
                        )
                    )
                    moborSdkInstance.taskHandler.submit(job)
                }

            }
            is AnalyticsEvent.MoenPauseEvent -> {
                // Like skip, this reads the last reported play and does not update lastEvent.
                val currentPlayEvent = engine.currentPlayEvent

                //MOEngage
                val mAuthData = AppConfigProvider.getConfig().getAuthData()

                val properties = Properties()
                properties.addAttribute(currentPlayEvent?.contentTitle, "title")
                properties.addAttribute(currentPlayEvent?.contentOpenFrom, "category")
                properties.addAttribute(currentPlayEvent?.contentType?.type, "content_type")
                properties.addAttribute("", "program_name")
                properties.addAttribute(currentPlayEvent?.season, "season")
                properties.addAttribute(currentPlayEvent?.episode, "episode")
                properties.addAttribute(currentPlayEvent?.star, "star")
                properties.addAttribute(currentPlayEvent?.director, "director")
                properties.addAttribute(currentPlayEvent?.fullLength, "watch_duration")

                properties.addAttribute(currentPlayEvent?.startPosition, "start_point")
                properties.addAttribute("", "watch_threshold")
                properties.addAttribute(
                    mAuthData.accountId + "_" + mAuthData.profileId,
                    "user_profile_id"
                )

                val moborSdkInstance = SdkInstanceManager.defaultInstance
                if (moborSdkInstance != null) {
                    val job: Job = Job(
                        "TRACK_EVENT", false, trackEvent(
                            moborSdkInstance,
                            "media_rewind",
                            properties
                        )
                    )
                    moborSdkInstance.taskHandler.submit(job)
                }

            }

            is AnalyticsEvent.MoenStopEvent -> { ///STOP EVENT SEND MOBORE AND APPSFLYER
                val currentPlayEvent = engine.currentPlayEvent
                // This writes into the shared currentPlayEvent object itself before both senders
                // read it. When no play has been recorded, nothing is written and both senders get
                // null.
                currentPlayEvent?.stopPosition = value.stopPosition
                val currentPlayEvent1 = engine.currentPlayEvent
                // Both senders receive the same object that was just updated with stopPosition.
                engine.sendMoengageMediaStop(context, currentPlayEvent1)
                engine.sendAppsFlyerMediaPlay(context,engine.currentPlayEvent)
            }

            // MOEENGAGE EVENTS
            is AnalyticsEvent.ProfileSelected -> {
                engine.sendMoengageProfileSelected(context, value)
            }
            is AnalyticsEvent.MoenBannerClick -> {
               engine.sendMoengageBannerClick(context, value)
            }
            is AnalyticsEvent.MoenShelfClick -> {
                    engine.sendMoengageShelfClick(context, value)
            }
            is AnalyticsEvent.MoenHomepageScroll -> {
                engine.sendMoengageHomepageScroll(context, value)
            }


            else -> {

            }
        }

    }

    // Work of a MoEngage TRACK_EVENT job
    private fun trackEvent(sdkInstance: SdkInstance, eventName: String, properties: Properties): Runnable =
        Runnable {
            CoreInstanceProvider.getControllerForInstance(sdkInstance).trackEvent(context, eventName, properties)
        }

    /**
     * Both callbacks are empty, so a failed AppsFlyer send is neither retried nor logged here.
     */
    private fun appsFlyerRequestListener(): AppsFlyerRequestListener =
        object : AppsFlyerRequestListener {
            override fun onSuccess() {}

            override fun onError(code: Int, message: String) {}
        }
}
