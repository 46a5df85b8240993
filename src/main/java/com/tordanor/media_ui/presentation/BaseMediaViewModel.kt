/*
 * Backs the mobile and STB player view models with one presenter and per-stream maps keyed by
 * stream id. Screens read playback state through getMediaModelState, which is the presenter's own
 * flow. They register the view's action sink through setDoPlayerActionListener. The presenter
 * drops every command sent while no sink is set, so this registration must come before playback
 * commands. The config getters read AppConfigProvider.config on each call, so a config swapped
 * later is seen at once.
 */
package com.tordanor.media_ui.presentation

import androidx.lifecycle.ViewModel
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.DrmPersistentLicense
import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.compose.HorizontalListState
import com.tordanor.media_ui.compose.MediaDataGiver
import com.tordanor.media_ui.compose.TracksListsConstants
import com.tordanor.media_ui.presentation.mobile.MediaViewModel
import com.tordanor.media_ui.presenter.MediaPresenterImpl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The player screens' view model: it owns the presenter that drives the player, reads the
 * language defaults from the app config, remembers track choices and DRM licences per stream and
 * holds the track lists the player reports.
 */
abstract class BaseMediaViewModel : ViewModel(), MediaViewModel {
    /**
     * One presenter for each view model, so its state flow and its action sink live exactly as
     * long as this view model.
     */
    private val controller = MediaPresenterImpl()
    private val audioIndexes = HashMap<String, String>()
    private val subIndexes = HashMap<String, String>()
    /**
     * Licences are keyed by their own streamId, so inserting a second licence for the same stream
     * replaces the first.
     */
    private val drmLicenses = HashMap<String, DrmPersistentLicense>()
    /**
     * Starts on the AUDIO list type; getTracksStates hands out this mutable flow itself, so
     * screens write it directly.
     */
    private val _tracksStates = MutableStateFlow(HorizontalListState(TracksListsConstants.TracksListType.AUDIO, null))
    /**
     * Starts at -1 paired with false until a caller writes it through getChannelSeasonEpisodeId,
     * which returns the mutable flow.
     */
    private val _channelSeasonEpisodeId = MutableStateFlow<Pair<Int, Boolean>>(-1 to false)
    private var mediaDataGiver: MediaDataGiver? = null

    override fun getMediaModelState(): StateFlow<MediaModel> = controller.mediaModelState

    override fun getMediaController(): MediaPresenterImpl = controller

    override fun isDeviceDefaultPlayerUsed(): Boolean = AppConfigProvider.config.isDefaultPlayerUsed()

    override fun isNPAWEnable(): Boolean = AppConfigProvider.config.isNPAWEnable()

    override fun getDefaultAudioLang(): String = AppConfigProvider.config.getDefaultAudioLang()

    /**
     * A config with no subtitle language gives the empty string rather than null.
     */
    override fun getDefaultSubtitleLang(): String = AppConfigProvider.config.getDefaultSubsLang() ?: ""

    /**
     * A new, empty set on each call.
     */
    override fun getDrmSchemesSetForUsage(): HashSet<*> = HashSet<String>()

    /**
     * Null when no audio choice is stored for the stream; the subtitle getter below behaves the
     * same way.
     */
    override fun getLastSelectedAudioIndex(streamId: String): String? = audioIndexes[streamId]

    override fun getLastSelectedSubIndex(streamId: String): String? = subIndexes[streamId]

    override fun removeDrmLicense(streamId: String) {
        drmLicenses.remove(streamId)
    }

    override fun insertDrmLicense(drmLicense: DrmPersistentLicense) {
        drmLicenses[drmLicense.streamId] = drmLicense
    }

    override fun getDrmLicense(streamId: String): DrmPersistentLicense? = drmLicenses[streamId]

    override fun sendUdpMessage() = Unit

    override fun refreshMediaModel(playerState: MediaModel.PlayerState, videoUrl: String, data: HashMap<*, *>) = Unit

    override fun setMediaDataGiver(mediaDataGiver: MediaDataGiver) {
        this.mediaDataGiver = mediaDataGiver
    }

    override fun setDoPlayerActionListener(onDoAction: MediaPresenterImpl.DoPlayerAction) {
        // The presenter sends every MediaAction through this listener.
        controller.doPlayerAction = onDoAction
    }

    override fun swapResizeMode() = controller.swapResizeMode()

    override fun getTracksStates(): MutableStateFlow<HorizontalListState> = _tracksStates

    override fun getChannelSeasonEpisodeId(): MutableStateFlow<Pair<Int, Boolean>> = _channelSeasonEpisodeId

    override fun onCleared() {
        // With true, the presenter sends STOP and then RELEASE, forgets the opened stream and sets
        // its state to RELEASED, so a later continuePlaying does nothing.
        controller.systemStop(true)
    }
}
