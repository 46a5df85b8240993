package com.tordanor.android.base_core.domain.tv_core.catchup

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.tv_core.TvCategory

/** What the catch-up screens (and the guide and main screen) ask the catch-up use case to do. */
sealed class CatchupAction : BaseAction() {
    object InitialAction : CatchupAction()
    object StartPipAction : CatchupAction()
    object Live : CatchupAction()
    object OnBack : CatchupAction()

    /** Opens the TV player; action is what the TV use case runs on arrival. */
    data class MoveToPlayerAction(val action: Action?) : CatchupAction()

    data class SelectCatchupDateAction(val date: Long) : CatchupAction()
    data class SelectProgramAction(val selectedProgram: CatchupProgramme) : CatchupAction()
    data class SelectCatchupAction(val catchup: Catchup, val selectedDate: Long?, val selectedProgram: CatchupProgramme?) : CatchupAction()
    data class SelectLockedCatchupAction(val catchup: Catchup, val selectedDate: Long?, val selectedProgram: CatchupProgramme?) : CatchupAction()
    data class SelectCategory(val category: TvCategory) : CatchupAction()

    /** Leaves the player for the catch-up main screen, remembering where it came from. */
    data class GoToMain(val from: NavigationItems?) : CatchupAction()

    /** The stream of one archived programme, as the main screen's rows ask for it. */
    data class RequestProgramUrlAction(val catchUpProgrammeId: Int, val catchupId: Int, val channelId: Int) : CatchupAction()
    data class RequestUrlByProgrammeAction(val catchUpProgramme: CatchupProgramme?, val catchup: Catchup?) : CatchupAction()

    /**
     * Puts the catch-up model in a state with its archive, programme and day (start of day, ms),
     * remembering the screen it came from; with isNeedNavigate the main frame is asked to open it,
     * with isNeedRefresh the screen is rebuilt at once.
     */
    data class UpdateModelAction(
        val state: CatchupModel.GlobalCatchupModelState,
        val catchup: CatchupItem?,
        val programme: CatchupProgramme?,
        val date: Long?,
        val from: NavigationItems?,
        val isNeedNavigate: Boolean,
        val isNeedRefresh: Boolean,
    ) : CatchupAction()
}
