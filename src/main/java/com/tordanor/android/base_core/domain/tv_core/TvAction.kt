package com.tordanor.android.base_core.domain.tv_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.NavigationItems

/** What the TV screens ask the TV use case to do. */
sealed class TvAction : BaseAction() {
    object InitialAction : TvAction()
    object InitialPipAction : TvAction()
    object OnBackAction : TvAction()
    object SelectSpecialChannel : TvAction()
    object SelectRecently : TvAction()
    object RequestSmartCatchup : TvAction()

    /**
     * Moves the TV model to a state (list, player...) with its category and channel; a null back
     * state pops the back stack. With isNeedNavigate the main frame is asked to open the screen.
     */
    data class UpdateModelAction(
        val state: TvModel.GlobalTvModelState,
        val category: TvCategory?,
        val channelItem: ChannelItem?,
        val preSetupAction: Action?,
        val backStateForStack: NavigationItems?,
        val isNeedNavigate: Boolean
    ) : TvAction()

    /** Number entry: the channel with this number, in the selected category only or in all. */
    data class RequestChannelByNumber(val number: Int, val isNeedDoOnlyInSelectedCategory: Boolean, val smoothUpdate: Boolean) : TvAction()

    data class SelectCatchupProgramAction(val preSetupAction: Action?) : TvAction()
    data class SelectChannelAction(val channelItem: ChannelItem?) : TvAction()
    data class SelectCategoryAction(val tvCategory: TvCategory) : TvAction()
    data class RequestChannelUrlForPip(val channelItem: ChannelItem?, val rewindTime: Long) : TvAction()
    data class OnPlayerStateAction(val channelItem: ChannelItem?) : TvAction()
    data class ChannelLongClickAction(val channelItem: ChannelItem?) : TvAction()
}
