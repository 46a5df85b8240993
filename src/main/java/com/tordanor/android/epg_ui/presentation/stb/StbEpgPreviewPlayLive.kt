/*
 * Click handler that starts live playback from the EPG by sending a player UpdateModelAction in
 * LIVE mode, wrapped in a MoveToPlayerAction, through onEpgAction.
 */
package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.epg_core.entity.EpgAction
import kotlin.reflect.KFunction1

internal class StbEpgPreviewPlayLive(val epgItem: EpgItem, val onEpgAction: KFunction1<EpgAction, Unit>) :
    () -> Unit {
    override fun invoke() {
        // The channel comes from the epgItem given at construction, not from the shared selection,
        // so each click plays the channel this handler was built for.
        val startPlayAction = TvAction.UpdateModelAction(
            TvModel.GlobalTvModelState.PLAYER(TvModel.PlayerModState.LIVE, SourceDataType.DefaultType),
            getAllTvCategory(),
            epgItem.tvChannel,
            null,
            NavigationItems.EPG,
            false,
        )
        onEpgAction.invoke(EpgAction.MoveToPlayerAction(startPlayAction))
    }
}
