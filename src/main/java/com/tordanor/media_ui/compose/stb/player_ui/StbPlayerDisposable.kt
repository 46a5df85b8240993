package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.runtime.DisposableEffectResult

import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

// Either disposes the whole handler or only cancels its video state job.
class StbPlayerDisposable(
    private val playerStateHandler: StbPlayerStateHandler,
    private val disposeHandler: Boolean,
) : DisposableEffectResult {

    /**
     * With disposeHandler false the handler stays alive and only videoStateJob stops; a null job
     * is skipped.
     */
    override fun dispose() {
        playerStateHandler.apply {
            if (disposeHandler) {
                dispose()
            } else {
                videoStateJob?.cancel()
            }
        }
    }
}
