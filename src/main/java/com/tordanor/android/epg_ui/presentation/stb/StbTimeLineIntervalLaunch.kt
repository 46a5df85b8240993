/*
 * Starts the timeline's updates. After one frame it collects the time flow on the IO dispatcher
 * into StbTimeLineIntervalCollector, which writes the visible points back on the main dispatcher.
 * The call does not return until its coroutine is cancelled, since a StateFlow never completes.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.MutableState
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlin.reflect.KFunction0

class StbTimeLineIntervalLaunch(
    private val timeFlow: KFunction0<StateFlow<Long>>,
    private val timeIntervalParams: TimeIntervalParams,
    private val drawPoints: MutableState<List<Long>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(it: CoroutineScope) {
        awaitFrame()
        withContext(Dispatchers.IO) {
            timeFlow().collect(collector = StbTimeLineIntervalCollector(timeIntervalParams, drawPoints, 0))
        }
    }
}
