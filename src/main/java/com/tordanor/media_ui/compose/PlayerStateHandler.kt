/*
 * Holds the Compose-observable state of a media player screen (player state, current item, error,
 * live flags and rewind object) and keeps it in step with a presenter listener and a media info
 * engine. start() installs the listener on the controller, then launches coroutines on
 * Dispatchers.IO that collect player items, the engine's media info state and the video state.
 * Presenter callbacks turn track lists, loaded durations and errors into copies of the single
 * PlayerState value. handleNewPlayerItem resets that state and either sets a blocking error or
 * publishes the item. MediaAction values are mapped to controller calls, and dispose cancels the
 * scope and detaches the player.
 */
package com.tordanor.media_ui.compose

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.google.android.exoplayer2.C
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.MediaConfigProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.MediaDataCondition
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.android.base_core.domain.media_info.BaseMediaObject
import com.tordanor.android.base_core.domain.media_info.MediaInfoEvent
import com.tordanor.android.base_core.domain.media_info.getCurrentMediaCondition
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.media_core.MediaExternalPresenter
import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.entity.defaultVideoState
import com.tordanor.media_ui.players.exo.Exo2Player
import com.tordanor.media_ui.presentation.mobile.MediaViewModel
import com.tordanor.media_ui.presenter.MediaPresenterImpl
import com.tordanor.media_ui.service.BackGroundServiceManager

import java.lang.ref.WeakReference

import kotlin.reflect.KFunction

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses supply the seek state controller and the video state handling; the constructor
 * lambdas are how progress and statistics type changes are passed back to the caller.
 */
