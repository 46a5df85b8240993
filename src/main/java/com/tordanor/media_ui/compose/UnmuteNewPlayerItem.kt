/*
 * Unmutes playback by delegating directly to unMute on the view model's media controller.
 */
package com.tordanor.media_ui.compose

internal fun PlayerStateHandler.unmuteNewPlayerItem() {
    viewModel.mediaController.unMute()
}
