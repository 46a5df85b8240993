package com.tordanor.android.catchup_ui.presentation.stb.compose.player

import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import kotlinx.collections.immutable.PersistentList

/**
 * The programme beside [selected] in the day's [programs] (the next one when [isNext]); the first
 * and the last programme give themselves, an empty list null.
 */
internal fun getNewItemForSelect(selected: CatchupProgramme, isNext: Boolean, programs: PersistentList<CatchupProgramme>): CatchupProgramme? {
    if (programs.isEmpty()) return null
    val index = programs.indexOfFirst { it.id == selected.id }
    return programs[(if (isNext) index + 1 else index - 1).coerceIn(0, programs.lastIndex)]
}
