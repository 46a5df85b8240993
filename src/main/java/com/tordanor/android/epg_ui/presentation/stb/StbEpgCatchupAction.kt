/*
 * Builds a catchup-player request for the program selected in the STB EPG dialog. It sends the
 * request to onAction as EpgAction.MoveToCatchupPlayerAction, together with the dialog's channel.
 */
package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupModel
import com.tordanor.android.epg_core.entity.EpgAction

internal class StbEpgCatchupAction(
    private val data: StbEpgDialogData,
    private val onAction: (Action) -> Unit,
) : () -> Unit {

    override fun invoke() {
        // If there is no selected program, or it has no catchupProgramme, invoke sends nothing.
        data.selectedProgram?.catchupProgramme?.let {
            // The programme's startSec goes through formatMillisToMillisOfStartDay and becomes the
            // model's time-start argument.
            val timeStartMillis = DateFormatUtils.formatMillisToMillisOfStartDay(it.startSec)
            val updateCatchupModelAction = CatchupAction.UpdateModelAction(
                CatchupModel.GlobalCatchupModelState.PLAYER,
                data.epgItem.tvChannel.catchupItem,
                it,
                timeStartMillis,
                NavigationItems.EPG,
                false,
                false
            )
            onAction(EpgAction.MoveToCatchupPlayerAction(updateCatchupModelAction, data.epgItem.tvChannel))
        }
    }
}
