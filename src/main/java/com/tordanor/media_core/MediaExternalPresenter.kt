/*
 * Lets screens drive the player: continuing, pausing, seeking, choosing tracks and reading the
 * current media condition. The nested listener carries the player's reports back to the screen
 * that shows it.
 */
package com.tordanor.media_core

import com.tordanor.android.base_core.domain.media.MediaDataCondition
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_core.domain.media_info.BaseMediaObject
import com.tordanor.media_ui.compose.MediaEventEmitter
import com.tordanor.media_ui.compose.TracksListsConstants

/** The player as the screens drive it: playback commands, track choice and what it reports. */
interface MediaExternalPresenter {
    fun continuePlaying()

    fun pausePlaying()

    fun seekToPosition(position: Int)

    /**
     * Audio and subtitle selection accept null, while video selection always needs a track.
     */
    fun selectAudioTrack(track: Track?)

    fun selectVideoTrack(track: Track)

    fun selectSubtitlesTrack(track: Track?)

    /**
     * Returns null when there is no condition to report.
     */
    fun getCurrentMediaCondition(): MediaDataCondition?

    /** What the player reports to the screen showing it. */
    interface MediaMobileListener {
        fun onError(model: MediaModel)

        // The quality and language callbacks are suspend functions, so they must be called from a
        // coroutine. The other callbacks are not.
        suspend fun onAvailableQuality(tracks: List<Track>?)

        suspend fun onAvailableLanguages(tracks: List<Track>?)

        fun onAvailableAudioTracks(audioTracks: List<Track>?)

        fun onTracksReceived(type: TracksListsConstants.TracksListType, tracks: List<Track>?)

        fun onStatisticsType(id: Int, type: MediaStatisticsType?, startTime: Long?, endTime: Long?)

        fun onAdSkipEvent()

        fun onMediaObject(mediaObject: BaseMediaObject?, from: MediaEventEmitter.Source?)

        fun onTimeHasPassed(timeHasPassed: Long)

        fun onLoadedEvent(durationHasPassed: Long)
    }
}
