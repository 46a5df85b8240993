/*
 * Shows the paid-content popup for a guest when an item is chosen. The variant fixed at
 * construction decides whether the item is cast to Catchup or to TvShow, and which action type
 * wraps onAction. The resulting StbGuestPaidPopupDto, titled with the channel or show name, is
 * handed to dialogManager, with a missing name replaced before the popup is built.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_ui.compose.stb.StbGuestPaidPopupDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.details.StbTvShowDetailsExtendedEpisodesPaidGuestAction
import kotlin.reflect.KFunction

// variant 0: catchup channel grid, 1: catchup main screen grids, otherwise: tv show episodes
class ShowPaidGuestDialogLambda(private val dialogManager: DialogManager, private val onAction: KFunction<*>, private val variant: Int) : (Any) -> Unit {
    /**
     * The cast throws ClassCastException when the item's type does not match the variant, so
     * callers must pass a Catchup for variants 0 and 1.
     */
    override fun invoke(item: Any) {
        when (variant) {
            0 -> {
                val catchup = item as Catchup
                val dialogDto = StbGuestPaidPopupDto(catchup.catchupChannel.name ?: "", StbCatchupsChannelGridPaidAction(onAction))
                dialogManager.updateDialogDto(dialogDto)
            }
            1 -> {
                val catchup = item as Catchup
                val dialogDto = StbGuestPaidPopupDto(catchup.catchupChannel.name ?: "", StbCatchupsMainScreenGridsPaidAction(onAction))
                dialogManager.updateDialogDto(dialogDto)
            }
            else -> {
                // Any variant other than 0 or 1, for example 2 or -1, reaches this branch and
                // expects a TvShow.
                val show = item as TvShow
                val dialogDto = StbGuestPaidPopupDto(show.name ?: "", StbTvShowDetailsExtendedEpisodesPaidGuestAction(onAction))
                dialogManager.updateDialogDto(dialogDto)
            }
        }
    }
}
