/*
 * Hosts the mobile app's single Compose screen and manages its window state: full-screen mode,
 * system bars and requested orientation. Orientation follows the system auto-rotate setting, which
 * onCreate reads once and a content observer then tracks only between onResume and onPause.
 * setupFullScreen, setupFullScreenDisable and setupDisplayStateParamAndAwaitTarget share the
 * full-screen, forced and player flags, and isPhone decides whether portrait is enforced. Intents
 * from launch or onNewIntent are turned into push directions and passed to the view model, while
 * lifecycle callbacks pair cast listeners, analytics sessions and tracking sessions.
 */
package com.tordanor.android.ui_mobile

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
import android.content.res.Configuration
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.OrientationEventListener
import android.widget.Toast

import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.CallbackManager
import com.google.android.gms.cast.framework.CastSession
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.main_frame.AppState
import com.tordanor.android.base_core.domain.push.PushDirection
import com.tordanor.android.base_core.domain.push.createPushDirection
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_core.sse.SseEngineProvider
import com.tordanor.android.base_core.utils.youbora.YouboraConfigManager
import com.tordanor.android.base_ui.FullScreenController
import com.tordanor.android.base_ui.compose.common.BaseComposeActivity
import com.tordanor.android.base_ui.di.AppTordanor
import com.tordanor.android.base_ui.main_frame.MainFramePresenterImpl
import com.tordanor.android.ui_mobile.di.MobileMainFrameSubComponent
import com.tordanor.media_ui.cast.CastManager
import com.tvalb.android.R

