package com.tordanor.media_ui.compose.mobile.extended_components

import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController

/**
 * The close action of a panel over the phone player: it leaves the panel for the page
 * [changeToPosition] names (the playlist, [PlayerExtendedState.PlayList.ID]), or closes it.
 */
class MobilePlayerExternalComponentAction(
    private val extendableStateController: StbPLayerExtendedStateController,
    private val changeToPosition: Int = -1,
) : () -> Unit {
    override fun invoke() {
        if (changeToPosition == PlayerExtendedState.PlayList.ID) {
            extendableStateController.updateExtendedState(PlayerExtendedState.PlayList(null))
        } else {
            extendableStateController.onBack()
        }
    }
}
