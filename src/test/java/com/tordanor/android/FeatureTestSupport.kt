package com.tordanor.android

import android.os.Looper
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** The main frame as a feature sees it, keeping what it was asked. */
class RecordingBrain : MasterBrain {
    val actions = CopyOnWriteArrayList<BrainAction>()
    override suspend fun onAction(action: BrainAction) {
        actions.add(action)
    }
}

/**
 * Runs the main looper until the use case's work (on its own threads) shows, for at most 45 s
 * (machines under load); [again] runs each 3 s the condition stays false (a screen whose collectors
 * race each other is asked again).
 */
fun awaitUntil(again: () -> Unit = {}, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 45_000
    var next = System.currentTimeMillis() + 3_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out" }
        if (System.currentTimeMillis() > next) {
            again()
            next = System.currentTimeMillis() + 3_000
        }
        Thread.sleep(10)
    }
}
