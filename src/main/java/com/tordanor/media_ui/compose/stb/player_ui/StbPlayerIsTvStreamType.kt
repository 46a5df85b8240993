/*
 * Returns true only for a current item whose stream type is Live; with no current item the result
 * is false.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

internal fun StbPlayerIsTvStreamType(playerStateHandler: StbPlayerStateHandler): Boolean {
    return (playerStateHandler.currentPlayerItem.value)?.streamType == StreamType.Live
}
