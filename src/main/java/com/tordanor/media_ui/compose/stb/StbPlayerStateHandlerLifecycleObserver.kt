/*
 * Reacts to host lifecycle events for an StbPlayerStateHandler. On resume it restarts the Exo
 * player only when background play is off and the handler reports both isPlayingState and
 * isCanBeLive. On pause it calls updatePositionProgress(false). Other events are ignored.
 */
package com.tordanor.media_ui.compose.stb

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.media_ui.players.exo.Exo2Player

class StbPlayerStateHandlerLifecycleObserver(private val handler: StbPlayerStateHandler) : (LifecycleOwner, Lifecycle.Event) -> Unit {
    override fun invoke(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (!AppConfigProvider.config.isPlayingInBgModeOn()) {
                    if (handler.isPlayingState && handler.isCanBeLive) {
                        // The player is held through a WeakReference, so once it is cleared or is
                        // not an Exo2Player, both the playWhenReady write and the play call do
                        // nothing.
                        val exoManager = (handler.exo2Player.get() as? Exo2Player)
                        exoManager?.player?.playWhenReady = true
                        (handler.exo2Player.get() as? Exo2Player)?.let { nonNullable -> nonNullable.player?.play() }
                    }
                }
            }

            Lifecycle.Event.ON_PAUSE -> {
                handler.updatePositionProgress(false)
            }

            else -> Unit
        }
    }
}
