/*
 * Builds the media data the player loads for a live event. LoadUrlCallback defers loadMediaData
 * until it is invoked, and loadMediaData fetches either the normal stream URL or the rewind URL
 * and pairs it with the event id.
 */
package com.tordanor.android.live_events_core

import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.media.SimpleMediaData
import com.tordanor.android.repository.live_event.LiveEventRepositoryImpl

internal suspend inline fun LiveEventsUseCase.loadMediaData(
    isNeedRewindUrl: Boolean,
    id: Int,
    isRecorded: Boolean
): SimpleMediaData {

    // The rewind URL is requested at the engine's current rewind position, and the data of either
    // response may be null.
    val mediaUrl: MediaUrl? = if (!isNeedRewindUrl) {
        (repository as LiveEventRepositoryImpl).netSource.api.getLiveEventUrl(id)
    } else {
        val rewindPosition = mediaInfoEngine.getRewindPosition()
        (repository as LiveEventRepositoryImpl).netSource.api.getLiveEventRewindUrl(id, rewindPosition)
    }.data

    // Recorded events get a null rewind position.
    val rewindOrNull = mediaInfoEngine.getRewindPosition().takeIf { !isRecorded }

    return SimpleMediaData(
        mediaUrl,
        id,
        rewindOrNull,
    )
}

/** Loads the stream of a live event as the player asks for it: the rewind URL when rewinding. */
class LoadUrlCallback(
    private val isNeedRewindUrl: Boolean,
    private val useCase: LiveEventsUseCase,
    private val id: Int,
    private val isRecorded: Boolean,
) : suspend () -> SimpleMediaData {
    override suspend fun invoke(): SimpleMediaData = useCase.loadMediaData(isNeedRewindUrl, id, isRecorded)
}
