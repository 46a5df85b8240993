package com.tordanor.android.base_core.domain.main_frame

/** Gathers how long media plays: each start opens a span, each pause closes it. */
class StatGather {
    private var startedAt: Long? = null
    var watchedMs: Long = 0L
        private set

    fun onMediaStart() {
        if (startedAt == null) startedAt = System.currentTimeMillis()
    }

    fun onMediaPause() {
        val started = startedAt ?: return
        watchedMs += System.currentTimeMillis() - started
        startedAt = null
    }
}

object StatisticEngine {
    val statGatherImpl = StatGather()
}
