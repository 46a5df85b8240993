package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import com.tordanor.android.epg_ui.presentation.mobile.MobileTimeLineInterval
import kotlinx.coroutines.flow.StateFlow
import kotlin.jvm.functions.Function2
import kotlin.reflect.KFunction0

/**
 * Restart body that dispatches by kind: 0 calls StbTimeLineInterval, any other value calls
 * MobileTimeLineInterval.
 */
class StbTimeLineIntervalContent(
    private val modifier: Modifier,
    private val timeIntervalParams: TimeIntervalParams,
    private val timeFlow: KFunction0<StateFlow<Long>>,
    private val paddingBottom: Dp,
    private val changed: Int,
    private val default: Int,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Both branches get the same arguments: changed with bit 0x1 set and default as is. The
     * incoming second argument is ignored.
     */
    override fun invoke(it: Composer, unchanged: Int) = when (kind) {
        0 -> StbTimeLineInterval(
            modifier = modifier,
            timeIntervalParams = timeIntervalParams,
            timeFlow = timeFlow,
            paddingBottom = paddingBottom,
            composer = it,
            changed1 = updateChangedFlags(changed or 0x1),
            default1 = default,
        )
        else -> MobileTimeLineInterval(
            modifier = modifier,
            timeIntervalParams = timeIntervalParams,
            timeFlow = timeFlow,
            paddingBottom = paddingBottom,
            composer = it,
            changed1 = updateChangedFlags(changed or 0x1),
            default1 = default,
        )
    }
}
