/*
 * Launcher activity that shows a splash screen, prepares app-wide services and then hands off to
 * the next screen. onCreate takes ApiGet from the DI component and fixes orientation on non-TV
 * devices. It installs the splash before super.onCreate, clears image caches, sets up analytics
 * and the notification channel, and starts a remote config fetch. When that fetch completes,
 * continueAfterRemoteConfig runs and picks the destination. A live config-update listener is
 * registered during the fetch and removed in onDestroy.
 */
package com.tordanor.android

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.ConfigUpdateListenerRegistration
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.tordanor.android.base_controls.StartBaseActivityFromAppCompat
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_core.utils.firebase.FirebaseAnalyticsManager
import com.tordanor.android.base_core.utils.youbora.YouboraConfigManager
import com.tordanor.android.base_ui.compose.coil.ImageRequestManager
import com.tordanor.android.di.ApplicationComponentImpl
import com.tordanor.android.di.DaggerApplicationComponentImpl.ApplicationComponentImplImpl
import com.tordanor.android.repository.gateways.net.ApiGet
import com.tvalb.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StartActivity : StartBaseActivityFromAppCompat() {

    /**
     * Assigned at the very start of onCreate. It is public because continueAfterRemoteConfig
     * rebuilds it and publishes it to ServiceRepository.
     */
    lateinit var apiGet: ApiGet
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Kept so that onDestroy can remove the listener; it is null before registration and after
     * removal.
     */
    private var configUpdateRegistration: ConfigUpdateListenerRegistration? = null

    /**
     * The Application must implement ApplicationComponentHolderSingle or this cast throws. No
     * locking is used; it is read only from onCreate.
     */
    private val appComponent: ApplicationComponentImpl by lazy(LazyThreadSafetyMode.NONE) {
        val holder: ApplicationComponentHolderSingle = application as ApplicationComponentHolderSingle
        val provider = holder.provide()
        return@lazy provider
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Casting to the generated implementation gives direct access to its provider fields. The
        // shared-preferences result is discarded.
        val applicationComponentImpl = appComponent as ApplicationComponentImplImpl
        apiGet = applicationComponentImpl.provideApiProvider.get()
        applicationComponentImpl.provideSharedPreferencesProvider.get()

        // This rule is applied again in continueAfterRemoteConfig. For example, when
        // is_phone_less_then_600dp is true the screen locks to sensor portrait; otherwise it uses
        // sensor landscape.
        if (!isDeviseTVBox(this)) {
            requestedOrientation = if (resources.getBoolean(R.bool.is_phone_less_then_600dp)) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        }
        // AndroidX requires installSplashScreen to be called before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // Clears the image caches: disk cache off the main thread, the rest on the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            Glide.get(applicationContext).clearDiskCache()
            withContext(Dispatchers.Main) {
                Glide.get(this@StartActivity.applicationContext).clearMemory()
            }
            // This runs back on IO after the main-thread memory clear. Any exception while
            // clearing the ImageRequestManager collections is swallowed, so startup continues.
            try {
                ImageRequestManager.loadedUrls.clear()
                ImageRequestManager.requestsOrder.clear()
                ImageRequestManager.requestsInProgress.clear()
            } catch (e: Exception) {
            }
        }

        // TV boxes get StbSplashScreen and all other devices get SplashScreen. It stays up until
        // the next activity is started.
        setContent { if (isDeviseTVBox(this)) StbSplashScreen() else SplashScreen() }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        FirebaseAnalyticsManager.setFirebaseInstance(firebaseAnalytics)
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)

        val notificationManager = getSystemService( NOTIFICATION_SERVICE ) as NotificationManager
        // Notification channels exist only from API 26, and this one is created only if no channel
        // with that ID exists yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(NOTIF_MOENGAGE_CHANNEL_ID) == null) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        NOTIF_MOENGAGE_CHANNEL_ID,
                        NOTIF_MOENGAGE_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT
                    ).apply {
                        description = NOTIF_MOENGAGE_CHANNEL_DESCR
                        enableLights(true)
                        lightColor = Color.RED
                        enableVibration(true)
                    }
                )
            }
        }
        YouboraConfigManager.setCurrentActivity(this)
        // Runs last, so the handoff can only begin after the setup above.
        initFirebaseRemoteConfig()
    }

    private fun initFirebaseRemoteConfig() {
        val remoteConfig = Firebase.remoteConfig
        // The empty block keeps the library's default fetch settings.
        val configSettings = remoteConfigSettings { }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // The completion listener fires on both success and failure, so navigation still happens
        // when the fetch fails. It is scoped to this activity.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this) {
            lifecycleScope.launch {
                continueAfterRemoteConfig()
            }
        }
        configUpdateRegistration = remoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
            // Realtime updates are activated as soon as they arrive; errors are ignored.
            override fun onUpdate(configUpdate: ConfigUpdate) {
                remoteConfig.activate()
            }

            override fun onError(error: FirebaseRemoteConfigException) {
            }
        })
    }

    override fun onDestroy() {
        configUpdateRegistration?.remove()
        configUpdateRegistration = null
        super.onDestroy()
    }

    /**
     * Only contentType and contentId are copied to the new intent. If either is missing from the
     * incoming intent, it is put as a null extra.
     */
    fun resendExtra(intent: Intent, cls: Class<*>): Intent {
        val contentType = intent.getStringExtra("contentType")
        val contentId = intent.getStringExtra("contentId")
        SPlog.d("Extra", " startactivity content $contentType tv_channel_id $contentId",)
        val startIntent = Intent(this, cls)
        startIntent.putExtra("contentType", contentType)
        startIntent.putExtra("contentId", contentId)
        return startIntent
    }
}
