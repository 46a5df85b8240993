package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tordanor.android.base_ui.compose.common.unsafeCast
import kotlinx.coroutines.flow.StateFlow
import kotlin.jvm.functions.Function2
import kotlin.reflect.KFunction0

/**
 * Restart body for StbCurrentTimeLine. changed is passed with bit 0x1 set; every argument is
 * passed, so default has nothing to fill. The incoming second argument is ignored.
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
        val body: @Composable () -> Unit = {
            StbCurrentTimeLine(
                modifier = modifier,
                xGetter = xGetter,
                timeFlow = timeFlow,
                crutchLambdaForTimeXValueForMina = crutchLambdaForTimeXValueForMina,
                currentTimeTopPartWidthPx = currentTimeTopPartWidthPx,
            )
        }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(it, changed or 0x1)
    }
}
