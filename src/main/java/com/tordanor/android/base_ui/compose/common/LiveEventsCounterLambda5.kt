/*
 * Captures a countdown's start time, end time, modifier and indicator callback, then renders one
 * of three countdown composables with a Composer. classId 0 picks LiveEventsCounter, 1 picks
 * MobileLiveEventsCounter, and any other value picks MobileLiveEventsCounterTablet.
 */
package com.tordanor.android.base_ui.compose.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class LiveEventsCounterLambda5(
    private val startTime: String,
    private val modifier: Modifier,
    private val updateIsNeedLiveIndicator: (isNeedShow: Boolean) -> Unit,
    private val endTime: String,
    private val changed: Int,
    private val classId: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        invoke(p1 as Composer, (p2 as Number).toInt())
        return Unit
    }

    fun invoke(composer: Composer, changedFlags: Int) {
        val body: @Composable () -> Unit = {
        when (classId) {
            0 -> LiveEventsCounter(startTime, modifier, updateIsNeedLiveIndicator, endTime)
            1 -> MobileLiveEventsCounter(startTime, modifier, updateIsNeedLiveIndicator, endTime)
            else -> MobileLiveEventsCounterTablet(startTime, modifier, updateIsNeedLiveIndicator, endTime)
        }
        }
        // changedFlags is not read. The stored changed value is used with its lowest bit forced
        // on, so 4 becomes 5 and 1 stays 1.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
    }
}
