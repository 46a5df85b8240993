/*
 * Hosts the set-top-box main frame as one Compose activity. onCreate injects dependencies, renders
 * StbMainFrameContainer and starts collecting main-frame values, while the key callbacks feed
 * LocalKeyEventsManager and refresh the screensaver idle time. The lifecycle callbacks work in
 * pairs: onStart/onStop plan and cancel the screensaver and send session analytics, and
 * onResume/onPause start and end the YouboraConfigManager session. An optional receiver restarts
 * through SplashActivity when the screen turns off.
 */
package com.tordanor.android.ui_stb.mainframe

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

import androidx.activity.compose.setContent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.tordanor.android.base_core.MagicDevicesUtils
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_core.utils.youbora.YouboraConfigManager
import com.tordanor.android.base_ui.compose.common.BaseComposeActivity
import com.tordanor.android.base_ui.compose.stb.LocalKeyEventsManager
import com.tordanor.android.base_ui.di.AppTordanor
import com.tordanor.android.ui_stb.mainframe.di.StbMainFrameSubComponent
import com.tordanor.android.ui_stb.mainframe.screensaver.ScreenSaverManager
import com.tordanor.android.ui_stb.mainframe.screensaver.ScreenSaverTimeCheckingService
import com.tordanor.android.ui_stb.mainframe.screensaver.ScreenSaverView

import kotlinx.coroutines.launch

class StbSingleActivity : BaseComposeActivity<StbMainFrameViewModel>(), ScreenSaverView {
    /**
     * Created in onCreate and shared: onKeyDown and onKeyUp push events into it, and the same
     * instance is handed to StbMainFrameContainer.
     */
    var keyEventsManager: LocalKeyEventsManager? = null
    /**
     * Stays null until the last line of onCreate, so dispatchKeyEvent checks for null before using
     * it.
     */
    var screenSaverManager: ScreenSaverManager? = null
    /**
     * Set only when the sleep-mode config flag is on; onDestroy unregisters it only when it is
     * non-null.
     */
    private var sleepReceiver: ScreenOnOffReceiver? = null

    val exit: () -> Unit = { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base class receives null instead of savedInstanceState, so a recreated activity
        // restores no saved state through it.
        super.onCreate(null)

        val manager = LocalKeyEventsManager(lifecycleScope)
        keyEventsManager = manager

        val subComponents = (applicationContext as AppTordanor).subComponents
        // The main-frame subcomponent is built once and cached on the application's subComponents,
        // so later instances of this activity reuse it.
        if (subComponents.mainFrameSubComponent == null) {
            subComponents.mainFrameSubComponent = subComponents.applicationComponent.provideMainFrameComponent()
        }
        (subComponents.mainFrameSubComponent!!.provideStbComponent() as StbMainFrameSubComponent).inject(this)

        if (AppConfigProvider.config.isNeedSimulateCleanStartAfterSleepMode) {
            val deviceSleepReceiver = ScreenOnOffReceiver()
            deviceSleepReceiver.actionForScreenOffEvent = {
                Handler(Looper.getMainLooper()).postDelayed({
                    SplashActivity.start(this, SplashStartType.SCREEN_OFF)
                }, 250)

            }
            // Screen-on does nothing; only screen-off leads to the restart through SplashActivity.
            deviceSleepReceiver.actionForScreenOnEvent = {
            }
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            filter.addAction(Intent.ACTION_SCREEN_ON)
            filter.priority = 100
            registerReceiver(deviceSleepReceiver, filter)
            sleepReceiver = deviceSleepReceiver

        }

        setContent {
            StbMainFrameContainer(manager, viewModel, exit)
        }

        (application as AppTordanor).announcementsProcessing.isAnnouncementsComesLiveData.observe(this) {
            if (it == true) viewModel.onAnnouncementsCome()
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // repeatOnLifecycle cancels this collection when the activity drops below STARTED
                // and starts it again on the next onStart.
                viewModel.mainFrameValueFlow.collect { handleMainFrameValue(it) }
            }
        }

        // onStart always runs after onCreate, so the planScreenSaver call there finds this manager
        // already set.
        screenSaverManager = ScreenSaverManager(this)
    }

    /**
     * Runs for each key event before onKeyDown/onKeyUp; it only records user activity and returns
     * super's result, so it never consumes a key itself.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val screenSaverManager: ScreenSaverManager? = screenSaverManager
        if ((screenSaverManager != null) && AppConfigProvider.config.isScreensaverEnable()) {
            val activity = screenSaverManager.screenSaverView as Activity
            SPlog.d("ScreenSaverManager", "anyEvent() BaseActivity instance " + activity.localClassName)
            val anyEventListener = screenSaverManager.anyEventListener
            if (anyEventListener != null) {
                (anyEventListener as ScreenSaverTimeCheckingService).latestActionTime = System.currentTimeMillis()
            } else {
                // No running checker service: persist the time so it can be picked up later
                (activity.application as AppTordanor).systemProvider.saveLatestActionTime(activity)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            // Both down and up events reach the manager, so it sees each press and its release.
            keyEventsManager?.updateKeyEvent(event)
        }
        // Kept keys return true without calling super, so the system does not handle them; e.g.
        // KEYCODE_5 returns true, while KEYCODE_BACK goes on to super.onKeyDown.
        return if (isKeyEventKeepInApp(keyCode)) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            keyEventsManager?.updateKeyEvent(event)
        }
        return if (isKeyEventKeepInApp(keyCode)) {
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()

        // The same service start also runs in onStart, so it is requested on both start and
        // resume.
        if (MagicDevicesUtils.isTordanorAmpere) {
            val i = Intent()
            i.setPackage("com.yip.tms2")
            i.action = "com.yip.tms2.TMS2Service"
            startService(i)
        }

        if (AppConfigProvider.config.isNPAWEnable()) YouboraConfigManager.startSession("tordanor")
    }

    override fun onPause() {
        // The session ends before super.onPause, the reverse of onResume, which starts it after
        // super.onResume.
        if (AppConfigProvider.config.isNPAWEnable()) YouboraConfigManager.endSession()
        super.onPause()
    }

    override fun onDestroy() {
        sleepReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        if (MagicDevicesUtils.isTordanorAmpere) {
            val i = Intent()
            i.setPackage("com.yip.tms2")
            i.action = "com.yip.tms2.TMS2Service"
            startService(i)
        }

        AnalyticsEngineProvider.analyticsEngine?.let {
            it.onEvent(AnalyticsEvent.SessionStart)
        }

        screenSaverManager?.planScreenSaver()
    }

    override fun onStop() {
        PinCodeLockedUtils.setDefaultLockedValues()
        AnalyticsEngineProvider.analyticsEngine?.let {
            it.onEvent(AnalyticsEvent.SessionStop)
        }
        super.onStop()
        // Cancelling after super.onStop undoes the planScreenSaver call made in onStart.
        screenSaverManager?.cancelScreenSaver()
    }

    companion object {
        // Keys consumed by the app: channel up/down (166/167) and digits 0-9
        @JvmStatic
        fun isKeyEventKeepInApp(keyCode: Int) = keyCode == 166 || keyCode == 167 ||
                keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_2 || keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_4 ||
                keyCode == KeyEvent.KEYCODE_5 || keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_8 || keyCode == KeyEvent.KEYCODE_9
    }
}
