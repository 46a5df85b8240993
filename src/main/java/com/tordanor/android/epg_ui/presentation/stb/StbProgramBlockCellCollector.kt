/*
 * Copies values from a flow into one cell's MutableState and uses kind to decide how to read them.
 * Kind 0 takes this cell's horizontalIndex entry from a StbIntervalsMap, kind 1 turns a
 * ComponentStateNew into a Boolean, and any other kind reads an IntervalsMap.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake.ComponentStateNew
import com.tordanor.android.epg_ui.presentation.mobile.environments.IntervalsMap
import kotlinx.coroutines.flow.FlowCollector

class StbProgramBlockCellCollector(
    private val horizontalIndex: Int,
    private val programs: MutableState<Any?>,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> programs.value = (value as StbIntervalsMap).map[horizontalIndex]
            1 -> (value as ComponentStateNew).let { ch: ComponentStateNew ->
                val selectedProgramChanged: Boolean = ch.isNeedHideOther && horizontalIndex != ch.selectedIndex
                if (selectedProgramChanged != (programs.value as Boolean)) {
                    programs.value = selectedProgramChanged
                }
            }
            else -> programs.value = (value as IntervalsMap).map[horizontalIndex]
        }
    }
}
