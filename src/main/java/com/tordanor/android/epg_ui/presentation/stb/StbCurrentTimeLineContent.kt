package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.StateFlow
import kotlin.jvm.functions.Function2
import kotlin.reflect.KFunction0

/**
 * Restart body for StbCurrentTimeLine. changed is passed with bit 0x1 set and default is passed as
 * is. The incoming second argument is ignored.
 */
class StbCurrentTimeLineContent(
    private val modifier: Modifier,
    private val xGetter: (Long) -> Float,
    private val timeFlow: KFunction0<StateFlow<Long>>,
    private val crutchLambdaForTimeXValueForMina: Float,
    private val currentTimeTopPartWidthPx: Int,
    private val changed: Int,
    private val default: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(it: Composer, unchanged: Int) {
        StbCurrentTimeLine(
            modifier = modifier,
            xGetter = xGetter,
            timeFlow = timeFlow,
            crutchLambdaForTimeXValueForMina = crutchLambdaForTimeXValueForMina,
            currentTimeTopPartWidthPx = currentTimeTopPartWidthPx,
            composer = it,
            changed1 = updateChangedFlags(changed or 0x1),
            default1 = default,
        )
    }
}
