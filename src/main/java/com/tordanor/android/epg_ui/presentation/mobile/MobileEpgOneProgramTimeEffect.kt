/*
 * Drives one programme cell's time state. After the first frame it switches to the IO dispatcher.
 * It feeds every value of the time flow to a MobileEpgOneProgramTimeSync that shares this
 * programme, context and state.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import kotlin.reflect.KFunction0

class MobileEpgOneProgramTimeEffect(
    private val timeFlow: KFunction0<Flow<Long>>,
    private val foregroundProgram: SmartCatchUpProgrammeItem,
    private val context: Context,
    private val startX: Float,
    private val endX: Float,
    private val getCurrentTimeX: (Long) -> Float,
    private val timeDto: MutableState<TimeStringDto>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Waits for the first frame, then follows the time flow off the main thread
        awaitFrame()
        withContext(Dispatchers.IO) {
            // The function reference yields the flow. With collectLatest, a newer time cancels any
            // handling of the previous one still in progress, so only the most recent time reaches
            // the state.
            timeFlow().collectLatest(
                MobileEpgOneProgramTimeSync(
                    foregroundProgram,
                    context,
                    startX,
                    endX,
                    getCurrentTimeX,
                    timeDto
                )
            )
        }
    }
}
