/*
 * Sets up the process before any screen opens. onCreate loads the remote config defaults and
 * builds the Dagger graph. It then copies the config, dictionary, API, analytics and server-event
 * engines out of the graph into global holders that other code reads statically, and finally asks
 * Firebase for a push token. subComponents, systemProvider and provide() all depend on the
 * component field, so none of them can be used before onCreate has set it.
 */
package com.tordanor.android

import android.app.Activity
import android.app.Application
import com.google.firebase.messaging.FirebaseMessaging
import com.tdg.trueid.TrueIdSdk
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.TrueIdLoginProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.sse.SseEngineProvider
import com.tordanor.android.base_core.domain.dictionary.AppDictionaryProvider
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_ui.di.AnnouncementsProcessing
import com.tordanor.android.base_ui.di.AppTordanor
import com.tordanor.android.base_ui.di.SubComponents
import com.tordanor.android.di.ApplicationComponentImpl
import com.tordanor.android.di.DaggerApplicationComponentImpl
import com.tordanor.android.push.PushFirebaseUtilsCompleteListener
import com.tordanor.android.utils.DictionaryTordanor
import com.tordanor.android.utils.FireBaseRemoteConfigUtil
import com.tordanor.android.utils.ServiceRepository
import com.tordanor.android.utils.SystemProviderImpl

/**
 * The application: builds the object graph, sets the config, the dictionary and the analytics
 * engine before any screen starts, and asks Firebase for the push token.
 */
class ApplicationTordanor : Application(), AppTordanor, ApplicationComponentHolderSingle {

    /**
     * Only this class assigns it, once, in onCreate; as a lateinit, reading it before then throws.
     */
    lateinit var component: DaggerApplicationComponentImpl.ApplicationComponentImplImpl
        private set

    override lateinit var subComponents: SubComponents
        private set

    override val announcementsProcessing = AnnouncementsProcessing()

    /**
     * Fetched from the graph on every read rather than stored, so it needs onCreate to have run
     * first.
     */
    override val systemProvider: SystemProviderImpl
        get() = component.provideSystemProvider.get()

    override val trueIdLoginProvider: TrueIdLoginProvider = object : TrueIdLoginProvider {
        override fun setupTrueIdSdk(activity: Activity) {
            // Each call sets up the TrueID SDK with the calling activity and this app's own
            // package name.
            TrueIdSdk.setup(activity, packageName)
        }
    }

    override fun provide(): ApplicationComponentImpl = component

    override fun onCreate() {
        super.onCreate()
        FireBaseRemoteConfigUtil.setDefaults()
        component = DaggerApplicationComponentImpl.create(this)
        subComponents = SubComponents(component)
        // Application.onCreate runs before any activity, so the holders are filled before a screen
        // can read them. They come after the graph is built because each value is taken from it.
        AppConfigProvider.config = component.provideAppConfigProvider.get()
        AppDictionaryProvider.dictionary = DictionaryTordanor(this)
        ServiceRepository.apiGet = component.provideApiProvider.get()
        AnalyticsEngineProvider.analyticsEngine = component.provideAnalyticsEngineProvider.get()
        SseEngineProvider.sseEngine = component.provideSseEngineProvider.get()
        // Asked for last, once every holder is in place.
        requestPushToken()
    }

    private fun requestPushToken() {
        // Firebase needs the project's google-services settings; without them there is no token.
        runCatching {
            // At run time the cast checks only the raw listener type. A failing cast, or a throw
            // from getInstance, is caught by runCatching and logged. A failed token task reaches
            // the listener instead.
            @Suppress("UNCHECKED_CAST")
            FirebaseMessaging.getInstance().token.addOnCompleteListener(
                PushFirebaseUtilsCompleteListener(this) { token -> SPlog.d("Push", "token $token") }
                    as com.google.android.gms.tasks.OnCompleteListener<String>
            )
        }.onFailure { SPlog.d("Push", "no push token: ${it.message}") }
    }
}

/** What StartActivity takes the object graph from. */
interface ApplicationComponentHolderSingle {
    fun provide(): ApplicationComponentImpl
}

// The notification channel for MoEngage's messages, made at start.
const val NOTIF_MOENGAGE_CHANNEL_ID = "moengage_channel"
/**
 * The channel's name and description are the texts the system's notification settings show the
 * user.
 */
const val NOTIF_MOENGAGE_CHANNEL_NAME = "News and offers"
const val NOTIF_MOENGAGE_CHANNEL_DESCR = "Messages about new content and offers"
