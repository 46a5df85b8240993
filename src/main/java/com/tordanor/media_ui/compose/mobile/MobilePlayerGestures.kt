package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController
import com.tordanor.media_ui.compose.mobile.controllers.VisibilityState

/**
 * Where the phone player's on-screen parts are ([coordinates] by name, e.g. "thumb" of the seek
 * bar) and the position the seek hint shows ([millisState]), for the hint drawn over the video.
 */
class MobilePlayerOnScreenCoordinatesHelper {
    val millisState: MutableState<Long?> = mutableStateOf(null)
    val coordinates: MutableMap<String, MutableState<Rect?>> = mutableStateMapOf()
}

/** A tap shows the hidden controls and hides the shown ones. */
internal fun handlePlayerTap(offset: Offset, visibilityController: MobilePlayerVisibilityController) {
    when (val state = visibilityController.visibilityState.value) {
        is VisibilityState.Hide -> visibilityController.updateState(VisibilityState.Full(true))
        is VisibilityState.Full -> if (state.isVisible) visibilityController.hide() else visibilityController.updateState(VisibilityState.Full(true))
        is VisibilityState.Minimize -> visibilityController.updateState(VisibilityState.Minimize(!state.isVisible))
        else -> Unit
    }
}

/**
 * A double tap within [yRange] on the left or right part of the player starts the 10 s rewind
 * back or forward ([VisibilityState.ButtonsRewind]) while an item plays.
 */
internal fun handlePlayerDoubleTap(
    offset: Offset,
    yRange: ClosedFloatingPointRange<Float>,
    playerStateHandler: MobilePlayerStateHandler,
    visibilityController: MobilePlayerVisibilityController,
    leftRange: ClosedFloatingPointRange<Float>,
    rightRange: ClosedFloatingPointRange<Float>,
) {
    if (playerStateHandler.currentPlayerItem.value == null || offset.y !in yRange) return
    val current = visibilityController.visibilityState.value
    when (offset.x) {
        in leftRange -> visibilityController.updateState(VisibilityState.ButtonsRewind(true, current))
        in rightRange -> visibilityController.updateState(VisibilityState.ButtonsRewind(false, current))
    }
}
