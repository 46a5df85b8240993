/*
 * Declares what callers can get from a media view model: the media model as a read-only StateFlow,
 * the presenter, player and language settings, saved track choices and DRM licenses looked up by
 * stream id, and hooks for a data giver and player actions. Only signatures are given, so call
 * order and threading are up to each implementation.
 */
package com.tordanor.media_ui.presentation.mobile;

import com.tordanor.android.base_core.domain.DrmPersistentLicense;
import com.tordanor.media_core.MediaModel;
import com.tordanor.media_ui.compose.HorizontalListState;
import com.tordanor.media_ui.compose.MediaDataGiver;
import com.tordanor.media_ui.presenter.MediaPresenterImpl;

import java.util.HashMap;
import java.util.HashSet;

import kotlin.Pair;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

public interface MediaViewModel {
    /**
     * Read-only, unlike the two MutableStateFlow getters at the end, which let any caller push
     * values.
     */
    StateFlow<MediaModel> getMediaModelState();

    MediaPresenterImpl getMediaController();

    boolean isDeviceDefaultPlayerUsed();

    boolean isNPAWEnable();

    String getDefaultAudioLang();

    String getDefaultSubtitleLang();

    /**
     * Raw HashSet, so the element type is unchecked and callers must cast each element.
     */
    HashSet getDrmSchemesSetForUsage();

    String getLastSelectedAudioIndex(String streamId);

    String getLastSelectedSubIndex(String streamId);

    void removeDrmLicense(String streamId);

    void insertDrmLicense(DrmPersistentLicense drmLicense);

    DrmPersistentLicense getDrmLicense(String streamId);

    void sendUdpMessage();

    /**
     * Raw HashMap, so keys and values are untyped for every caller.
     */
    void refreshMediaModel(MediaModel.PlayerState playerState, String videoUrl, HashMap data);

    void setMediaDataGiver(MediaDataGiver mediaDataGiver);

    void setDoPlayerActionListener(MediaPresenterImpl.DoPlayerAction onDoAction);

    void swapResizeMode();

    /** The latest track list the player reported; the player screen shows it. */
    MutableStateFlow<HorizontalListState> getTracksStates();

    /** The id the player's statistics report for the playing item, and whether it came from the player. */
    MutableStateFlow<Pair<Integer, Boolean>> getChannelSeasonEpisodeId();
}
