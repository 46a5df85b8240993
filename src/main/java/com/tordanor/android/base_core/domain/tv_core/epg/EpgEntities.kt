package com.tordanor.android.base_core.domain.tv_core.epg

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem

/** One programme of a channel's guide; catchupProgramme is set while the archive holds it. */
data class EpgProgramme(
    val id: Int = 0,
    val channelId: Int = 0,
    override val title: String? = null,
    val description: String? = null,
    override val startMillis: Long = 0L,
    override val stopMillis: Long = 0L,
    val catchupProgramme: CatchupProgramme? = null,
) : BaseEpgProgramme

/** A stretch of the guide with no programme; the title says why (none, or still loading). */
data class NoProgramme(
    override val startMillis: Long,
    val endMillis: Long,
    override val title: String?,
) : BaseEpgProgramme {
    override val stopMillis: Long get() = endMillis
}

/** A row of the programme guide: the channel and its programmes, null until they are loaded. */
data class EpgItem(
    override val id: Int,
    override val name: String?,
    val tvChannel: ChannelItem,
    val smartCatchUpProgrammeItems: List<SmartCatchUpProgrammeItem>?,
) : BaseNameEntity
