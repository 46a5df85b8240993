/*
 * Opens live playback of the EPG dialog's channel, or sends BrainAction.SignRegAction in guest
 * mode. invoke first builds a TvAction.UpdateModelAction for the live player state over all TV
 * categories, with EPG as the navigation item. It then checks AppConfigProvider.config to choose
 * the one action that goes to onAction.
 */
package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.epg_core.entity.EpgAction

internal class StbEpgPlayerAction(
    private val data: StbEpgDialogData,
    private val onAction: (Action) -> Unit,
) : () -> Unit {

    override fun invoke() {
        val updateTvModelAction = TvAction.UpdateModelAction(
            TvModel.GlobalTvModelState.PLAYER(TvModel.PlayerModState.LIVE, SourceDataType.DefaultType),
            getAllTvCategory(),
            data.epgItem.tvChannel,
            null,
            NavigationItems.EPG,
            false,
        )
        // Guest mode wins: in that case the player action is not sent.
        if (AppConfigProvider.config.isGuestMode()) {
            onAction(BrainAction.SignRegAction)
        } else {
            onAction(EpgAction.MoveToPlayerAction(updateTvModelAction))
        }
    }
}