import kotlin.math.pow
import kotlin.math.sqrt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MobileSingleActivity : BaseComposeActivity<MobileMainFrameViewModel>(), FullScreenController {

    override var isPlayerScreen: Boolean = false
    /**
     * Survives recreation through onSaveInstanceState; setupFullScreen and setupFullScreenDisable
     * set it, and setAutoRotateActive reads it when choosing between portrait and sensor
     * orientation.
     */
    var isFullScreenActive = false
    var isFullScreenForced = false
    var isSmallScreenForced = false
    private var isAutoRotateActive = false

    var isLockOrientation = false
    /**
     * One-shot flag: the next setupFullScreenDisable call reads it, resets it to false and, if it
     * was true, returns before leaving full screen.
     */
    var isNeedSkipDisableOneTime = false
    private var facebookCallbackManager: CallbackManager? = null

    /**
     * No code here assigns it; while it is null, setAutoRotateActive's enable and disable calls do
     * nothing.
     */
    var orientationEventListener: OrientationEventListener? = null
    /**
     * Holds the latest config from either the updatable app config flow or onConfigurationChanged;
     * whichever writes last wins.
     */
    val configDto = mutableStateOf<ConfigDto?>(null)
    val tracker = object {}

    // Follows the system auto-rotate setting
    private val rotationObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        // Re-reads the setting on each change; a missing value counts as 0, which turns
        // auto-rotate off.
        override fun onChange(selfChange: Boolean) {
            setAutoRotateActive(Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
        }
    }

    val exit = ExitAction(this)
    val startPipMode = StartPipModeAction(this)
    /**
     * Clears the pip-running and outside-pip flags in the main-frame use case, then sends a local
     * broadcast that reaches only receivers registered with LocalBroadcastManager in this process.
     */
    val exitPipMode: () -> Unit = {
        (viewModel.mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase.setPipActivityIsRunning(false)
        (viewModel.mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase.setOutsidePip(false)
        val intent = Intent("BG_SHOW_BROADCAST")
        intent.putExtra("PIP_BROADCAST", "FINISH_PIP")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored under the companion key so that onCreate can read it back after recreation.
        outState.putBoolean(IS_FULL_SCREEN_ACTIVE_STATE_PARAM, isFullScreenActive)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only the full-screen flag is taken from the saved state
        super.onCreate(null)

        isFullScreenActive = savedInstanceState?.getBoolean(IS_FULL_SCREEN_ACTIVE_STATE_PARAM) ?: false

        // Lets content draw edge to edge, under the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        facebookCallbackManager = CallbackManager.Factory.create()
        // A restored full-screen state re-enters full screen with the skip flag true, which
        // bypasses the early return in setupFullScreen so orientation can still be adjusted.
        if (!isFullScreenActive) setupFullScreenDisable() else setupFullScreen(true)

        // The observer is not registered until onResume, so the current setting is read once here;
        // a missing value counts as off.
        setAutoRotateActive(Settings.System.getInt(this.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1)

        val subComponents = (applicationContext as AppTordanor).subComponents
        // The main-frame subcomponent is cached on the application object and created only when
        // absent, so later activity instances reuse it.
        if (subComponents.mainFrameSubComponent == null) {
            subComponents.mainFrameSubComponent = subComponents.applicationComponent.provideMainFrameSubComponent()
        }
        val mobileSubComponent = subComponents.mainFrameSubComponent!!.provideMobileComponent() as MobileMainFrameSubComponent
        mobileSubComponent.inject(this)

        // Handles a push carried by the launch intent; later intents arrive through onNewIntent.
        performIntent(intent)

        CastManager.initCast(this, (applicationContext as AppTordanor).systemProvider)

        setContent { CardSetContentAction(exitPipMode, startPipMode) }

        (application as AppTordanor).announcementsProcessing.isAnnouncementsComesLiveData.observe(this,
            Observer { isFirstOpen: Boolean ->
                if (isFirstOpen) {
                    // Shows the announcement popup only when the live data emits true; false
                    // emissions are ignored.
                    viewModel.mainFramePresenter.showPopUpAnnouncement()
                }
            }
        )

        lifecycleScope.launch {
            // Null configs are skipped, so configDto keeps its last non-null value; collection
            // stops when the lifecycle scope is cancelled.
            AppConfigProvider.updatableConfig.collect { mnConfig ->
                if (mnConfig != null) {
                    configDto.value = ConfigDto(mnConfig)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Each start begins an analytics session and onStop sends the matching stop event; both
        // calls are skipped when no engine is set.
        AnalyticsEngineProvider.analyticsEngine?.initMoengageInAppMessages(this)
        AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SessionStart)
    }

    override fun onResume() {
        super.onResume()
        val systemProvider = (applicationContext as AppTordanor).systemProvider
        // The cast listener is added here and removed in onPause, so session callbacks arrive only
        // while the activity is resumed; castSession is refreshed from the session manager first.
        if (systemProvider.isChromeCastOn) {
            CastManager.castSession = CastManager.mSessionManager?.currentCastSession
            CastManager.mSessionManager?.addSessionManagerListener(CastManager.sessionListener, CastSession::class.java)
        }
        // Paired with the unregister call in onPause, so auto-rotate changes are followed only
        // while the activity is resumed.
        contentResolver.registerContentObserver(
            android.provider.Settings.System.getUriFor(android.provider.Settings.System.ACCELEROMETER_ROTATION),
            false,
            rotationObserver
        )

        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher, off the main thread.
            viewModel.mainFramePresenter.makeCheck()
        }

        // Started under the same config check that ends the session in onPause.
        if (AppConfigProvider.config.isNPAWEnable()) YouboraConfigManager.startSession("acmetv")

        SseEngineProvider.sseEngine?.crutchForRestore()
    }

    public override fun onPause() {
        val systemProvider = (applicationContext as AppTordanor).systemProvider
        if (systemProvider.isChromeCastOn) {
            CastManager.mSessionManager?.removeSessionManagerListener(CastManager.sessionListener, CastSession::class.java)
            CastManager.castSession = null
        }
        contentResolver.unregisterContentObserver(rotationObserver)
        if (AppConfigProvider.config.isNPAWEnable()) YouboraConfigManager.endSession()
        super.onPause()
    }

    override fun onStop() {
        AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SessionStop)
        super.onStop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        performIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards every result to the callback manager before super, so that its registered
        // callbacks receive it.
        facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configDto.value = ConfigDto(newConfig)
    }

    fun performIntent(intent: Intent) {

        val contentType = intent.getStringExtra("contentType")
        val contentId = intent.getStringExtra("contentId")

        SPlog.d("Extra",  " mobileactivity content $contentType tv_channel_id $contentId")

        // A missing contentId becomes -1; a non-numeric one makes toInt throw
        // NumberFormatException.
        val pushDirection: PushDirection? = contentType.createPushDirection(contentId?.toInt() ?: -1)
        val isLoginCompleted = (viewModel.mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase.mainFrameModel.isLoginCompleted()
        val domainState = (viewModel.mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase.mainFrameModel.domainState

        // The push is acted on only when it maps to a direction, login is complete and the app is
        // not in an error state; otherwise the intent is left untouched.
        if (pushDirection != null && isLoginCompleted && domainState !is AppState.ErrorState) {
            // With the TV module off, the toast says so; with it on but no channels in the
            // repository, the empty-category text is shown; otherwise the direction is dispatched
            // as an external action and no toast appears.
            val toastMessage = if (!AppConfigProvider.config.isTvEnable() || (viewModel.mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase.isTvChannelRepositoryEmpty()) {
                if (!AppConfigProvider.config.isTvEnable()) {
                    getString(R.string.tv_toast_error_message_no_tv_module)
                } else if ((viewModel.mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase.isTvChannelRepositoryEmpty()) {
                    getString(R.string.no_items_in_category)
                } else {
                    null
                }
            } else {
                viewModel.onAction(CommonAction.ExternalAction(udpDirection = null, pushDirection = pushDirection))
                null
            }
            toastMessage?.let {
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show()
            }
            // Clears the stored intent after handling, so getIntent no longer returns the handled
            // push.
            setIntent(null)
        }
    }

    private fun setAutoRotateActive(isActive: Boolean) {
        isAutoRotateActive = isActive
        // The listener runs only when auto-rotate is on and it can detect orientation; in every
        // other case it is disabled.
        if (orientationEventListener?.canDetectOrientation() == true && isActive) {
            orientationEventListener?.enable()
        } else {
            orientationEventListener?.disable()
        }
        // Example: with auto-rotate on, no full screen and no player screen, a phone gets portrait
        // and a larger screen gets full sensor; with auto-rotate off, the result is always no
        // sensor.
        requestedOrientation = if (!isActive) ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        else if (!isFullScreenActive && !isPlayerScreen && isPhone()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    }

    override fun setupDisplayStateParamAndAwaitTarget(lockOrientation: Int, isCustomFullScreenNeeded: Boolean, hasRequestNewFullScScreen: Boolean, isNewOrientationLock: Boolean) {
        // Requests the orientation only when it differs from the current request.
        if (lockOrientation != requestedOrientation) {
            requestedOrientation = lockOrientation
        }

        // Custom full screen forces full-screen mode and hides the bars; otherwise the
        // small-screen forced flag is set, the bars are shown and the full-screen flag takes
        // hasRequestNewFullScScreen as given.
        if (isCustomFullScreenNeeded) {
            isSmallScreenForced = false
            isFullScreenForced = true
            isFullScreenActive = true
            hideSystemUI()
        } else {
            isFullScreenActive = hasRequestNewFullScScreen
            isFullScreenForced = false
            isSmallScreenForced = true
            showSystemUI()
        }

        isLockOrientation = isNewOrientationLock
    }

    fun setupFullScreen(isNeedSkipDisableOneTime: Boolean) {
        hideSystemUI()

        // If already full screen and not skipping, returns early unless the request is portrait or
        // reverse portrait, so a landscape or sensor request is kept.
        if (isFullScreenActive && !isNeedSkipDisableOneTime) {
            if (requestedOrientation != SCREEN_ORIENTATION_PORTRAIT && requestedOrientation != SCREEN_ORIENTATION_REVERSE_PORTRAIT) return
        }

        isFullScreenActive = true

        // Example: a phone with auto-rotate on and a portrait request switches to full user
        // orientation, while a request already at full sensor is left alone.
        if (isPhone() && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR && isAutoRotateActive) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        }
    }

    fun setupFullScreenDisable() {
        // The forced flags and isPlayerScreen are reset even when the skip flag causes an early
        // return.
        isFullScreenForced = false
        isSmallScreenForced = false
        isPlayerScreen = false
        // Reads the one-shot flag and clears it, so only a single call is skipped.
        val isNeedSkipDisableOneTime = this.isNeedSkipDisableOneTime
        this.isNeedSkipDisableOneTime = false

        if (isNeedSkipDisableOneTime) return

        isFullScreenActive = false
        showSystemUI()

        // Larger screens keep their current orientation request.
        if (isPhone()) requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
    }

    // Leaving a player screen: phones go back to portrait; larger screens keep their orientation.
    fun prohibitScreenRotation() {
        if (isPhone()) requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
    }

    fun hideSystemUI() {
        // The bars stay hidden until the user swipes from an edge, then reappear briefly.
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    fun showSystemUI() {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.show(WindowInsetsCompat.Type.systemBars())
    }

    // Screens with a diagonal of up to 7 inches count as phones
    internal fun isPhone(): Boolean {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        // Pixels divided by dpi give inches; for example, 1080 by 2340 px at 400 dpi gives 2.7 and
        // 5.85 inches, squares of 7.29 and 34.22, and a diagonal of about 6.44, so the screen
        // counts as a phone.
        val x = (dm.widthPixels / dm.xdpi).toDouble().pow(2.0)
        val y = (dm.heightPixels / dm.ydpi).toDouble().pow(2.0)
        val screenInches = sqrt(x + y)
        return screenInches <= 7.0
    }

    companion object {
        /**
         * Bundle key written in onSaveInstanceState and read back in onCreate.
         */
        private const val IS_FULL_SCREEN_ACTIVE_STATE_PARAM = "is_full_screen_blocked_param"
    }

}
