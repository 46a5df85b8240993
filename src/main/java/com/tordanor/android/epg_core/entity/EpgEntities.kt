package com.tordanor.android.epg_core.entity

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.epg_core.EpgModel

/** What the guide screens ask the guide use case to do. */
sealed class EpgAction : BaseAction() {
    object InitialAction : EpgAction()
    data class SelectCategory(val category: TvCategory) : EpgAction()
    data class SelectChannel(val value: ChannelItem?) : EpgAction()

    /** Opens the TV player; value is the action the TV use case runs on arrival. */
    data class MoveToPlayerAction(val value: Action) : EpgAction()

    /** Opens catch-up on the channel; value is the action the catch-up use case runs on arrival. */
    data class MoveToCatchupPlayerAction(val value: Action, val channelItem: ChannelItem?) : EpgAction()
}

/** What the guide use case reports to its screens. */
sealed class EpgEvent : BaseEvent() {
    /** The categories to offer and the key of the channel paging that follows. */
    data class StartEvent(val categories: List<BaseCategory>, val pagingKey: String) : EpgEvent()
    data class RefreshSelectedChannel(val channelItem: ChannelItem?) : EpgEvent()
    data class RefreshCategory(val category: TvCategory, val pagingKey: String) : EpgEvent()
}

/** The guide's model with the event that changed it. */
data class EpgModelValue(val model: EpgModel, val event: BaseEvent)
