package com.tordanor.media_ui.players

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.tordanor.android.base_core.domain.DrmList
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.media_ui.players.exo.Exo2Player
import java.lang.ref.WeakReference

/**
 * The player view: shows the picture of its [Exo2Player] on a surface and opens, stops and releases
 * streams on it.
 */
class TordanorVideo(context: Context) : FrameLayout(context) {
    private val surfaceView = SurfaceView(context)
    private val debugView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setBackgroundColor(0x80000000.toInt())
        visibility = View.GONE
    }

    var exo2Player: Exo2Player? = null
        private set

    /** The engine's commands once a stream is open. */
    val mediaView: MediaView? get() = exo2Player

    /** The URL last opened, null when nothing is loaded. */
    var url: String? = null
        internal set

    var mediaId: String? = null
        private set
    var statisticsType: MediaStatisticsType? = null
        private set
    var linkProvider: String? = null
        private set

    /** The player whose picture this view shows. */
    var player: Player? = null
        set(value) {
            if (field === value) return
            field?.clearVideoSurfaceView(surfaceView)
            value?.setVideoSurfaceView(surfaceView)
            field = value
        }

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(debugView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
    }

    /** Shows [exo]'s picture here and plays through it. */
    fun attach(exo: Exo2Player) {
        exo2Player = exo
        exo.simpleExoPlayerView = WeakReference(this)
        player = exo.player
    }

    fun playUrl(
        url: String?,
        startPosition: Int,
        mediaId: String?,
        statType: MediaStatisticsType?,
        drmList: DrmList?,
        playWReady: Boolean,
        defaultAudioLang: String?,
        defaultSubtitleLang: String?,
        analyticsInfo: Map<String, String>?,
        linkProvider: String?,
    ) {
        if (url.isNullOrEmpty()) return
        val exo = exo2Player ?: Exo2Player(context).also { attach(it) }
        if (player == null) player = exo.player
        this.url = url
        this.mediaId = mediaId
        this.statisticsType = statType
        this.linkProvider = linkProvider
        exo.open(url, startPosition.toLong(), mediaId, playWReady, defaultAudioLang, defaultSubtitleLang)
    }

    /**
     * Stops playback. For picture-in-picture the URL stays loaded, so a start of the same URL
     * resumes it; otherwise the next start opens it again.
     */
    fun stopVideo(analyticsInfo: Map<String, String>?, isPipMode: Boolean) {
        exo2Player?.stopWithReset(false)
        if (!isPipMode) url = null
    }

    fun releasePlayer() {
        player = null
        exo2Player?.release()
        exo2Player = null
        url = null
    }

    fun clearTrackSelection(type: TrackType) {
        exo2Player?.clearTrackSelection(type)
    }

    internal fun showDebugInfo(text: String?) {
        debugView.text = text ?: ""
        debugView.visibility = if (text == null) View.GONE else View.VISIBLE
    }
}
