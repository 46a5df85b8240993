package com.tordanor.media_ui.presenter

import android.os.Looper
import com.google.android.exoplayer2.C
import com.tordanor.android.base_core.domain.DrmList
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.media.MediaDataCondition
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.media_core.MediaAction
import com.tordanor.media_core.MediaExternalPresenter
import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.compose.MediaPlayerAction
import com.tordanor.media_ui.compose.TracksListsConstants
import com.tordanor.media_ui.players.exo.Exo2Player
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.lang.ref.WeakReference

/**
 * Turns the screens' playback commands into [MediaAction]s for the player view ([doPlayerAction])
 * and the engine's reports into [mediaModelState] and [mediaListener] calls.
 */
class MediaPresenterImpl : MediaExternalPresenter, Exo2Player.PlayerCallback {

    /** The player view's side: carries out one action. */
    interface DoPlayerAction {
        fun sendPlayerAction(mediaAction: MediaAction)
    }

    var doPlayerAction: DoPlayerAction? = null

    var mediaListener: MediaExternalPresenter.MediaMobileListener? = null

    private val _mediaModelState = MutableStateFlow(MediaModel())
    val mediaModelState: StateFlow<MediaModel> = _mediaModelState

    private var exo2Player: WeakReference<Exo2Player>? = null

    /** The last opened stream, resumed by [continuePlaying]. */
    private var openAction: MediaAction? = null

    /**
     * Reports of [exo] come here. Its state starts afresh: the state of a player attached before
     * (the previous item's, playing) would clear the new item's lock.
     */
    fun attachPlayer(exo: Exo2Player) {
        exo2Player = WeakReference(exo)
        exo.callback = this
        _mediaModelState.value = MediaModel()
    }

    fun play(
        playerItem: PlayerItem?,
        url: String,
        startPosition: Int = -1,
        mediaId: String? = null,
        statType: MediaStatisticsType? = null,
        drm: DrmList? = null,
        playWReady: Boolean = true,
        analyticsInfo: Map<String, String>? = null,
    ) {
        val action = MediaAction(MediaPlayerAction.OPEN, url, startPosition, mediaId, statType, drm, playWReady, analyticsInfo, playerItem)
        openAction = action
        _mediaModelState.value = MediaModel(MediaModel.PlayerState.PREPEARING, playerItem, url, null)
        send(action)
    }

    override fun continuePlaying() {
        val opened = openAction ?: return
        send(opened.copy(playerAction = MediaPlayerAction.START, seekToPosition = -1))
    }

    override fun pausePlaying() {
        send(MediaAction(MediaPlayerAction.PAUSE, openAction?.url, analyticsInfo = openAction?.analyticsInfo))
    }

    override fun seekToPosition(position: Int) {
        send(MediaAction(MediaPlayerAction.SEEK_TO_POSITION, openAction?.url, position))
    }

    override fun selectAudioTrack(track: Track?) {
        send(MediaAction(MediaPlayerAction.SELECT_AUDIO_TRACK, openAction?.url, trackAudio = track))
    }

    override fun selectVideoTrack(track: Track) {
        send(MediaAction(MediaPlayerAction.SELECT_VIDEO_TRACK, openAction?.url, trackVideo = track))
    }

    override fun selectSubtitlesTrack(track: Track?) {
        send(MediaAction(MediaPlayerAction.SELECT_SUBTITLES_TRACK, openAction?.url, trackSubtitles = track))
    }

    fun mute() {
        send(MediaAction(MediaPlayerAction.MUTE))
    }

    fun unMute() {
        send(MediaAction(MediaPlayerAction.UNMUTE))
    }

    fun swapResizeMode() {
        send(MediaAction(MediaPlayerAction.SWAP_RESIZE_MODE))
    }

    /** Stops playback; with [isNeedRelease] the engine is released too. */
    fun systemStop(isNeedRelease: Boolean) {
        send(MediaAction(MediaPlayerAction.STOP, openAction?.url, analyticsInfo = openAction?.analyticsInfo))
        if (isNeedRelease) {
            openAction = null
            send(MediaAction(MediaPlayerAction.RELEASE))
        }
        _mediaModelState.value = _mediaModelState.value.copy(playerState = if (isNeedRelease) MediaModel.PlayerState.RELEASED else MediaModel.PlayerState.STOPPED)
    }

    /** The last condition read on the player's thread, for callers on other threads. */
    @Volatile
    private var lastCondition: MediaDataCondition? = null

    /**
     * Where playback stands, or null while nothing with a known length plays. The player answers
     * only on its own thread; other threads (the state handlers' IO jobs) get its last answer.
     */
    override fun getCurrentMediaCondition(): MediaDataCondition? {
        val exo = exo2Player?.get()?.player ?: return null
        if (Looper.myLooper() != exo.applicationLooper) return lastCondition
        val duration = exo.duration
        val position = exo.currentPosition
        val condition = if (duration == C.TIME_UNSET) null else MediaDataCondition(position, duration, null, position, !exo.isCurrentMediaItemDynamic, false, 0L, false)
        lastCondition = condition
        return condition
    }

    override fun onPlayerState(state: MediaModel.PlayerState, errorMessage: String?) {
        getCurrentMediaCondition()
        val model = _mediaModelState.value.copy(playerState = state, errorMessage = errorMessage)
        _mediaModelState.value = model
        if (state == MediaModel.PlayerState.ERROR) mediaListener?.onError(model)
    }

    override fun onTracks(tracks: List<Track>) {
        val listener = mediaListener ?: return
        listener.onAvailableAudioTracks(tracks.filter { it.type == TrackType.AUDIO })
        listener.onTracksReceived(TracksListsConstants.TracksListType.QUALITY, tracks.filter { it.type == TrackType.VIDEO })
        listener.onTracksReceived(TracksListsConstants.TracksListType.SUBTITLE, tracks.filter { it.type == TrackType.TEXT })
    }

    override fun onLoaded(durationMs: Long) {
        mediaListener?.onLoadedEvent(durationMs)
    }

    private fun send(action: MediaAction) {
        doPlayerAction?.sendPlayerAction(action)
    }
}
