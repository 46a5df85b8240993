package com.tordanor.android.base_core.domain.tv_core.catchup

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.tv_core.epg.BaseEpgProgramme
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel

/** A channel's catch-up archive. */
data class Catchup(
    override val id: Int = 0,
    override val name: String? = null,
    val catchupChannel: BaseChannel = BaseChannel(),
) : BaseNameEntity

/** The name the main screen and the guide give a channel's catch-up archive. */
typealias CatchupItem = Catchup

/** A programme kept in a catch-up archive; every reader takes its times as epoch ms. */
data class CatchupProgramme(
    override val id: Int = 0,
    override val name: String? = null,
    val startSec: Long = 0L,
    val endSec: Long = 0L,
) : BaseNameEntity

/**
 * A guide block as the guide and the player's programme lists draw it: the programme (or a gap),
 * its catch-up programme when it can be watched back, and its span in ms (date to endDate).
 */
data class SmartCatchUpProgrammeItem(
    val timeForSort: Long,
    val catchupProgramme: CatchupProgramme?,
    val epgProgramme: BaseEpgProgramme?,
    val date: Long,
    val endDate: Long,
)

/** A catch-up programme the account watched lately, as the main screen row shows it. */
data class CatchupDashboardItem(
    val programme: CatchupProgramme = CatchupProgramme(),
    val catchupId: Int = 0,
    val channel: BaseChannel = BaseChannel(),
) : BaseNameEntity {
    override val id: Int get() = programme.id
    override val name: String? get() = programme.name
}
