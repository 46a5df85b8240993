package com.tordanor.android.base_ui.compose.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

/**
 * Re-runs one counter composable with its original arguments: classId 0 is TV, 1 is mobile,
 * anything else is tablet.
 */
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
        when (classId) {
            // OR-ing in 1 sets the force bit so this call recomposes instead of skipping with the
            // stored flags.
            0 -> LiveEventsCounter(startTime, modifier, updateIsNeedLiveIndicator, endTime, composer, Updater.updateChangedFlags(changed or 1))
            1 -> MobileLiveEventsCounter(startTime, modifier, updateIsNeedLiveIndicator, endTime, composer, Updater.updateChangedFlags(changed or 1))
            else -> MobileLiveEventsCounterTablet(startTime, modifier, updateIsNeedLiveIndicator, endTime, composer, Updater.updateChangedFlags(changed or 1))
        }
    }
}
