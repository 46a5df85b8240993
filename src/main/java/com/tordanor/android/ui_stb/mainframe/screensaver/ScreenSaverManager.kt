package com.tordanor.android.ui_stb.mainframe.screensaver

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.ui_stb.mainframe.StbSingleActivity

/** The screen the screensaver runs over (the STB single activity). */
interface ScreenSaverView

/** Told when the watched time passes; a listener that asks to be unregistered is dropped. */
interface AnyEventListener {
    fun onEvent()
    fun askForUnregistering(): Boolean
}

/** Keeps the listeners told when the idle time passes. */
interface ScreenSaverTimeObservable {
    fun addEventListener(screenSaverTimeListener: AnyEventListener)
    fun removeEventListener(screenSaverTimeListener: AnyEventListener)
}

/** The checker service's binder: it hands the service to the activity that binds it. */
class ScreenSaverManagerBinder(val service: ScreenSaverTimeCheckingService) : Binder()

/**
 * The service's check: when no key came for the planned delay it tells its listeners (the warning
 * shows), else it checks again when the delay would pass.
 */
class LatestActionTimeCheck(private val service: ScreenSaverTimeCheckingService) : Runnable {
    override fun run() {
        val idle = System.currentTimeMillis() - service.latestActionTime
        if (idle >= service.screenSaverDelay) {
            SPlog.d("ScreenSaverTimeService", "idle $idle ms: screensaver warning")
            service.screenSaverTimeCheckObservers.toList().forEach { listener ->
                if (listener.askForUnregistering()) service.removeEventListener(listener) else listener.onEvent()
            }
        } else {
            service.handler.postDelayed(this, service.screenSaverDelay - idle)
        }
    }
}

/**
 * Plans the screensaver for an activity while the config's screensaver flag is on: it binds the
 * idle-time checker service, which calls back when no key came for the set time; the activity
 * then shows the warning, and after it the screensaver.
 */
class ScreenSaverManager(val screenSaverView: ScreenSaverView) : AnyEventListener {

    /** The bound checker service, which takes each key's time; null while unbound. */
    var anyEventListener: AnyEventListener? = null

    private var isBound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val service = (binder as ScreenSaverManagerBinder).service
            anyEventListener = service
            service.addEventListener(this@ScreenSaverManager)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            anyEventListener = null
        }
    }

    fun planScreenSaver() {
        if (!AppConfigProvider.config.isScreensaverEnable() || isBound) return
        val activity = screenSaverView as Activity
        isBound = activity.bindService(Intent(activity, ScreenSaverTimeCheckingService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    fun cancelScreenSaver() {
        if (!isBound) return
        (anyEventListener as? ScreenSaverTimeCheckingService)?.removeEventListener(this)
        (screenSaverView as Activity).unbindService(connection)
        anyEventListener = null
        isBound = false
    }

    /** The idle time passed: the warning shows; closing it starts a new wait. */
    override fun onEvent() {
        ScreenSaverWarningDialog(screenSaverView as StbSingleActivity) {
            (anyEventListener as? ScreenSaverTimeCheckingService)?.let {
                it.latestActionTime = System.currentTimeMillis()
                it.planScreenSaver()
            }
        }.show()
    }

    override fun askForUnregistering(): Boolean = !AppConfigProvider.config.isScreensaverEnable()
}
