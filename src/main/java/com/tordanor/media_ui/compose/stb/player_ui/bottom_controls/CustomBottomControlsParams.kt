/*
 * Stores new bottom-controls flags in the provider and recomputes Y positions; disabling controls
 * also clears the change block.
 */
package com.tordanor.media_ui.compose.stb.player_ui.bottom_controls

internal fun StbPlayerControlsBottomParamsProvider.applyCustomBottomControlsParams(
    isPlaylist: Boolean,
    isControlsEnabled: Boolean,
    isPlaylistEnabled: Boolean,
) {
    if (!isControlsEnabled) {
        blockChangingControls = false
    }
    paramsValues = BottomControlsParams(isPlaylist, isControlsEnabled, isPlaylistEnabled)

    updateYPositions()
}
