/*
 * Gives access to the handler's mediaIdChangedFlow through a single get call.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

internal class StbPlayerMediaIdFlowGetter(private val handler: StbPlayerStateHandler) {
    fun get() = handler.mediaIdChangedFlow
}
