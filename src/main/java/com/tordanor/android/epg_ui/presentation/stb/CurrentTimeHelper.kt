/*
 * Keeps the current-time marker's position in positionParams, a Compose state, and moves it from
 * two coroutines started in scope at construction. One loop maps the time from timeFlow to an x
 * through xGetter and shifts the dp offset by the change in x. The other watches the global state
 * and, when the interval changes, rebuilds the offset as the new x minus initialX.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.DpOffset
import com.tordanor.android.epg_ui.presentation.EpgGlobalState
import com.tordanor.android.epg_ui.presentation.mobile.CurrentTimeTranslationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CurrentTimeHelper(
    initialTranslationHelper: CurrentTimeTranslationHelper,
    val timeFlow: () -> Long?,
    val xGetter: (Long?) -> Float,
    scope: CoroutineScope,
    kFunction0: () -> StateFlow<EpgGlobalState>,
) {
    /**
     * An emission whose interval index equals this value does nothing, so only a real change of
     * interval re-anchors the marker.
     */
    var intervalValue = kFunction0.invoke().value.interval.index

    var initialX: Float = initialTranslationHelper.total

    val positionParams = mutableStateOf(initialTranslationHelper)

    init {
        scope.launch {
            while (isActive) {
                val x = xGetter(timeFlow())
                val oldCurrent = positionParams.value
                // Example: old total 100 and dp x 40dp with a new x of 160 gives dp x = 60.dpValue
                // + 40dp; y is kept.
                positionParams.value = CurrentTimeTranslationHelper(
                    total = x,
                    dpValue = DpOffset(
                        x = (((x - oldCurrent.total).dpValue) + oldCurrent.dpValue.x),
                        y = oldCurrent.dpValue.y,
                    ),
                )
                delay(MINUTE_15)
            }
        }

        scope.launch {
            kFunction0.invoke().collect { epgState ->
                if (epgState.interval.index != intervalValue) {
                    val total = xGetter(timeFlow())
                    val x = total - initialX
                    intervalValue = epgState.interval.index

                    positionParams.value = positionParams.value.copy(total = total, dpValue = DpOffset(x.dpValue, positionParams.value.dpValue.y))
                }
            }
        }
    }
}
