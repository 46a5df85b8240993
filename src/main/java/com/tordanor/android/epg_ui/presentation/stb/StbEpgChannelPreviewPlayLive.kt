/*
 * Click handler that starts live playback from the EPG. It builds an UpdateModelAction for the
 * player in LIVE mode and sends it through onEpgAction wrapped in a MoveToPlayerAction.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_ui.presentation.EpgGlobalState
import kotlin.reflect.KFunction1

internal class StbEpgChannelPreviewPlayLive(
    val onEpgAction: KFunction1<EpgAction, Unit>,
    val clickedEpgItem: MutableState<EpgGlobalState>,
) : () -> Unit {
    override fun invoke() {
        // Read at click time rather than at construction, so the channel selected last is played;
        // when nothing is selected, the channel passed is null.
        val clicked = clickedEpgItem.value.lastSelectedEpgItem
        // The action also carries getAllTvCategory() and NavigationItems.EPG.
        val startPlayAction = TvAction.UpdateModelAction(
            TvModel.GlobalTvModelState.PLAYER(TvModel.PlayerModState.LIVE, SourceDataType.DefaultType),
            getAllTvCategory(),
            clicked?.tvChannel,
            null,
            NavigationItems.EPG,
            false,
        )
        onEpgAction.invoke(EpgAction.MoveToPlayerAction(startPlayAction))
    }
}
