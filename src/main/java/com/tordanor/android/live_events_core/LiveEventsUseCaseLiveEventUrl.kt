package com.tordanor.android.live_events_core

import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.media.SimpleMediaData

suspend fun LiveEventsUseCase.getLiveEventUrl(selectItem: LiveEvent): SimpleMediaData {
    // The URL is requested by event id, and result.data is passed on without a status check.
    val result = repository.getLiveEventUrl(selectItem.id)
    // recorded events start without a rewind position
    return SimpleMediaData(result.data, selectItem.id, if (selectItem.recorded) null else mediaInfoEngine.getRewindPosition())
}

/** Loads the stream of the chosen live event as the player asks for it. */
class LiveEventUrlCallback(private val useCase: LiveEventsUseCase, private val liveEvent: LiveEvent) : suspend () -> SimpleMediaData {
    override suspend fun invoke(): SimpleMediaData = useCase.getLiveEventUrl(liveEvent)
}
