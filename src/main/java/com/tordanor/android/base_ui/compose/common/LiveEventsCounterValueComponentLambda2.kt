/*
 * Stores one counter cell's value text, header resource id and width as a Float, then renders that
 * cell with a Composer. classId 0 picks LiveEventsCounterValueComponent, 1 the mobile cell and any
 * other value the tablet cell.
 */
package com.tordanor.android.base_ui.compose.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

class LiveEventsCounterValueComponentLambda2(
    private val value: String,
    private val header: Int,
    private val valueWidth: Float,
    private val changed: Int,
    private val classId: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * The second argument is cast to a number but its value is discarded by the overload below.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        invoke(p1 as Composer, (p2 as Number).toInt())
        return Unit
    }

    fun invoke(composer: Composer, changedFlags: Int) {
        val body: @Composable () -> Unit = {
        when (classId) {
            0 -> LiveEventsCounterValueComponent(
                value,
                header,
                Dp(valueWidth)
            )
            1 -> MobileLiveEventsCounterValueComponent(
                value,
                header,
                Dp(valueWidth)
            )
            else -> TabletLiveEventsCounterValueComponent(
                value,
                header,
                Dp(valueWidth)
            )
        }
        }
        // changedFlags is ignored. The body gets the stored changed with bit 0 set, so 0 becomes 1
        // and 6 becomes 7.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
    }
}
