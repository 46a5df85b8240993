/*
 * Builds the timeline row composable. It remembers drawPoints, seeded with the points visible at
 * the current time, starts StbTimeLineIntervalLaunch once to keep that state current, and draws
 * the labels through StbTimeLineIntervalCanvas over all the space given. Invoking it runs that
 * content with the given Composer and the Int passed in.
 */
package com.tordanor.android.epg_ui.presentation.stb

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import com.tordanor.android.epg_ui.presentation.mobile.checkIsTimeLineVisible
import com.tordanor.android.base_ui.compose.common.unsafeCast
import kotlinx.coroutines.flow.StateFlow
import kotlin.reflect.KFunction0

class StbTimeLineIntervalComposable(
    private val timeFlow: KFunction0<StateFlow<Long>>,
    private val timeIntervalParams: TimeIntervalParams,
    private val textMeasurer: TextMeasurer,
    private val context: Context,
    private val timeStyle: TextStyle,
    private val kind: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(it: Composer, unchanged: Int) {
        val content: @Composable () -> Unit = {
            val drawPoints: MutableState<List<Long>> = remember {
                // The seed comes from the flow's current value and is computed once, so labels
                // show on the first frame, before any collection has started.
                mutableStateOf(
                    checkIsTimeLineVisible(
                        timeFlow().value,
                        timeIntervalParams.halfHoursPoints
                    )
                )
            }

            LaunchedEffect(key1 = Unit) {
                // With Unit as its key, the effect starts once when the content enters composition
                // and is cancelled when it leaves. A new timeFlow or interval does not restart it.
                StbTimeLineIntervalLaunch(timeFlow, timeIntervalParams, drawPoints).invoke(this)
            }

            Canvas(
                modifier = Modifier.fillMaxSize(1f),
                onDraw = StbTimeLineIntervalCanvas(
                    timeIntervalParams,
                    textMeasurer,
                    context,
                    timeStyle,
                    drawPoints,
                    0,
                )
            )
        }
        unsafeCast<(Composer, Int) -> Unit>(content).invoke(it, unchanged)
    }
}
