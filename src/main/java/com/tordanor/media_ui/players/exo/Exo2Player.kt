/*
 * Wraps one ExoPlayer, built with its own DefaultTrackSelector, and turns its events into the
 * app's player states, duration and Track list through callback. The listener is added in init and
 * removed in release; after release, player is null and every command either returns early or does
 * nothing. open sets the preferred languages before the media item and prepare. Track choice and
 * turning subtitles off both go through the selector's parameters. Debug text is pushed to the
 * view, which is held weakly.
 */
package com.tordanor.media_ui.players.exo

import android.content.Context
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.players.MediaView
import com.tordanor.media_ui.players.TordanorVideo
import java.lang.ref.WeakReference

/**
 * The ExoPlayer 2 engine behind the player view: opens stream URLs, reports its state, duration
 * and tracks through [callback], and carries out the [MediaView] commands.
 */
class Exo2Player(context: Context) : MediaView {

    /** What the engine reports to the presenter. */
    interface PlayerCallback {
        /**
         * errorMessage is non-null only when the state is ERROR.
         */
        fun onPlayerState(state: MediaModel.PlayerState, errorMessage: String?)

        fun onTracks(tracks: List<Track>)

        fun onLoaded(durationMs: Long)
    }

    val trackSelector = DefaultTrackSelector(context)

    var player: ExoPlayer? = ExoPlayer.Builder(context).setTrackSelector(trackSelector).build()

    /** The view showing the picture, if any. */
    var simpleExoPlayerView: WeakReference<TordanorVideo>? = null

    var callback: PlayerCallback? = null

    var isDebugViewShown: Boolean = false
        private set

    val currentPosition: Long get() = player?.currentPosition ?: 0L

    val listener: Player.Listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // BUFFERING maps to PREPEARING, READY to PLAYING or STOPPED by isPlaying, ENDED to
            // ENDED, and anything else (IDLE) to IDLE.
            when (playbackState) {
                Player.STATE_BUFFERING -> callback?.onPlayerState(MediaModel.PlayerState.PREPEARING, null)
                Player.STATE_READY -> {
                    // Called on every move into READY, so it can come more than once per stream,
                    // for example after each buffering.
                    player?.duration?.let { callback?.onLoaded(it) }
                    callback?.onPlayerState(if (player?.isPlaying == true) MediaModel.PlayerState.PLAYING else MediaModel.PlayerState.STOPPED, null)
                }
                Player.STATE_ENDED -> callback?.onPlayerState(MediaModel.PlayerState.ENDED, null)
                else -> callback?.onPlayerState(MediaModel.PlayerState.IDLE, null)
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Reported only in READY, so a play or pause flip while buffering does not override
            // PREPEARING.
            if (player?.playbackState == Player.STATE_READY) {
                callback?.onPlayerState(if (isPlaying) MediaModel.PlayerState.PLAYING else MediaModel.PlayerState.STOPPED, null)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            callback?.onPlayerState(MediaModel.PlayerState.ERROR, error.message)
        }

        override fun onTracksChanged(tracks: Tracks) {
            callback?.onTracks(tracksOf(tracks))
        }
    }

    init {
        player?.addListener(listener)
    }

    /** Opens [url] at [startPositionMs] (from the stream's default start when negative). */
    fun open(url: String, startPositionMs: Long, mediaId: String?, playWhenReady: Boolean, audioLang: String?, subtitleLang: String?) {
        val exo = player ?: return
        // The preferences are set before the item is prepared, so the first track choice already
        // uses them. A null language clears that preference.
        trackSelector.parameters = trackSelector.parameters.buildUpon()
            .setPreferredAudioLanguage(audioLang)
            .setPreferredTextLanguage(subtitleLang)
            .build()
        // With no mediaId, the URL serves as the media id.
        val item = MediaItem.Builder().setUri(url).setMediaId(mediaId ?: url).build()
        // A negative start, for example -1, opens at the stream's default position.
        if (startPositionMs >= 0) exo.setMediaItem(item, startPositionMs) else exo.setMediaItem(item)
        exo.playWhenReady = playWhenReady
        exo.prepare()
    }

