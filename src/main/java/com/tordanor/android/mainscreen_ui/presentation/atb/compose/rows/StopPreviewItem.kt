/*
 * Reads the preview's selected item once, resets the player and empties the player-item flow, then
 * waits. After the wait it passes a catchup programme or a channel to the matching callback, or
 * clears the player again. It suspends, so it must run in a coroutine.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupDashboardItem
import com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake.PreviewData
import com.tordanor.media_ui.players.exo.Exo2Player
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

// Resets the player, then requests a url for the selected item once the preview settles.
private suspend fun stopPreviewItem(
    data: PreviewData,
    player: Exo2Player,
    playerItemStateFlow: (() -> StateFlow<Any?>)?,
    onCatchupAction: (action: CatchupAction) -> Unit,
    onTvActionFunc: (action: CommonAction) -> Unit
) {
    // Captured at entry, so the branches below use this item even if the selection changes during
    // the delays.
    val oldItem = data.entity?.selectedItem

    player.stopWithReset(true)
    (playerItemStateFlow?.invoke() as? MutableStateFlow<Any?>)?.emit(null)
    // A disabled preview requests no url: after 250 ms the player is reset again and the function
    // returns.
    if (!data.isEnable) {
        delay(250)
        player.stopWithReset(true)
        return
    }
    delay(500)

    // A null item or any type other than these two skips the request and clears the player and
    // flow again.
    when (oldItem) {
        is CatchupDashboardItem -> {
            onCatchupAction(CatchupAction.RequestProgramUrlAction(oldItem.programme.id, oldItem.catchupId, oldItem.channel.id))
        }

        is ChannelItem -> {
            onTvActionFunc(CommonAction.RequestUrlAction(oldItem, false))
        }

        else -> {
            delay(250)
            player.stopWithReset(true)
            (playerItemStateFlow?.invoke() as? MutableStateFlow<Any?>)?.emit(null)
        }
    }
}
