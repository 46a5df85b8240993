/*
 * Captures everything one StbProgramBlockCell call needs and replays that call with a given
 * Composer, so the cell can be composed again from the same values without its caller.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.epg_ui.presentation.TimeIntervalParams
import kotlinx.coroutines.flow.StateFlow
import kotlin.jvm.functions.Function2
import kotlin.reflect.KFunction0

class StbProgramBlockCellContent(
    private val horizontalIndex: Int,
    private val epgItem: EpgItem,
    private val timeFlow: KFunction0<StateFlow<Long>>,
    private val getCurrentTimeX: (Long) -> Float,
    private val interval: TimeIntervalParams?,
    private val channelIndex: Int,
    private val globalStartPoint: Long,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(it: Composer, unchanged: Int) {
        val body: @Composable () -> Unit = {
            StbProgramBlockCell(
                horizontalIndex,
                epgItem,
                timeFlow,
                getCurrentTimeX,
                interval,
                channelIndex,
                globalStartPoint,
            )
        }
        // ORing with 0x1 sets the lowest bit of the stored changed flags before the call, so a
        // stored 6 is sent as 7.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(it, changed or 0x1)
    }
}