abstract class PlayerStateHandler(
    internal val mediaInfoEngine: BaseMediaInfoEngine?,
    internal val viewModel: MediaViewModel,
    internal val exo2Player: WeakReference<Exo2Player>,
    internal val playerItemStateFlow: KFunction<StateFlow<PlayerItem?>>,
    val onMediaAction: (MediaAction) -> Unit,
    internal val scope: CoroutineScope,
    internal val controller: MediaPresenterImpl,
    private val isEndedLambda: (Boolean) -> Unit,
    private val updateProgressDataLambda: (Long, Long, Boolean, Boolean) -> Unit,
    private val updateMediaStatisticsType: (MediaStatisticsType?) -> Unit,
) {
    var videoStateJob: Deferred<Unit>? = null

    abstract val seekStateController: SeekStateController

    /**
     * Starts from whatever rewind object the engine already holds; listenPlayerStates keeps it
     * current afterwards.
     */
    private val _mediaObject = mutableStateOf<BaseMediaObject?>(
        mediaInfoEngine?.mediaInfoState?.value?.rewindObject
    )
    val mediaObject: State<BaseMediaObject?> = _mediaObject

    // Restores the last played item from the background service when the player is kept alive
    internal val _currentPlayerItem = mutableStateOf<PlayerItem?>(
        if (!MediaConfigProvider.config.isNeedReleaseMobilePlayer) {
            // Read only when the config keeps the mobile player alive; a missing binder or service
            // leaves the item null.
            val serviceBinder = (MediaConfigProvider.config.mediaService as BackGroundServiceManager).tordanorMediaServiceBinder
            serviceBinder?.getService()?.lastMediaModel?.playerItem
        } else null
    )
    val currentPlayerItem: State<PlayerItem?> = _currentPlayerItem

    /**
     * The same all-empty IDLE state is rebuilt in handleNewPlayerItem whenever a new non-null item
     * arrives.
     */
    private val _playerState = mutableStateOf(
        PlayerState(
            MediaModel.PlayerState.IDLE,
            null,
            null,
            null,
            null,
            false,
            null
        )
    )
    val playerState: State<PlayerState> = _playerState

    internal val _errorState = mutableStateOf<ErrorState>(ErrorState.NoError)

    /**
     * Seeded with the restored item; handleNewPlayerItem sets it for non-preload items, and as a
     * StateFlow it emits nothing when an equal item is set again.
     */
    internal val _mediaIdChangedFlow = MutableStateFlow<PlayerItem?>(currentPlayerItem.value)
    val mediaIdChangedFlow: StateFlow<PlayerItem?> = _mediaIdChangedFlow

    val errorState: State<ErrorState> = _errorState

    /**
     * Written only by updateLiveIndicator, while isCanBeLive is written only when a new item is
     * handled.
     */
    var isLive by mutableStateOf(false)
        private set
    var isCanBeLive by mutableStateOf(false)
        private set
    internal var isPlayingState by mutableStateOf(false)

    val mediaDataGiver = MediaDataGiver(this)

    private val mediaListener = object : MediaExternalPresenter.MediaMobileListener {

        override fun onError(model: MediaModel) {
            formErrorState(model)
        }

        override suspend fun onAvailableQuality(tracks: List<Track>?) {
            val track = _currentPlayerItem.value
            val configuration = MediaConfigProvider.config
            // With no ads configured, a live or archive item ignores quality lists unless the item
            // asks to show them; for example, a live item with isNeededShowQualityTracks false
            // leaves videoList unchanged.
            if (!configuration.isAdsAny() && track != null && (track.isLiveStream || track.mediaStatisticsType == MediaStatisticsType.ARCHIVE) && !track.isNeededShowQualityTracks) return

            // The new list is compared with whichever list the view model holds now; emit on a
            // MutableStateFlow sets the value before updateTrackList reads it on the next line.
            viewModel.tracksStates.emit(HorizontalListState(TracksListsConstants.TracksListType.QUALITY, formNewTrackList(tracks, viewModel.tracksStates.value.listDto)))
            updateTrackList(TracksListsConstants.TracksListType.QUALITY)
        }

        override suspend fun onAvailableLanguages(tracks: List<Track>?) {
            val track = _currentPlayerItem.value
            val configuration = MediaConfigProvider.config
            if (!configuration.isAdsAny() && track != null && (track.isLiveStream || track.mediaStatisticsType == MediaStatisticsType.ARCHIVE) && !track.isNeededShowSubTracks) return

            viewModel.tracksStates.emit(HorizontalListState(TracksListsConstants.TracksListType.SUBTITLE, formNewTrackList(tracks, viewModel.tracksStates.value.listDto)))
            updateTrackList(TracksListsConstants.TracksListType.SUBTITLE)
        }

        override fun onAvailableAudioTracks(audioTracks: List<Track>?) {
            // Same flow as the suspending callbacks, but without the ads and live gate, so audio
            // lists are always stored.
            viewModel.tracksStates.value = HorizontalListState(TracksListsConstants.TracksListType.AUDIO, formNewTrackList(audioTracks, viewModel.tracksStates.value.listDto))
            updateTrackList(TracksListsConstants.TracksListType.AUDIO)
        }

        override fun onTracksReceived(
            type: TracksListsConstants.TracksListType,
            tracks: List<Track>?,
        ) {
            viewModel.tracksStates.value = HorizontalListState(type, formNewTrackList(tracks, viewModel.tracksStates.value.listDto))
            updateTrackList(type)
        }

        override fun onStatisticsType(
            id: Int,
            type: MediaStatisticsType?,
            startTime: Long?,
            endTime: Long?,
        ) {
            // The pair is rewritten only when isSame reports a different id, so observers are not
            // handed a repeated value.
            if (!viewModel.channelSeasonEpisodeId.value.isSame(id, true)) {
                viewModel.channelSeasonEpisodeId.value = id to true
            }
            updateMediaStatisticsType(type)
        }

        override fun onAdSkipEvent() {
        }

        override fun onMediaObject(mediaObject: BaseMediaObject?, from: MediaEventEmitter.Source?) {
            // Media objects are dropped entirely when RecordUtils does not allow live for the
            // current condition.
            if (!RecordUtils.isAllowedLive(getMediaCondition())) return

            // Server objects go to the engine as FromServerInit; any other source becomes
            // MediaInitEvent, flagged true only for SAVED, and a null object is ignored on both
            // paths.
            if (from == MediaEventEmitter.Source.SERVER) {
                if (mediaObject == null) return
                mediaInfoEngine?.postMediaEvent(MediaInfoEvent.FromServerInit(mediaObject))
                return
            }

            if (mediaObject == null) return
            mediaInfoEngine?.postMediaEvent(MediaInfoEvent.MediaInitEvent(mediaObject, from == MediaEventEmitter.Source.SAVED))
        }

        override fun onTimeHasPassed(timeHasPassed: Long) {
            seekStateController.updateVideoState(seekStateController.videoState.value.copy(timeHasPassed = timeHasPassed))
        }

        override fun onLoadedEvent(durationHasPassed: Long) {
            // C.TIME_UNSET is ExoPlayer's marker for an unknown time, so such events change
            // nothing.
            if (durationHasPassed == C.TIME_UNSET) return

            val state = playerState.value
            val playerItem = currentPlayerItem.value

            // While a live-capable item is playing away from the live edge, the duration is not
            // stored; only the progress bar is refreshed.
            if (state.playerState == MediaModel.PlayerState.PLAYING && playerItem?.itemType?.let { MediaTypeUttils.isMediaHaveLiveStream(it) } == true && !isLive) {
                updatePositionProgress(false)
                return
            }

            _playerState.value = state.copy(durationInMillis = durationHasPassed)

            if (playerItem?.itemType?.let { MediaTypeUttils.isMediaHaveLiveStream(it) } == true) {
                val mediaCondition = getMediaCondition()
                // A null condition leaves the statistics type as it is; it switches to ARCHIVE
                // only when RecordUtils accepts this duration against server time.
                val condition = mediaCondition?.let { RecordUtils.isAllowedArchiveByServerTime(it, durationHasPassed) }
                if (condition == true) {
                    updateMediaStatisticsType(MediaStatisticsType.ARCHIVE)
                }
            }

            updatePositionProgress(false)
        }
    }

    /**
     * The listener is installed before the collectors start so no callback is missed; each call
     * launches a new set of collectors and replaces the controller's listener.
     */
    fun start() {
        controller.mediaListener = mediaListener
        scope.launch(Dispatchers.IO) {
            collectPlayerItems()
        }
        listenPlayerStates()
        scope.launch(Dispatchers.IO) {
            handleVideoState()
        }
    }

    private fun listenPlayerStates() {
        scope.launch(Dispatchers.IO) {
            // With no engine this coroutine ends at once; otherwise every media info change
            // refreshes the rewind object and the live flag.
            mediaInfoEngine?.mediaInfoState?.collect { info ->
                _mediaObject.value = info?.rewindObject
                updateLiveIndicator()
            }
        }
    }

    /**
     * Checks run in a fixed order (blocked, paid, locked), so the first match decides the error:
     * an item that is both blocked and paid shows Blocked.
     */
    internal suspend fun handleNewPlayerItem(item: PlayerItem?) {
        // A null item clears any error and stops the player on the main thread, leaving the player
        // state untouched.
        if (item == null) {
            _errorState.value = ErrorState.NoError
            withContext(Dispatchers.Main) {
                exo2Player.get()?.player?.stop()
            }
            return
        }

        withContext(Dispatchers.Main) {
            _playerState.value = PlayerState(MediaModel.PlayerState.IDLE, null, null, null, null, false, null)
        }
        updateMediaStatisticsType(item.mediaStatisticsType)
        isCanBeLive = MediaTypeUttils.isMediaHaveLiveStream(item.itemType)
        // The video state is reset before the checks so stale progress never survives a refused
        // item.
        seekStateController.updateVideoState(defaultVideoState)

        if (item.isBlocked) {
            seekStateController.updateVideoState(defaultVideoState)
            withContext(Dispatchers.Main) {
                exo2Player.get()?.player?.stop()
            }
            _errorState.value = ErrorState.Blocked(item.contentTitle)
            return
        }

        if (item.isPaidContent) {
            seekStateController.updateVideoState(defaultVideoState)
            withContext(Dispatchers.Main) {
                exo2Player.get()?.player?.stop()
            }
            _errorState.value = ErrorState.PaidContent(item.contentTitle)
            return
        }

        // A locked item plays only when the PIN utility enables its channel id; a missing id is
        // passed as -1 for both the check and the error.
        if (item.isLocked && !PinCodeLockedUtils.isLockedChannelEnable(item.mediaAnalyticId ?: -1)) {
            seekStateController.updateVideoState(defaultVideoState)
            withContext(Dispatchers.Main) {
                exo2Player.get()?.player?.stop()
            }
            _errorState.value = ErrorState.Locked(item.contentTitle, item.mediaAnalyticId ?: -1)
            return
        }

        _errorState.value = ErrorState.NoError
        // Preload items are only marked as not playing and are never published as a media id
        // change.
        if (item.isPreload) {
            withContext(Dispatchers.Main) {
                setPlayingState(false)
            }
        } else {
            withContext(Dispatchers.Main) {
                _mediaIdChangedFlow.value = item
            }
        }
    }

    /**
     * For live-capable items, Pause, Play and PlayPause reach the controller only when the player
     * state's item is CATCHUP; otherwise they are ignored.
     */
    fun doMediaAction(action: MediaAction) {
        if (action == MediaAction.Pause) {
            if (isCanBeLive) {
                if (playerState.value.playerItem?.mediaStatisticsType == MediaStatisticsType.CATCHUP) {
                    (controller as MediaPresenterImpl).pausePlaying()
                }
            } else {
                (controller as MediaPresenterImpl).pausePlaying()
            }
        } else if (action == MediaAction.Play) {
            if (isCanBeLive) {
                if (playerState.value.playerItem?.mediaStatisticsType == MediaStatisticsType.CATCHUP) {
                    (controller as MediaPresenterImpl).continuePlaying()
                }
            } else {
                (controller as MediaPresenterImpl).continuePlaying()
            }
        } else if (action == MediaAction.Next || action == MediaAction.Prev) {
            // Skips are logged to analytics before the action is forwarded to the caller.
            AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
            onMediaAction(action)
        } else if (action is MediaAction.Stop) {
            (controller as MediaPresenterImpl).pausePlaying()
        } else if (action is MediaAction.PlayPause) {
            if (isCanBeLive) {
                if (playerState.value.playerItem?.mediaStatisticsType != MediaStatisticsType.CATCHUP) {
                    return
                }
            }
            // PlayPause toggles only from PLAYING or STOPPED; IDLE or any other state does
            // nothing.
            if (playerState.value.playerState == MediaModel.PlayerState.PLAYING) {
                (controller as MediaPresenterImpl).pausePlaying()
            } else if (playerState.value.playerState == MediaModel.PlayerState.STOPPED) {
                (controller as MediaPresenterImpl).continuePlaying()
            }
        } else {
            // Every action not handled above is passed straight to the caller.
            onMediaAction(action)
        }
    }

    fun formErrorState(model: MediaModel) {
        val currentErrorState = errorState.value
        // Locked, blocked or paid items keep the error set by handleNewPlayerItem, so player
        // errors never overwrite it.
        if (currentPlayerItem.value?.isLocked == true || currentPlayerItem.value?.isBlocked == true || currentPlayerItem.value?.isPaidContent == true) return
        // A Default error is replaced only by a different non-null message; for example,
        // Default("x") stays when the model reports "x" or null.
        if (currentErrorState !is ErrorState.Default || (model.errorMessage != null && currentErrorState.string != model.errorMessage)) {

            val condition = mediaInfoEngine?.mediaInfoState?.value?.getCurrentMediaCondition()
            // A non-zero offset, the same test seekToLive and updateLiveIndicator use, turns the
            // error into a RewindError; a null condition counts as zero.
            val isRewindError = (condition?.offsetValue ?: 0L) != 0L

            _errorState.value = if (isRewindError) ErrorState.RewindError(model.playerItem?.contentTitle ?: "")
            else ErrorState.Default(model.errorMessage ?: "", model.playerItem?.contentTitle ?: "")
        }
    }

    internal fun getMediaCondition(): MediaDataCondition? {
        val rewindObject = mediaInfoEngine?.mediaInfoState?.value?.rewindObject
        // On-demand rewind objects use the controller's condition; otherwise the engine's
        // condition is used, falling back to the controller when the engine or its condition is
        // null.
        return if (rewindObject != null && rewindObject.isOnDemand) controller.getCurrentMediaCondition() else mediaInfoEngine?.mediaInfoState?.value?.getCurrentMediaCondition() ?: controller.getCurrentMediaCondition()
    }

    abstract fun handleVideoState()

    abstract fun updateSeekStateController(streamType: StreamType?, isMediaIdChanged: Boolean)

    fun updateLiveIndicator() {
        val engine = mediaInfoEngine
        // Live needs all three: zero offset (a null condition counts as zero), PLAYING state and a
        // non-CATCHUP item; without an engine it is always false.
        val isLiveNow = if (engine != null) {
            val condition = engine.mediaInfoState.value.getCurrentMediaCondition()
            (condition?.offsetValue ?: 0L) == 0L && playerState.value.playerState == MediaModel.PlayerState.PLAYING && currentPlayerItem.value?.mediaStatisticsType != MediaStatisticsType.CATCHUP
        } else {
            false
        }
        isLive = isLiveNow
    }

    fun updatePositionProgress(isForce: Boolean) {
        val state = playerState.value
        val player = exo2Player.get() ?: return
        val duration = player.player?.duration ?: 0L
        val currentPosition = player.currentPosition
        val currentState = state.playerState
        // Progress is reported only while PLAYING or STOPPED unless forced, and never with a zero
        // duration; a missing inner player gives duration 0, so nothing is sent.
        if ((currentState == MediaModel.PlayerState.PLAYING || currentState == MediaModel.PlayerState.STOPPED || isForce) && duration != 0L) {
            updateProgressDataLambda.invoke(currentPosition, duration, isForce, false)
        }
    }

    /**
     * The presenter's report of the player: its state and item, then the seek bar's state. A live
     * stream seeks (rewinds) by default when the media info engine's item can be rewound.
     */
    internal fun updateFromMediaModel(model: MediaModel) {
        // A model without an item keeps the previous item, and handleVideoState runs on the same
        // thread right after the copy.
        _playerState.value = playerState.value.copy(playerState = model.playerState, playerItem = model.playerItem ?: playerState.value.playerItem,
            isSeekAvailableByDefault = mediaObject.value?.isRewindAvailable == true)
        handleVideoState()
    }

    /** The track list of [type] the view model was given, in the player state the settings and keys read. */
    private fun updateTrackList(type: TracksListsConstants.TracksListType) {
        // Reads the list the callers have just stored in the view model, so it must run after that
        // store.
        val list = viewModel.tracksStates.value.listDto
        _playerState.value = when (type) {
            TracksListsConstants.TracksListType.AUDIO -> playerState.value.copy(audioList = list)
            TracksListsConstants.TracksListType.SUBTITLE -> playerState.value.copy(subList = list)
            TracksListsConstants.TracksListType.QUALITY -> playerState.value.copy(videoList = list)
        }
    }

    fun setPlayingState(isPlaying: Boolean) {
        isPlayingState = isPlaying
    }

    fun seekToLive() {
        val videoState = seekStateController.videoState
        // With a non-zero engine offset, the engine is reset and the video state rebuilt with
        // every field copied except the third constructor argument, which becomes 0.
        if (mediaInfoEngine?.offsetValue != null && mediaInfoEngine.offsetValue != 0L) {
            mediaInfoEngine.postMediaEvent(MediaInfoEvent.Reset(false))
            val win = videoState.value
            seekStateController.updateVideoState(
                VideoState(
                    win.duration,
                    win.currentPosition,
                    0L,
                    win.timeHasPassed,
                    win.isStableDuration,
                    win.isPlaying,
                    win.isSeekEnable,
                    win.rewindDuration,
                    win.playerState,
                    win.endTimeForLive,
                    win.isLiveLikeOnDemand
                )
            )
            return
        }
        // Without an engine or with a zero offset, returning to live is left to the caller.
        onMediaAction.invoke(MediaAction.Live)
    }

    fun seekTo(position: Int) {
        // Only VOD seeks through the controller; live, unknown or missing items rewind through the
        // engine, with the position widened to Long.
        if (currentPlayerItem.value?.streamType == StreamType.Vod) {
            controller.seekToPosition(position)
        } else {
            mediaInfoEngine?.postMediaEvent(MediaInfoEvent.Rewind(position.toLong(), false))
        }
    }

    fun dispose() {
        // Cancelling the scope stops all collectors for good, so this handler cannot be started
        // again with the same scope.
        scope.cancel()
        val player = exo2Player.get()
        // While the picture-in-picture activity runs, the player and its view stay attached so
        // playback continues there.
        if (player != null && !AppConfigProvider.config.isPipActivityRunning()) {
            player.player?.removeListener(player.listener)
            player.simpleExoPlayerView?.get()?.player = null
            player.player = null
        }
    }

    companion object {
        // Keeps the previous list when the selected track has not changed
        @JvmStatic
        fun formNewTrackList(list: List<Track>?, dto: ListDto<Track>?): ListDto<Track>? {
            // A non-null list with no previous list is always wrapped, even when empty; otherwise
            // a null or empty list yields null.
            if (list != null && dto == null) return ListDto(list)
            if (list.isNullOrEmpty()) return null
            val selectedIndex = list.firstOrNull { it.isSelected }?.uniqueIndex
            val previousSelectedIndex = dto?.data?.firstOrNull { it.isSelected }?.uniqueIndex
            // For example, if the old and new selected tracks both have uniqueIndex "3", the old
            // list object is returned; with no previous selection the new list is always used.
            if (!previousSelectedIndex.isNullOrEmpty() && selectedIndex == previousSelectedIndex) return dto
            return ListDto(list)
        }
    }
}
