/*
 * Replays one of two timeline composables with stored arguments: kind 0 chooses
 * StbTimeLineInterval, and any other kind chooses MobileTimeLineInterval. The same stored Dp is
 * sent as paddingBottom to the first and as colWidth to the second.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import com.tordanor.android.epg_ui.presentation.mobile.MobileTimeLineInterval
import kotlinx.coroutines.flow.StateFlow
import kotlin.jvm.functions.Function2
import kotlin.reflect.KFunction0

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
     * Both branches get the same arguments and changed with bit 0x1 set; every argument is passed,
     * so the default mask has nothing to fill. The incoming second argument is ignored.
     */
    override fun invoke(it: Composer, unchanged: Int) {
        // kind is fixed when the object is built, so a given instance always replays the same
        // composable.
        val body: @Composable () -> Unit = when (kind) {
            0 -> {
                {
                    StbTimeLineInterval(
                        modifier = modifier,
                        timeIntervalParams = timeIntervalParams,
                        timeFlow = timeFlow,
                        paddingBottom = paddingBottom,
                    )
                }
            }
            else -> {
                {
                    MobileTimeLineInterval(
                        modifier = modifier,
                        timeIntervalParams = timeIntervalParams,
                        timeFlow = timeFlow,
                        colWidth = paddingBottom,
                    )
                }
            }
        }
        // A stored changed of 2 is sent as 3.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(it, changed or 0x1)
    }
}