    fun stopWithReset(reset: Boolean) {
        player?.stop()
        // TordanorVideo.stopVideo passes false, so the item stays loaded and continueVideo can
        // prepare and resume it.
        if (reset) {
            player?.clearMediaItems()
            // With a reset, the view's url is cleared as well, so its next start opens the stream
            // anew.
            simpleExoPlayerView?.get()?.url = null
        }
    }

    fun clearTrackSelection(type: TrackType) {
        val c = typeOf(type)
        // Clears any forced track of this type. Only text is also disabled, so clearing subtitles
        // turns them off, while audio and video go back to automatic choice.
        trackSelector.parameters = trackSelector.parameters.buildUpon()
            .clearOverridesOfType(c)
            .setTrackTypeDisabled(c, type == TrackType.TEXT)
            .build()
    }

    fun release() {
        player?.removeListener(listener)
        player?.release()
        player = null
    }

    override fun continueVideo() {
        val exo = player ?: return
        // After stop the player is IDLE and must be prepared again before play has any effect.
        if (exo.playbackState == Player.STATE_IDLE) exo.prepare()
        exo.play()
    }

    override fun pauseVideo(analyticsInfo: Map<String, String>?) {
        player?.pause()
    }

    override fun mute() {
        player?.volume = 0f
    }

    override fun unMute() {
        player?.volume = 1f
    }

    override fun selectTrack(track: Track) {
        val exo = player ?: return
        // groupIndex indexes currentTracks.groups as tracksOf numbered them. If the tracks have
        // changed since and the index is out of range, nothing happens.
        val group = exo.currentTracks.groups.getOrNull(track.groupIndex) ?: return
        val c = typeOf(track.type)
        // Re-enabling the type undoes the subtitles-off set by clearTrackSelection.
        trackSelector.parameters = trackSelector.parameters.buildUpon()
            .setTrackTypeDisabled(c, false)
            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, track.trackIndex))
            .build()
    }

    override fun seekToPosition(position: Int) {
        player?.seekTo(position.toLong())
    }

    override fun showDebugView(isShow: Boolean) {
        isDebugViewShown = isShow
        // The flag is set even when the weakly held view is gone; in that case nothing is shown.
        simpleExoPlayerView?.get()?.showDebugInfo(if (isShow) debugInfo() else null)
    }

    override fun swapResizeMode() {
        val exo = player ?: return
        // Toggles between fit and fit-with-cropping; any other mode becomes fit.
        exo.videoScalingMode = if (exo.videoScalingMode == C.VIDEO_SCALING_MODE_SCALE_TO_FIT) {
            C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
        } else {
            C.VIDEO_SCALING_MODE_SCALE_TO_FIT
        }
    }

    private fun debugInfo(): String {
        val exo = player ?: return ""
        val format = exo.videoFormat
        // Yields, for example, "1920x1080 5000000 bps, 12000 / 60000 ms". With no video format,
        // the size and bitrate are 0.
        return "${format?.width ?: 0}x${format?.height ?: 0} ${format?.bitrate ?: 0} bps, ${exo.currentPosition} / ${exo.duration} ms"
    }

    companion object {
        private fun typeOf(type: TrackType): Int = when (type) {
            TrackType.AUDIO -> C.TRACK_TYPE_AUDIO
            TrackType.VIDEO -> C.TRACK_TYPE_VIDEO
            TrackType.TEXT -> C.TRACK_TYPE_TEXT
        }

        /** The player's audio, video and text tracks as [Track]s. */
        fun tracksOf(tracks: Tracks): List<Track> {
            val result = mutableListOf<Track>()
            // groupIndex counts every group, including skipped ones, so it stays a valid index
            // into currentTracks.groups for selectTrack.
            tracks.groups.forEachIndexed { groupIndex, group ->
                val type = when (group.type) {
                    C.TRACK_TYPE_AUDIO -> TrackType.AUDIO
                    C.TRACK_TYPE_VIDEO -> TrackType.VIDEO
                    C.TRACK_TYPE_TEXT -> TrackType.TEXT
                    else -> return@forEachIndexed
                }
                for (i in 0 until group.length) {
                    val format = group.getTrackFormat(i)
                    // The name falls back from label to language to the height, as in "720p". It
                    // is null when none of these is known.
                    val name = format.label ?: format.language ?: if (format.height > 0) "${format.height}p" else null
                    result.add(Track(type, groupIndex, i, name, format.language, group.isTrackSelected(i)))
                }
            }
            return result
        }
    }
}
