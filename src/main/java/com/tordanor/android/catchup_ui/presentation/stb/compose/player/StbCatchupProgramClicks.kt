package com.tordanor.android.catchup_ui.presentation.stb.compose.player

import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import kotlinx.collections.immutable.PersistentList

/**
 * The catch-up player's previous-programme button: plays the programme before [selectedIndex]
 * (the [selected] one's place in the day's [programs]).
 */
class SelectPreviousProgramClick(
    private val programs: PersistentList<CatchupProgramme>,
    private val selectedIndex: Int,
    private val selected: CatchupProgramme,
    private val onAction: (Any) -> Unit,
) : () -> Unit {
    override fun invoke() {
        programs.getOrNull(selectedIndex - 1)?.let { onAction(CatchupAction.SelectProgramAction(it)) }
    }
}

/**
 * The catch-up player's next-programme button: plays the programme after [selectedIndex]
 * (the [selected] one's place in the day's [programs]).
 */
class SelectNextProgramClick(
    private val programs: PersistentList<CatchupProgramme>,
    private val selectedIndex: Int,
    private val selected: CatchupProgramme,
    private val onAction: (Any) -> Unit,
) : () -> Unit {
    override fun invoke() {
        programs.getOrNull(selectedIndex + 1)?.let { onAction(CatchupAction.SelectProgramAction(it)) }
    }
}
