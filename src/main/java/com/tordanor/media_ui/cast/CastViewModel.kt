/*
 * Tracks cast receivers and casts the current item to the chosen one, exposing discovery,
 * connection and playback as Compose state for the UI. Construction registers a cast-state
 * listener and starts a MediaRouter scan. Route events rebuild deviceList, and cast-state changes
 * move deviceState to CONNECTING or DISCONNECTED. Once a session exists, loadUrlToClient sets
 * CONNECTED, binds to the session's RemoteMediaClient and loads urlToPlay with metadata built from
 * playerItem. Its status and progress callbacks then feed isPlaying, playerState, duration,
 * currentTime and progress, so urlToPlay and playerItem should be set before that call.
 */
package com.tordanor.media_ui.cast

import android.net.Uri
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import org.json.JSONException
import org.json.JSONObject

class CastViewModel(
    val castContext: CastContext,
    val mediaRouter: MediaRouter
) : ViewModel() {
    /**
     * Source of the local player's position; when it is null, casting starts at 0 ms.
     */
    var playerStateHandler: MobilePlayerStateHandler? = null

    /**
     * Used as both the content id and the content URL of the loaded MediaInfo.
     */
    var urlToPlay: String by mutableStateOf("")
    var playerItem: PlayerItem? by mutableStateOf(null)

    /**
     * Written by the cast-state listener, startSearch and loadUrlToClient; only code in the same
     * module can assign it.
     */
    var deviceState: CastDeviceState by mutableStateOf(CastDeviceState.SEARCHING)
        internal set
    /**
     * Cleared and refilled by getDeviceList on each route event, with at most one entry per route
     * name.
     */
    val deviceList = mutableStateListOf<Device>()
    var currentDevice: Device? by mutableStateOf(null)

    var playerState: PlayerState by mutableStateOf(PlayerState.IDLE)
    var isPlaying: Boolean by mutableStateOf(true)

    val duration: MutableIntState = mutableIntStateOf(0)
    val currentTime: MutableIntState = mutableIntStateOf(0)
    /**
     * Position divided by duration, set only by the progress listener; it keeps its last value
     * while the reported position is 0.
     */
    val progress: MutableFloatState = mutableFloatStateOf(0f)

    var remoteMediaClient: RemoteMediaClient? by mutableStateOf(null)

    val trailerNote = " (Trailer)"

    lateinit var castStateListener: CastStateListener

    /**
     * Kept so the exact instances registered can later be removed before replacement or on
     * clearing.
     */
    private var routeCallback: MediaRouter.Callback? = null
    private var remoteClientCallback: RemoteMediaClient.Callback? = null
    private var progressListener: RemoteMediaClient.ProgressListener? = null

    init {
        // Only NOT_CONNECTED and CONNECTING are mapped; other cast states leave deviceState
        // unchanged, and CONNECTED is set by loadUrlToClient instead.
        castStateListener = CastStateListener { state ->
            when (state) {
                CastState.NOT_CONNECTED -> {
                    deviceState = CastDeviceState.DISCONNECTED
                }

                CastState.CONNECTING -> {
                    deviceState = CastDeviceState.CONNECTING
                }
            }
        }

        castContext.addCastStateListener(castStateListener)

        // startSearch removes the listener added just above and registers a new one with the same
        // mapping, so a single listener remains.
        startSearch()
    }

    /**
     * Duplicates are judged only against routes already accepted. For example, routes named A, A
     * and B give two devices: the first A and B.
     */
    fun getDeviceList() {
        val routes: List<MediaRouter.RouteInfo> = mediaRouter.routes
        deviceList.clear()
        routes.forEach routeLoop@{ route ->
            // Skip routes whose name is already listed
            if (deviceList.isNotEmpty()) {
                deviceList.forEach {
                    if (it.name == route.name) return@routeLoop
                }
            }
            // A disabled route is not listed and does not block a later enabled route with the
            // same name.
            if (route.isEnabled && route.id != "DEFAULT_ROUTE") {
                deviceList.add(ChromeCastDevice(route))
            }
        }
    }

    fun loadUrlToClient() {
        deviceState = CastDeviceState.CONNECTED
        // Detaches the callback and listener from the previous client before replacing it, so an
        // old session stops writing into this state.
        remoteClientCallback?.let { remoteMediaClient?.unregisterCallback(it) }
        progressListener?.let { remoteMediaClient?.removeProgressListener(it) }
        progressListener = null
        remoteMediaClient = castContext.sessionManager.currentCastSession?.remoteMediaClient
        // Stops whatever the receiver is playing before the new load.
        remoteMediaClient?.stop()

        remoteMediaClient?.registerCallback(object : RemoteMediaClient.Callback() {

            override fun onStatusUpdated() {
                val client: RemoteMediaClient = remoteMediaClient ?: return
                isPlaying = client.isPlaying
                playerState =
                    if (client.isBuffering) PlayerState.BUFFERING else PlayerState.READY

                client.streamDuration

                // The progress listener is replaced on every status update. Updates are requested every
                // 500 ms.
                progressListener?.let { client.removeProgressListener(it) }
                // Example: pos 30000 and dur 120000 give duration 120000, currentTime 30000 and
                // progress 0.25. A report with dur 0 changes nothing.
                client.addProgressListener(
                    RemoteMediaClient.ProgressListener { pos, dur ->
                        if (dur > 0L) {
                            duration.intValue = dur.toInt()
                            currentTime.intValue = pos.toInt()
                            if (pos > 0L) {
                                progress.floatValue = pos.toFloat() / dur
                            }
                        }
                    }.also { progressListener = it }, 500L
                )
            }
        }.also { remoteClientCallback = it })


        // TV shows and VOD or movie items get typed metadata; any other type, including a null
        // playerItem, is sent as generic.
        val metadata = MediaMetadata(
            when (playerItem?.mediaStatisticsType) {
                MediaStatisticsType.TvSHOW -> MediaMetadata.MEDIA_TYPE_TV_SHOW
                MediaStatisticsType.VOD, MediaStatisticsType.Movies -> MediaMetadata.MEDIA_TYPE_MOVIE
                else -> MediaMetadata.MEDIA_TYPE_GENERIC
            }
        )
        metadata.putString(MediaMetadata.KEY_TITLE, playerItem?.contentTitle ?: "")
        // A missing playerItem or mediaUrl yields queue item id 0, and a missing playerItem yields
        // an empty title.
        val contentId: Int = playerItem?.mediaUrl?.id ?: 0
        metadata.putInt(MediaMetadata.KEY_QUEUE_ITEM_ID, contentId)
        val alternateUri =
            getChannelSizesImgUrl(
                playerItem?.posterUrl,
                "http://cdn.example/android/ic_tv_no_logo_square_midday_mountain.png"
            )
        metadata.addImage(
            WebImage(Uri.parse(alternateUri))
        )
        // For TV shows, a trailer carries only the trailer note as series title; other episodes
        // get an empty series title and season and episode 0.
        if (playerItem?.mediaStatisticsType == MediaStatisticsType.TvSHOW) {
            if (playerItem?.isTrailer == true) {
                metadata.putString(
                    MediaMetadata.KEY_SERIES_TITLE,
                    "" + trailerNote
                )
            } else {
                metadata.putString(MediaMetadata.KEY_SERIES_TITLE, "")
                metadata.putInt(MediaMetadata.KEY_SEASON_NUMBER, 0)
                metadata.putInt(MediaMetadata.KEY_EPISODE_NUMBER, 0)
            }
        }
        val customData = JSONObject()

        try {
            customData.put("licenseURL", "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // A null stream type is handled like Vod and sent as buffered.
        val mediaInfo: MediaInfo = MediaInfo.Builder(urlToPlay)
            .setContentUrl(urlToPlay)
            .setStreamType(
                when (playerItem?.streamType) {
                    StreamType.Live -> {
                        MediaInfo.STREAM_TYPE_LIVE
                    }

                    StreamType.Vod, null -> {
                        MediaInfo.STREAM_TYPE_BUFFERED
                    }
                }
            )
            .setMetadata(metadata)
            .setCustomData(customData)
            .build()

        // Starting from the local player's current position lets the receiver continue where
        // on-device playback was.
        val exoPlayer = playerStateHandler?.exo2Player?.get()
        val startPositionMs: Long = exoPlayer?.currentPosition ?: 0L

        val mediaLoadOptions = MediaLoadOptions.Builder()
            .setPlayPosition(startPositionMs)
            .setAutoplay(true)
            .build()

        // Nothing is loaded when no cast session is current, because remoteMediaClient is then
        // null.
        remoteMediaClient?.load(mediaInfo, mediaLoadOptions)
    }

    fun startSearch() {
        castContext.removeCastStateListener(castStateListener)

        castStateListener = CastStateListener { state ->
            when (state) {
                CastState.NOT_CONNECTED -> {
                    deviceState = CastDeviceState.DISCONNECTED
                }

                CastState.CONNECTING -> {
                    deviceState = CastDeviceState.CONNECTING
                }
            }
        }

        castContext.addCastStateListener(castStateListener)

        SPlog.d("Connected_DEVICE", "start search")

        // Only routes that support remote playback match, and an active scan is requested while
        // this callback stays registered.
        val selector = MediaRouteSelector.Builder()
            .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
            .build()

        // Refreshes the device list whenever the available routes change
        routeCallback?.let { mediaRouter.removeCallback(it) }
        // The previous callback is removed first so repeated calls never stack callbacks. The list
        // itself is not filled here; the first route event populates it.
        mediaRouter.addCallback(
            selector,
            object : MediaRouter.Callback() {
                override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
                    getDeviceList()
                }

                override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
                    getDeviceList()
                }

                override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
                    getDeviceList()
                }
            }.also { routeCallback = it },
            MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN
        )

        // Set last, after both listeners are in place, and whatever the current connection state
        // is.
        deviceState = CastDeviceState.SEARCHING
    }

    // The device dialog's transport buttons: rewind, forward and stop go through CastControlAction.
    fun previous() {
        CastControlAction(this, 1).invoke()
    }

    fun next() {
        CastControlAction(this, 2).invoke()
    }

    fun stop() {
        CastControlAction(this, 3).invoke()
    }

    /**
     * Play and pause go straight to the remote client and are ignored until loadUrlToClient has
     * bound one.
     */
    fun play() {
        remoteMediaClient?.play()
    }

    fun pause() {
        remoteMediaClient?.pause()
    }

    fun search() {
        startSearch()
    }

    /**
     * Removes the cast-state listener and the route callback so CastContext and MediaRouter stop
     * calling into this cleared model.
     */
    override fun onCleared() {
        castContext.removeCastStateListener(castStateListener)
        routeCallback?.let { mediaRouter.removeCallback(it) }
        super.onCleared()
    }
}
