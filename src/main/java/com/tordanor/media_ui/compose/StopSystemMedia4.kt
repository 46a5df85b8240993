/*
 * Calls systemStop with true on the view model's media controller, stopping system media playback.
 */
package com.tordanor.media_ui.compose

internal fun PlayerStateHandler.stopSystemMedia4() {
    viewModel.mediaController.systemStop(true)
}
