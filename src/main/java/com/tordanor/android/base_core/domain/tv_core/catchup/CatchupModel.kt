package com.tordanor.android.base_core.domain.tv_core.catchup

import com.tordanor.android.base_core.domain.BaseModel
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.tv_core.ChannelModel

/**
 * The catch-up screens' state: the channel selection shared with TV and the guide, the archive,
 * day and programme chosen, and the screen the player was opened from (where back leads).
 */
class CatchupModel(val channelModel: ChannelModel) : BaseModel {
    var globalState: GlobalCatchupModelState = GlobalCatchupModelState.Main(null)
    var selectedCatchup: Catchup? = null
    var selectedProgramme: CatchupProgramme? = null

    /** The chosen day, as its first ms. */
    var selectedDate: Long? = null
    var previousNavItem: NavigationItems? = null

    /** The chosen archive under the name the main screen and the guide give it. */
    var selectedCatchupItem: CatchupItem?
        get() = selectedCatchup
        set(value) {
            selectedCatchup = value
        }

    sealed class GlobalCatchupModelState {
        /** The archives list; from is the screen it was entered from. */
        data class Main(val from: NavigationItems?) : GlobalCatchupModelState()
        object CONTENT : GlobalCatchupModelState()
        object PLAYER : GlobalCatchupModelState()

        fun getNavItem(): NavigationItems = if (this is PLAYER) NavigationItems.CATCH_UP_PLAYER else NavigationItems.CATCH_UP
    }
}
