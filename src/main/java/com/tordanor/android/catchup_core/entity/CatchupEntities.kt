package com.tordanor.android.catchup_core.entity

import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupModel
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme

/** An archive with its programmes grouped by day (each day keyed by its first ms). */
data class CatchupDto(val catchup: Catchup, val data: Map<Long, List<CatchupProgramme>>)

/** What the catch-up use case reports to its screens. */
sealed class CatchupEvent : BaseEvent() {
    data class StartEvent(val catchupList: List<Catchup>, val selectedCatchupDto: CatchupDto?, val categories: List<TvCategory>) : CatchupEvent()
    object RefreshSelectedDate : CatchupEvent()
    data class RefreshSelectedCatchupEvent(val selectedCatchupDto: CatchupDto?) : CatchupEvent()
    data class RefreshSelectedCategoryContent(val catchupList: List<Catchup>, val selectedCatchupDto: CatchupDto?) : CatchupEvent()
    data class RefreshSelectedProgramEvent(val basicPlayerItem: PlayerItem?) : CatchupEvent()

    /** A locked archive was chosen: its data loads once the PIN is given. */
    data class RefreshLockedCatchupSelected(val catchup: Catchup) : CatchupEvent()
}

/** The catch-up model with the event that changed it. */
data class CatchupModelValue(val model: CatchupModel, val event: BaseEvent)
