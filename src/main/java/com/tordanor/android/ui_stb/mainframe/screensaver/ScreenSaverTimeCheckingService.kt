/*
 * A bound service that schedules a screen-saver check on the main looper. On creation and on every
 * onEvent call, planScreenSaver reads the configured screen-saver time in minutes and the stored
 * latest action time, then posts checkLatestActionTime with a delay one minute shorter than that
 * setting. Listeners are kept in an in-memory list through addEventListener and
 * removeEventListener, and binding returns a ScreenSaverManagerBinder that wraps this service.
 * Unbinding and destruction both write the latest action time back to the system provider, and
 * destruction also removes any pending check.
 */
package com.tordanor.android.ui_stb.mainframe.screensaver

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_ui.di.AppTordanor

import java.util.LinkedList

class ScreenSaverTimeCheckingService : Service(), ScreenSaverTimeObservable, AnyEventListener {

    /**
     * Delay in milliseconds, recomputed on each planScreenSaver call.
     */
    var screenSaverDelay: Long = 0
    /**
     * Only moves forward: planScreenSaver replaces it only with a stored value that is equal or
     * later.
     */
    var latestActionTime: Long = 0

    val handler: Handler = Handler(Looper.getMainLooper())
    val screenSaverTimeCheckObservers: MutableList<AnyEventListener> = LinkedList<AnyEventListener>()

    /**
     * Runnable that planScreenSaver posts to the handler; it receives this service.
     */
    val checkLatestActionTime = LatestActionTimeCheck(this)

    override fun onBind(intent: Intent): IBinder {
        SPlog.d("ScreenSaverTimeService", "for BaseActivity onBind")
        return ScreenSaverManagerBinder(this)
    }

    override fun onCreate() {
        super.onCreate()
        SPlog.d("ScreenSaverTimeService", "for BaseActivity onCreate()")
        planScreenSaver()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(checkLatestActionTime)
        appTordanor().systemProvider.saveLatestActionTime(applicationContext)
        SPlog.d("ScreenSaverTimeService", "for BaseActivity onDestroy()")
    }

    override fun onRebind(intent: Intent) {
        SPlog.d("ScreenSaverTimeService", "for BaseActivity onRebind")
        super.onRebind(intent)
    }

    override fun onUnbind(intent: Intent): Boolean {
        SPlog.d("ScreenSaverTimeService", "for BaseActivity onUnbind")
        appTordanor().systemProvider.saveLatestActionTime(applicationContext)
        return super.onUnbind(intent)
    }

    override fun addEventListener(screenSaverTimeListener: AnyEventListener) {
        screenSaverTimeCheckObservers.add(screenSaverTimeListener)
    }

    override fun removeEventListener(screenSaverTimeListener: AnyEventListener) {
        screenSaverTimeCheckObservers.remove(screenSaverTimeListener)
    }

    override fun onEvent() {
        planScreenSaver()
    }

    /**
     * Always false, so this service never asks to be removed as a listener.
     */
    override fun askForUnregistering(): Boolean = false

    fun planScreenSaver() {
        // Minutes are converted to milliseconds, minus one minute: a setting of 5 gives 300000 -
        // 60000 = 240000 ms, and a setting of 1 gives 0.
        screenSaverDelay = appTordanor().systemProvider.getScreenSaverTime(applicationContext) * 60 * 1000L - 1 * 60 * 1000L
        val newActionTime = appTordanor().systemProvider.getLatestActionTime(applicationContext)
        // Keep the later of the stored and the in-memory action time
        if (newActionTime >= latestActionTime) {
            latestActionTime = newActionTime
        }
        SPlog.d("ScreenSaverTimeService", "postDelayed")
        // The check runs on the main thread after the computed delay.
        handler.postDelayed(checkLatestActionTime, screenSaverDelay)
    }

    /**
     * Throws ClassCastException if the application object is not an ApplicationTordanor.
     */
    private fun appTordanor(): ApplicationTordanor = (application as AppTordanor) as ApplicationTordanor
}
