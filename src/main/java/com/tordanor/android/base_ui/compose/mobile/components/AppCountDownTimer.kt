package com.tordanor.android.base_ui.compose.mobile.components

import android.os.CountDownTimer

/**
 * A restartable countdown on the main thread: setupTimer gives its length, step and the callback
 * that gets the time left at each step (0 at the end); startTimer starts it anew, stopTimer stops it.
 */
class AppCountDownTimer {
    private var launchCountDownTimeMillis = 0L
    private var tickTimeMillis = 1000L
    private var returnEachTickCallback: (Long) -> Unit = {}
    private var timer: CountDownTimer? = null

    fun setupTimer(launchCountDownTimeMillis: Long, tickTimeMillis: Long, returnEachTickCallback: (Long) -> Unit) {
        this.launchCountDownTimeMillis = launchCountDownTimeMillis
        this.tickTimeMillis = tickTimeMillis
        this.returnEachTickCallback = returnEachTickCallback
    }

    fun startTimer() {
        stopTimer()
        timer = object : CountDownTimer(launchCountDownTimeMillis, tickTimeMillis) {
            override fun onTick(millisUntilFinished: Long) = returnEachTickCallback(millisUntilFinished)
            override fun onFinish() = returnEachTickCallback(0L)
        }.start()
    }

    /** Stops the countdown; with returnLastTick the callback gets 0 as if it had run out. */
    fun stopTimer(returnLastTick: Boolean = false) {
        timer?.cancel()
        timer = null
        if (returnLastTick) returnEachTickCallback(0L)
    }
}
