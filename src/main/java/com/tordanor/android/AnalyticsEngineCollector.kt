/*
 * Routes each AnalyticsEvent collected from a flow to MoEngage and AppsFlyer, either through send
 * helpers on AnalyticsEngineImpl or by building a Properties object and queuing a TRACK_EVENT job
 * on the default MoEngage SDK instance. All state lives on the shared engine. lastEvent is used to
 * drop an event that directly repeats the previous one. currentPlayEvent keeps the last reported
 * play so that later skip, pause and stop events can reuse its content fields.
 * lastPLayerItemSourceIsTvBox, set by PlayerStart, decides whether PlayEvent and StopEvent are
 * reported at all, so a PlayerStart is expected before the play events of that item.
 */
package com.tordanor.android

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.moengage.core.Properties
import com.moengage.core.analytics.MoEAnalyticsHelper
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

/**
 * Holds no state of its own: every decision that depends on earlier events reads or writes fields
 * on engine, so several collectors over one engine would share the same duplicate and play
 * tracking.
 */
class AnalyticsEngineCollector(private val engine: AnalyticsEngineImpl, private val context: Context) :
    FlowCollector<AnalyticsEvent> {
    /**
     * Dispatches on the event's subtype, and any subtype not listed falls into the empty else
     * branch and is dropped. Only the session, favorite, search, play, player start and stop
     * branches consult or update engine.lastEvent, so page views, rewinds, skips, pauses and the
     * MoEngage-only events never affect duplicate detection.
     */
    override suspend fun emit(value: AnalyticsEvent) {
        when (value) {
            is AnalyticsEvent.SessionStart -> {
                // Only a consecutive repeat is dropped. For SessionStart, Search, SessionStart,
                // both starts are sent, because lastEvent is the Search when the second one
                // arrives.
                if (engine.lastEvent !is AnalyticsEvent.SessionStart) {
                    engine.sendSessionStartEvent()
                    // lastEvent is updated only after a send, so a dropped duplicate leaves the
                    // earlier event in place as the reference for the next comparison.
                    engine.lastEvent = value
                }
            }
            is AnalyticsEvent.SessionStop -> {
                if (engine.lastEvent !is AnalyticsEvent.SessionStop) {
                    engine.sendSessionStopEvent()
                    engine.lastEvent = value
                }
            }
            is AnalyticsEvent.Login -> {
                // The config is read fresh on every login, so the attributes reflect whatever auth
                // and account data the provider holds at that moment.
                val config =
                    AppConfigProvider.config
                val authData = config.getAuthData()
                val userAccountInfo = config.getUserAccountInfo()

                // A null account id becomes an empty string here, because setUniqueId is given a
                // non-null String.
                val accountIdString = authData.accountId ?: ""

                // The unique id is set only when a default MoEngage instance exists, while the
                // user attributes below are set regardless of that check.
                val sdkInstance = SdkInstanceManager.defaultInstance
                if (sdkInstance != null) {
                    MoEAnalyticsHelper.setUniqueId(context, accountIdString)
                }

                val f_name = userAccountInfo?.firstName ?: ""
                MoEAnalyticsHelper.setUserAttribute(context, "USER_ATTRIBUTE_USER_FIRST_NAME", f_name)

                val l_name: String = authData.lastName ?: ""
                MoEAnalyticsHelper.setUserAttribute(context, "USER_ATTRIBUTE_USER_LAST_NAME", l_name)

                val acc: String = userAccountInfo?.username ?: ""
                MoEAnalyticsHelper.setUserAttribute(context, "USER_ATTRIBUTE_USER_NAME", acc)

                val phonenum = userAccountInfo?.phoneNumber ?: ""
                // The mobile attribute is skipped for a blank number so an empty value is not
                // written, unlike the "phone" attribute further down, which is always set, even to
                // an empty string.
                if (phonenum.isNotBlank()) {
                    MoEAnalyticsHelper.setUserAttribute(context, "USER_ATTRIBUTE_USER_MOBILE", phonenum)
                }

                val email = userAccountInfo?.email ?: ""
                MoEAnalyticsHelper.setUserAttribute(context, "USER_ATTRIBUTE_USER_EMAIL", email)

                // Account and subscriber ids fall back to empty strings for the user attributes,
                // whereas the login event properties below pass the raw, possibly null, values.
                MoEAnalyticsHelper.setUserAttribute(context, "account_number", authData.accountId ?: "")
                MoEAnalyticsHelper.setUserAttribute(context, "subscriber_id", authData.profileId ?: "")

                val ssoid = userAccountInfo?.foreignPlatformSubscriberId ?: ""
                MoEAnalyticsHelper.setUserAttribute(context, "SSOID", ssoid)

                val registration_timestamp = userAccountInfo?.registrationDate ?: ""
                MoEAnalyticsHelper.setUserAttribute(context, "registration_timestamp", registration_timestamp)

                val name = userAccountInfo?.firstName + " " + authData.lastName
                MoEAnalyticsHelper.setUserAttribute(context, "name", name)

                val email2 = userAccountInfo?.email ?: ""
                MoEAnalyticsHelper.setUserAttribute(context, "email", email2)

                val phone = userAccountInfo?.phoneNumber ?: ""
                MoEAnalyticsHelper.setUserAttribute(context, "phone", phone)

                val profiles = value.profiles
                if (profiles != null) {
                    // Keys are numbered from 1, not 0. With two profiles whose ids are 7 and 9 and
                    // account id "A1", this sets User_profile_id_1 = "A1_7" and User_profile_id_2
                    // = "A1_9".
                    for (i in profiles.indices) {
                        val key = "User_profile_id_" + (i + 1)
                        val p = profiles[i]
                        MoEAnalyticsHelper.setUserAttribute(context, key, authData.accountId + "_" + p.id)
                    }
                }
                // The same fixed string is written on every login. It is not read from the build.
                MoEAnalyticsHelper.setUserAttribute(context, "current_app_version", "3.11.304")

                val registrationDate = userAccountInfo?.registrationDate
                // The short date is used only for the first_login comparison below, and the full
                // date further down is what goes into the event's registration_timestamp.
                val registrationDateStr =
                    if (registrationDate == null) null else DateFormatUtils.fromDateToTimeZoneShortDate(
                        registrationDate, TimeZone.getTimeZone(
                            "VST"
                        )
                    )
                // Both sides are short date strings, so the comparison is on the day only. When
                // registrationDate is null, registrationDateStr is null and the equality is false,
                // so first_login is reported as false.
                val systemCurrentDate: String = DateFormatUtils.getCurrentTimeShort()
                // First login when the account was registered today
                val isLoginNeverHappened =
                    registrationDateStr == systemCurrentDate

                val properties = Properties()
                properties.addAttribute("account_number", authData.accountId)
                // The subscriber_id property comes from subscriberID, while the subscriber_id user
                // attribute above comes from profileId.
                properties.addAttribute("subscriber_id", authData.subscriberID)
                properties.addAttribute("SSOID", userAccountInfo?.foreignPlatformSubscriberId)

                val mRegistrationDate = userAccountInfo?.registrationDate
                val fullRegistrationDate =
                    if (mRegistrationDate == null) null else DateFormatUtils.fromDateToTimeZoneDate(
                        mRegistrationDate, TimeZone.getTimeZone(
                            "VST"
                        )
                    )
                properties.addAttribute("registration_timestamp", fullRegistrationDate)

                properties.addAttribute("email", userAccountInfo?.email)
                properties.addAttribute("phone", userAccountInfo?.phoneNumber)

                properties.addAttribute("first_login", isLoginNeverHappened)
                properties.addAttribute("device_category", AnalyticsEngineImpl.getDeviceType(context))

                // The tracking call is wrapped in a Job and handed to the instance's task handler
                // rather than run here, so the "login" event is recorded when that handler runs
                // the job, not before emit returns.
                val trackSdkInstance = SdkInstanceManager.defaultInstance
                if (trackSdkInstance != null) {
                    val job: Job =
                        Job("TRACK_EVENT", false, trackEvent(trackSdkInstance, "login", properties))
                    trackSdkInstance.taskHandler.submit(job)
                }

                // AppsFlyer
                val eventDataLogin = HashMap<String, Any>()
                eventDataLogin["last_login_timestamp"] =
                    DateFormatUtils.getCurrentTime()

                // At login the AppsFlyer customer user id is set to the profile id, while the
                // favorite-added branch sets it to the account id.
                AppsFlyerLib.getInstance().setCustomerUserId(authData.profileId)
                AppsFlyerLib.getInstance()
                    .logEvent(context, "af_login", eventDataLogin, appsFlyerRequestListener())
            }
            is AnalyticsEvent.FavoriteAdded -> {
                // A repeat counts as a duplicate only when the previous event was also a
                // FavoriteAdded for the same contentId. Adding A, removing A and adding A again
                // sends all three, because lastEvent changes type in between.
                if (!(engine.lastEvent != null && engine.lastEvent is AnalyticsEvent.FavoriteAdded &&
                            (engine.lastEvent as AnalyticsEvent.FavoriteAdded).contentId == value.contentId)
                ) {

                    // The engine's own favorite send runs first, and then the MoEngage and
                    // AppsFlyer events are built here on top of it.
                    engine.sendFavoriteAddedEvent(value)

                    //MOEngage
                    val authData = AppConfigProvider.config.getAuthData()

                    val properties = Properties()
                    properties.addAttribute("title", value.contentName)
                    properties.addAttribute("category", value.contentCategory)
                    // MoEngage receives contentType.type, while the AppsFlyer parameters below use
                    // contentType.appsFlyerType for the same content.
                    properties.addAttribute("content_type", value.contentType.type)
                    properties.addAttribute("favorite_status", "Yes")
                    // The profile id is built as accountId + "_" + profileId, which matches the
                    // format of the User_profile_id_N user attributes set at login.
                    properties.addAttribute("user_profile_id", authData.accountId + "_" + authData.profileId)

                    val moborSdkInstance = SdkInstanceManager.defaultInstance
                    if (moborSdkInstance != null) {
                        // Both the added and removed branches use the event name "favorite_click",
                        // and only favorite_status ("Yes" here, "No" for removal) tells the two
                        // apart.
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
                    val mAuthData = AppConfigProvider.config.getAuthData()

                    AppsFlyerLib.getInstance().setCustomerUserId(mAuthData.accountId)
                    // The map allows null values because contentId and contentName are passed as
                    // they are. media_duration and language are always sent as empty strings.
                    val additionalParameters = HashMap<String, Any?>()
                    additionalParameters["af_content_type"] =
                        value.contentType.appsFlyerType
                    additionalParameters["af_content_id"] = value.contentId
                    additionalParameters["af_content"] =
                        value.contentName
                    additionalParameters["media_duration"] = ""
                    additionalParameters["language"] = ""

                    AppsFlyerLib.getInstance()
                        .logEvent(context, "media_saved", additionalParameters, appsFlyerRequestListener())

                    // lastEvent is set at the end, after all three sends have been issued, so the
                    // duplicate reference only moves once the whole branch has run.
                    engine.lastEvent = value
                }
            }
            is AnalyticsEvent.FavoriteRemoved -> {
                // Same same-type, same-contentId duplicate rule as FavoriteAdded, keyed only on
                // the FavoriteRemoved type.
                if (!(engine.lastEvent != null && engine.lastEvent is AnalyticsEvent.FavoriteRemoved &&
                            (engine.lastEvent as AnalyticsEvent.FavoriteRemoved).contentId == value.contentId)
                ) {
                    // Only the engine send and the MoEngage "favorite_click" event are issued for
                    // a removal. No AppsFlyer event is logged in this branch.
                    engine.sendFavoriteRemovedEvent(value)
                    //MOEngage
                    val authData = AppConfigProvider.config.getAuthData()
                    val properties = Properties()
                    properties.addAttribute("title", value.contentName)
                    properties.addAttribute("category", value.contentCategory)
                    properties.addAttribute("content_type", value.contentType.type)
                    properties.addAttribute("favorite_status", "No")
                    properties.addAttribute("user_profile_id", authData.accountId + "_" + authData.profileId)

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
                // A search counts as a duplicate only when both the query and the content type
                // match the previous Search. The same query in a different content type is sent
                // again.
                if (!(engine.lastEvent != null && engine.lastEvent is AnalyticsEvent.Search &&
                            (engine.lastEvent as AnalyticsEvent.Search).contentType == value.contentType &&
                            (engine.lastEvent as AnalyticsEvent.Search).q == value.q)
                ) {
                    engine.sendSearchEvent(value)
                    engine.lastEvent = value
                }
            }
            is AnalyticsEvent.PlayEvent -> {
                if (!(engine.lastEvent != null && engine.lastEvent is AnalyticsEvent.PlayEvent &&
                            (((engine.lastEvent as AnalyticsEvent.PlayEvent).contentId == value.contentId)
                                    || ((engine.lastEvent as AnalyticsEvent.PlayEvent).startPosition == value.startPosition)
                                    ))
                ) {

                    // While the current player item came from the TV box source, set by
                    // PlayerStart, a play event is neither sent nor stored. currentPlayEvent and
                    // lastEvent keep their earlier values.
                    if (!engine.lastPLayerItemSourceIsTvBox) {
                        engine.sendPlayerPlayEvent(value)
                        // The stored play event becomes the content source for the later
                        // SkipEvent, MoenPauseEvent and MoenStopEvent branches, which build their
                        // properties from it instead of from their own fields.
                        engine.currentPlayEvent = value

                        //MOEngage
                        val mAuthData = AppConfigProvider.config.getAuthData()

                        val properties = Properties()
                        properties.addAttribute("title", value.contentTitle)
                        properties.addAttribute("category", value.contentOpenFrom)
                        properties.addAttribute("content_type", value.contentType.type)
                        properties.addAttribute("program_name", "")
                        properties.addAttribute("season", value.season)
                        properties.addAttribute("episode", value.episode)
                        properties.addAttribute("star", value.star)
                        properties.addAttribute("director", value.director)
                        properties.addAttribute("watch_duration", value.fullLength)

                        properties.addAttribute("start_point", value.startPosition)
                        properties.addAttribute("watch_threshold", "")
                        properties.addAttribute("user_profile_id", mAuthData.accountId + "_" + mAuthData.profileId)
                        properties.addAttribute("device_category", AnalyticsEngineImpl.getDeviceType(context))

                        // The event name depends on the start position. "120" gives isResume true
                        // and "media_resume", while "0" or text that fails to parse as an integer
                        // gives false and "media_start".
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
                // When the content comes from the TV box source, the flag is set and the branch
                // returns early, so lastEvent is not updated and no player event is sent for this
                // item.
                if (value.contentOpenFrom == engine.contentFromRecentlyTvBox) {
                    engine.lastPLayerItemSourceIsTvBox = true
                    return
                }

                // A PlayerStart counts as a duplicate only when both contentId and contentUrl
                // equal those of the previous PlayerStart, so the same content at a different URL
                // is reported again.
                if (!(engine.lastEvent != null && engine.lastEvent is AnalyticsEvent.PlayerStart &&
                            (((engine.lastEvent as AnalyticsEvent.PlayerStart).contentId == value.contentId)
                                    && ((engine.lastEvent as AnalyticsEvent.PlayerStart).contentUrl == value.contentUrl))
                            )
                ) {

                    // This is the only place the TV box flag is cleared, and it happens only when
                    // a non-TV-box start passes the duplicate check. Until then, PlayEvent and
                    // StopEvent stay suppressed.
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
                    // Stop reporting is gated by the same TV box flag as PlayEvent, and lastEvent
                    // is left unchanged when the stop is suppressed.
                    if (!engine.lastPLayerItemSourceIsTvBox) {
                        engine.sendPlayerStopEvent(value)
                        engine.lastEvent = value
                    }
                }
            }
            is AnalyticsEvent.PageView -> { ///PAGE VIEW
                // Page views have no duplicate check, so every PageView queues a MoEngage event,
                // and the event name is taken from the page type.
                val properties = Properties()
                val mAuthData = AppConfigProvider.config.getAuthData()
                // Each screen type adds its own attribute set. Types without a case fall into else
                // and send only user_profile_id.
                when (value.pageType) {
                    AnalyticsScreenType.CATCHUPVIEW -> {
                        properties.addAttribute("title", value.title)
                        properties.addAttribute("category", value.category)
                        properties.addAttribute("program_name", value.program_name)
                    }
                    AnalyticsScreenType.CHANNELVIEW -> {
                        properties.addAttribute("title", value.title)
                        properties.addAttribute("program_name", value.program_name)
                        properties.addAttribute("category", value.category)
                    }
                    AnalyticsScreenType.EVENTVIEW -> {
                        properties.addAttribute("title", value.title)
                        properties.addAttribute("start_date", value.start_date)
                        properties.addAttribute("program_name", value.program_name)
                        properties.addAttribute("category", value.category)
                    }
                    AnalyticsScreenType.HOMEPAGE -> {
                        properties.addAttribute("no_shelf_display", value.no_shelf_display)
                        // Only the home page view carries device_category. The other screen types
                        // do not add it.
                        properties.addAttribute("device_category", AnalyticsEngineImpl.getDeviceType(context))
                    }
                    AnalyticsScreenType.MOVIEVIEW -> {
                        properties.addAttribute("title", value.title)
                        properties.addAttribute("star", value.star)
                        properties.addAttribute("director", value.director)
                        properties.addAttribute("category", value.category)
                    }
                    AnalyticsScreenType.SEARCH -> {
                        properties.addAttribute("keyword", value.keyword)
                        properties.addAttribute("no_return_item", value.no_return_item)
                        properties.addAttribute("content_type", value.content_type)
                    }
                    AnalyticsScreenType.TVSHOWVIEW -> {
                        properties.addAttribute("title", value.title)
                        properties.addAttribute("season", value.season)
                        properties.addAttribute("episode", value.episode)
                        properties.addAttribute("star", value.star)
                        properties.addAttribute("director", value.director)
                        properties.addAttribute("category", value.category)
                    }
                    else -> {}
                }

                // user_profile_id is added after the when block, so it is present for every page
                // type, including the ones handled by else.
                properties.addAttribute("user_profile_id", mAuthData.accountId + "_" + mAuthData.profileId)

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
                val mAuthData = AppConfigProvider.config.getAuthData()

                // A rewind builds its properties from its own fields rather than from
                // currentPlayEvent, and it is sent every time, with no duplicate check and no
                // change to lastEvent.
                val properties = Properties()
                properties.addAttribute("title", value.contentTitle)
                properties.addAttribute("category", value.contentOpenFrom)
                properties.addAttribute("content_type", value.contentType.type)
                properties.addAttribute("program_name", "")
                properties.addAttribute("season", value.season)
                properties.addAttribute("episode", value.episode)
                properties.addAttribute("star", value.star)
                properties.addAttribute("director", value.director)
                properties.addAttribute("watch_duration", value.fullLength)

                properties.addAttribute("start_point", value.startPosition)
                properties.addAttribute("watch_threshold", "")
                properties.addAttribute("user_profile_id", mAuthData.accountId + "_" + mAuthData.profileId)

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
                // Every content attribute below comes from the stored play event and not from the
                // SkipEvent. If no play event has been stored yet, each of those attributes is
                // null, while user_profile_id is still set.
                val currentPlayEvent = engine.currentPlayEvent
                //MOEngage
                val mAuthData = AppConfigProvider.config.getAuthData()

                val properties = Properties()
                properties.addAttribute("title", currentPlayEvent?.contentTitle)
                properties.addAttribute("category", currentPlayEvent?.contentOpenFrom)
                properties.addAttribute("content_type", currentPlayEvent?.contentType?.type)
                properties.addAttribute("program_name", "")
                properties.addAttribute("season", currentPlayEvent?.season)
                properties.addAttribute("episode", currentPlayEvent?.episode)
                properties.addAttribute("star", currentPlayEvent?.star)
                properties.addAttribute("director", currentPlayEvent?.director)
                properties.addAttribute("watch_duration", currentPlayEvent?.fullLength)

                properties.addAttribute("start_point", currentPlayEvent?.startPosition)
                properties.addAttribute("watch_threshold", "")
                properties.addAttribute("user_profile_id", mAuthData.accountId + "_" + mAuthData.profileId)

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
                // Like the skip branch, this reads its content fields from the last stored
                // PlayEvent, so a pause reports the content of whatever play was last accepted.
                val currentPlayEvent = engine.currentPlayEvent

                //MOEngage
                val mAuthData = AppConfigProvider.config.getAuthData()

                val properties = Properties()
                properties.addAttribute("title", currentPlayEvent?.contentTitle)
                properties.addAttribute("category", currentPlayEvent?.contentOpenFrom)
                properties.addAttribute("content_type", currentPlayEvent?.contentType?.type)
                properties.addAttribute("program_name", "")
                properties.addAttribute("season", currentPlayEvent?.season)
                properties.addAttribute("episode", currentPlayEvent?.episode)
                properties.addAttribute("star", currentPlayEvent?.star)
                properties.addAttribute("director", currentPlayEvent?.director)
                properties.addAttribute("watch_duration", currentPlayEvent?.fullLength)

                properties.addAttribute("start_point", currentPlayEvent?.startPosition)
                properties.addAttribute("watch_threshold", "")
                properties.addAttribute("user_profile_id", mAuthData.accountId + "_" + mAuthData.profileId)

                val moborSdkInstance = SdkInstanceManager.defaultInstance
                if (moborSdkInstance != null) {
                    val job: Job = Job(
                        "TRACK_EVENT", false, trackEvent(
                            moborSdkInstance,
                            "media_pause",
                            properties
                        )
                    )
                    moborSdkInstance.taskHandler.submit(job)
                }

            }

            is AnalyticsEvent.MoenStopEvent -> { ///STOP EVENT SEND MOBORE AND APPSFLYER
                val currentPlayEvent = engine.currentPlayEvent
                // The stop position is written onto the object held in engine.currentPlayEvent, so
                // the reference read on the next line and the one passed to the AppsFlyer send
                // both carry the new position. When no play event is stored, the assignment is
                // skipped and both sends receive null.
                currentPlayEvent?.stopPosition = value.stopPosition
                val currentPlayEvent1 = engine.currentPlayEvent
                engine.sendMoengageMediaStop(context, currentPlayEvent1)
                engine.sendAppsFlyerMediaPlay(context,engine.currentPlayEvent)
            }

            // MOEENGAGE EVENTS
            is AnalyticsEvent.ProfileSelected -> {
                // The MoEngage-only events below are handed straight to engine helpers with the
                // context, with no duplicate check and no change to lastEvent.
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
            // The controller is looked up when the job runs, not when the Runnable is created, so
            // the job uses the instance passed in rather than whatever the default is at run time.
            CoreInstanceProvider.getControllerForInstance(sdkInstance).trackEvent(context, eventName, properties)
        }

    /**
     * Both callbacks are empty, so the success or failure of each AppsFlyer logEvent call is
     * neither logged nor acted on.
     */
    private fun appsFlyerRequestListener(): AppsFlyerRequestListener =
        object : AppsFlyerRequestListener {
            override fun onSuccess() {}

            override fun onError(code: Int, message: String) {}
        }
}
