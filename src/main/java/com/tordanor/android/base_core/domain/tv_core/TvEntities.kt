package com.tordanor.android.base_core.domain.tv_core

import com.tordanor.android.base_core.domain.BaseSeeAll
import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.getRecommendedTvCategory
import com.tordanor.android.base_core.domain.getTvFeaturedCategory
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupItem
import com.tordanor.android.base_core.domain.tv_core.catchup.SmartCatchUpProgrammeItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import java.util.Calendar

/**
 * A channel in the TV lists: the channel, its programme now, its guide once loaded and its catch-up
 * archive when it has one. Its id and name are the channel's.
 */
data class ChannelItem(
    val channel: BaseChannel = BaseChannel(),
    val epgProgrammes: List<EpgProgramme>? = null,
    val currentProgramme: EpgProgramme? = null,
    val catchupItem: CatchupItem? = null,
) : BaseNameEntity {
    override val id: Int get() = channel.id
    override val name: String? get() = channel.name

    /** The channel's guide as the use cases read it. */
    val programmeList: List<EpgProgramme>? get() = epgProgrammes
}

data class TvCategory(
    override val id: Int = 0,
    override val name: String = "",
) : BaseCategory

/** The "see all" entry closing a row of channels; totalElements is the row's full size. */
data class LiveSeeAllItem(
    override val id: Int,
    override val name: String?,
    val totalElements: Int,
) : BaseNameEntity, BaseSeeAll

/** The category's title: the client's own rows get the given captions, a nameless one "others". */
fun TvCategory.showedName(
    allCategoryCaption: String,
    othersCategoryCaption: String,
    featuredCarouselTvChannelsCaption: String,
    mainScreenRecommendedTvChannelHeader: String,
): String = when (id) {
    getAllTvCategory().id -> allCategoryCaption
    getTvFeaturedCategory().id -> featuredCarouselTvChannelsCaption
    getRecommendedTvCategory().id -> mainScreenRecommendedTvChannelHeader
    else -> name.ifBlank { othersCategoryCaption }
}

/**
 * The channel's programmes that overlap startTime..endTime, in time order, each with its catch-up
 * programme; with isOnlyCatchup, only those that can be watched back.
 */
fun ChannelItem.getSmartCatchupList(endTime: Long, startTime: Long, isOnlyCatchup: Boolean): List<SmartCatchUpProgrammeItem> =
    programmeList.orEmpty()
        .filter { it.stopMillis > startTime && it.startMillis < endTime && (!isOnlyCatchup || it.catchupProgramme != null) }
        .sortedBy { it.startMillis }
        .map { SmartCatchUpProgrammeItem(it.startMillis, it.catchupProgramme, it, it.startMillis, it.stopMillis) }

/** The programmes grouped by the local day they start on, keyed by that day's first ms. */
fun List<SmartCatchUpProgrammeItem>.transformToProgrammeMap(): Map<Long, List<SmartCatchUpProgrammeItem>> =
    sortedBy { it.date }.groupBy { item ->
        Calendar.getInstance().apply {
            timeInMillis = item.date
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
