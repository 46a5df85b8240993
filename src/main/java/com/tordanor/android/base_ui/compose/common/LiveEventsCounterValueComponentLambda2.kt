package com.tordanor.android.base_ui.compose.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

/**
 * Re-runs one value cell with its original arguments: classId 0 is TV, 1 is mobile, anything else
 * is tablet.
 */
class LiveEventsCounterValueComponentLambda2(
    private val value: String,
    private val header: Int,
    private val valueWidth: Float,
    private val changed: Int,
    private val classId: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        invoke(p1 as Composer, (p2 as Number).toInt())
        return Unit
    }

    fun invoke(composer: Composer, changedFlags: Int) {
        when (classId) {
            // OR-ing in 1 sets the force bit so the cell recomposes even if the stored flags say
            // its arguments are unchanged.
            0 -> LiveEventsCounterValueComponent(
                value,
                header,
                valueWidth,
                composer,
                Updater.updateChangedFlags(changed or 1)
            )
            1 -> MobileLiveEventsCounterValueComponent(
                value,
                header,
                valueWidth,
                composer,
                Updater.updateChangedFlags(changed or 1)
            )
            else -> TabletLiveEventsCounterValueComponent(
                value,
                header,
                valueWidth,
                composer,
                Updater.updateChangedFlags(changed or 1)
            )
        }
    }
}
