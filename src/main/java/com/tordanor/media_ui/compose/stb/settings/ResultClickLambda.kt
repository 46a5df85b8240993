/*
 * Implements a no-argument click handler that first flips the shown icon when a second icon
 * exists. It then either restarts the controls helper's timer and runs the current clickResult
 * callback, or, when a PlayerExtendedState is present, passes that state to extendedStateFunc
 * instead.
 */
package com.tordanor.media_ui.compose.stb.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.stb.ControlsHelper
import kotlin.reflect.KFunction

internal class ResultClickLambda(private val secondIcRes: Int?,
                                 private val icRes: Int,
                                 private val playerExtendedState: PlayerExtendedState?,
                                 private val visibleControlsHelper: ControlsHelper,
                                 private val extendedStateFunc: KFunction<Unit>,
                                 private val currentIcRes: MutableIntState,
                                 private val clickResult: MutableState<() -> Unit>) : () -> Unit {
    override fun invoke() {
        // Switches between the primary and the secondary icon
        secondIcRes?.run {
            // Example: with icRes 1 and secondIcRes 2, the value 1 becomes 2, and any other value,
            // including 2, becomes 1.
            currentIcRes.intValue = if (currentIcRes.intValue == icRes) secondIcRes
            else icRes
        }

        if (playerExtendedState == null) {
            visibleControlsHelper.timerJob?.cancel()
            visibleControlsHelper.updateStateTime(5000L)
            // clickResult is read at click time, so replacing its value changes what later clicks
            // run.
            clickResult.value.invoke()
        } else (extendedStateFunc as (PlayerExtendedState) -> Unit).invoke(playerExtendedState)
    }
}
