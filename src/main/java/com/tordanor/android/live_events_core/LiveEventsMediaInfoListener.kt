/*
 * Passes the media engine's environment setup on to the live events use case, but only while the
 * screen model is in the Player state and an event id is known.
 */
package com.tordanor.android.live_events_core

import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngineListener

class LiveEventsMediaInfoListener(private val useCase: LiveEventsUseCase) : BaseMediaInfoEngineListener {

    override suspend fun onSetupMediaEnvironment(
        id: Int?,
        startPosition: Long,
        isRecorded: Boolean,
        mediaUrl: String,
        isNeedLoadUrl: Boolean,
        isNeedShowPin: Boolean,
        isPlayer: Boolean,
        isLive: Boolean
    ) {
        val state = useCase.model.state
        val isPlayerState = state is LiveEventsState.Player

        // A null id or any state other than Player drops the call silently, and nothing is
        // reported.
        if (id != null && isPlayerState) {
            useCase.setupMediaEnvironment(
                id,
                startPosition,
                isRecorded,
                mediaUrl,
                isNeedLoadUrl,
                isNeedShowPin,
                isPlayer,
                isLive
            )
        }
    }
}
