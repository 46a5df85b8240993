/*
 * Translates player commands from the presenter into calls on a TordanorVideo, acting as its
 * DoPlayerAction. Loading goes through playUrl: OPEN always calls it, and START calls it only when
 * the requested URL differs from the loaded one. Most other commands go to the attached MediaView
 * through a nullable cast, so they do nothing while no view is attached. A resume or pause through
 * the view is also reported to the statistics engine.
 */
package com.tordanor.media_ui.compose

import com.tordanor.android.base_core.domain.main_frame.StatisticEngine
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.media_core.MediaAction
import com.tordanor.media_ui.players.MediaView
import com.tordanor.media_ui.players.TordanorVideo
import com.tordanor.media_ui.presenter.MediaPresenterImpl.DoPlayerAction

/**
 * Maps each MediaAction onto TordanorVideo or its MediaView; default audio and subtitle languages
 * come from the view model, not the action.
 */
class MediaPlayerActionDispatcher(val video: TordanorVideo, val playerStateHandler: PlayerStateHandler) : DoPlayerAction {
    /**
     * Dispatches on playerAction alone. Any mediaAction fields the chosen branch does not read are
     * ignored, and unlisted actions fall into the empty else branch.
     */
    override fun sendPlayerAction(mediaAction: MediaAction) {
        when (mediaAction.playerAction) {
            // Always reloads, even if the same URL is already loaded. The linkProvider is null
            // when playerItem is null.
            MediaPlayerAction.OPEN -> {
                video.playUrl(
                    url = mediaAction.url,
                    startPosition = mediaAction.seekToPosition,
                    mediaId = mediaAction.mediaId,
                    statType = mediaAction.mediaStatisticsType,
                    drmList = mediaAction.drm,
                    playWReady = mediaAction.playWReady,
                    defaultAudioLang = playerStateHandler.viewModel.defaultAudioLang,
                    defaultSubtitleLang = playerStateHandler.viewModel.defaultSubtitleLang,
                    analyticsInfo = mediaAction.analyticsInfo,
                    linkProvider = mediaAction.playerItem?.linkProvider,
                )
            }
            // The URLs are compared with equals, so a null action URL never matches and falls
            // through to a full playUrl with seekToPosition.
            MediaPlayerAction.START -> {
                // Same URL already loaded: resume instead of reloading
                if (video.url != null && video.url.equals(mediaAction.url)) {
                    SPlog.d("PlayerB", " continueVideo ")
                    (video.mediaView as MediaView?)?.continueVideo()
                    StatisticEngine.statGatherImpl.onMediaStart()
                } else {
                    video.playUrl(
                        mediaAction.url, mediaAction.seekToPosition,
                        mediaAction.mediaId, mediaAction.mediaStatisticsType,
                        mediaAction.drm, mediaAction.playWReady,
                        playerStateHandler.viewModel.defaultAudioLang, playerStateHandler.viewModel.defaultSubtitleLang,
                        analyticsInfo = mediaAction.analyticsInfo,
                        linkProvider = mediaAction.playerItem?.linkProvider
                    )
                }
            }
            // STOP and PIP_MODE both call stopVideo with the action's analytics info and differ
            // only in the flag: false here, true for PIP_MODE.
            MediaPlayerAction.STOP -> {
                video.stopVideo(mediaAction.analyticsInfo, false)
            }
            // The pause statistic is reported even when no MediaView is attached and nothing was
            // paused.
            MediaPlayerAction.PAUSE -> {
                SPlog.d("PlayerB", " pauseVideo ")
                (video.mediaView as MediaView?)?.pauseVideo(mediaAction.analyticsInfo)
                StatisticEngine.statGatherImpl.onMediaPause()
            }
            // Plain SEEK is accepted but has no effect; a positioned seek goes through
            // SEEK_TO_POSITION.
            MediaPlayerAction.SEEK -> {}
            MediaPlayerAction.RELEASE -> {
                video.releasePlayer()
            }
            MediaPlayerAction.PIP_MODE -> video.stopVideo(mediaAction.analyticsInfo, true)
            MediaPlayerAction.MUTE -> {
                (video.mediaView as MediaView?)?.mute()
            }
            MediaPlayerAction.UNMUTE -> {
                (video.mediaView as MediaView?)?.unMute()
            }
            // Unlike audio and subtitles, a null video track leaves the current selection
            // unchanged rather than clearing it.
            MediaPlayerAction.SELECT_VIDEO_TRACK -> {
                val trackVideo = mediaAction.trackVideo
                if (trackVideo != null) {
                    (video.mediaView as MediaView?)?.selectTrack(trackVideo)
                }
            }
            MediaPlayerAction.SELECT_AUDIO_TRACK -> {
                val trackAudio = mediaAction.trackAudio
                // A null audio track resets the TrackType.AUDIO selection on the video instead of
                // picking a track.
                if (trackAudio == null) {
                    video.clearTrackSelection(TrackType.AUDIO)
                } else {
                    (video.mediaView as MediaView?)?.selectTrack(trackAudio)
                }
            }
            MediaPlayerAction.SELECT_SUBTITLES_TRACK -> {
                val trackSubtitles = mediaAction.trackSubtitles
                // Same rule as audio: null clears the TrackType.TEXT selection.
                if (trackSubtitles == null) {
                    video.clearTrackSelection(TrackType.TEXT)
                } else {
                    (video.mediaView as MediaView?)?.selectTrack(trackSubtitles)
                }
            }
            MediaPlayerAction.SEEK_TO_POSITION -> {
                // The value -1 marks no target, so seekToPosition = -1 skips the seek, while 0 is
                // passed through.
                if (mediaAction.seekToPosition != -1) {
                    (video.mediaView as MediaView?)?.seekToPosition(mediaAction.seekToPosition)
                }
            }
            // The debug overlay and the resize mode also go only through the view, so they are
            // dropped when mediaView is null.
            MediaPlayerAction.SHOW_DEBUG_INFO -> {
                (video.mediaView as MediaView?)?.showDebugView(true)
            }
            MediaPlayerAction.HIDE_DEBUG_INFO -> {
                (video.mediaView as MediaView?)?.showDebugView(false)
            }
            MediaPlayerAction.SWAP_RESIZE_MODE -> {
                (video.mediaView as MediaView?)?.swapResizeMode()
            }
            else -> {}
        }
    }
}
