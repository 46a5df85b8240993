/*
 * Starts time tracking for an extending programme cell. It waits for the next frame, then collects
 * the time flow on the IO dispatcher, passing each value to a
 * MobileEpgExtendingProgramWithForegroundInner that shares the same timeDto state. It stays
 * suspended while the flow emits and ends when the flow completes or the calling coroutine is
 * cancelled.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import kotlin.reflect.KFunction0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

class MobileEpgExtendingProgramWithForegroundOuter(
    private val timeFlow: KFunction0<Flow<Long>>,
    private val foregroundProgram: SmartCatchUpProgrammeItem,
    private val context: Context,
    private val startX: Float,
    private val endX: Float,
    private val getCurrentTimeX: (Long) -> Float,
    private val timeDto: MutableState<TimeStringDto>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // wait for the first frame before following time updates
        awaitFrame()
        withContext(Dispatchers.IO) {
            // timeFlow is called anew on each invoke, so each run gets its own flow. collectLatest
            // cancels the handling of an older time if a newer one arrives first, so a slow update
            // can be dropped in favour of the fresher one.
            timeFlow().collectLatest(
                MobileEpgExtendingProgramWithForegroundInner(
                    foregroundProgram = foregroundProgram,
                    context = context,
                    startX = startX,
                    endX = endX,
                    getCurrentTimeX = getCurrentTimeX,
                    timeDto = timeDto
                )
            )
        }
    }
}
