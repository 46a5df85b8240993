package com.tordanor.media_ui.presentation.mobile;

import com.facebook.appevents.FlushStatistics;
import com.tordanor.android.base_core.domain.DrmPersistentLicense;
import com.tordanor.media_core.MediaModel$PlayerState;
import com.tordanor.media_ui.compose.ComposePlayerViewKt$ComposeTordanorVideo$2$1$1$1;
import com.tordanor.media_ui.presenter.MediaPresenterImpl;

import java.util.HashMap;
import java.util.HashSet;

import kotlinx.coroutines.flow.StateFlowImpl;

/**
 * Contract that supplies the player with its state flow, controller, language defaults, per-stream
 * track choices and DRM licenses.
 */
public interface MediaViewModel {
    StateFlowImpl getMediaModelState();

    MediaPresenterImpl getMediaController();

    boolean isDeviceDefaultPlayerUsed();

    boolean isNPAWEnable();

    String getDefaultAudioLang();

    String getDefaultSubtitleLang();

    HashSet getDrmSchemesSetForUsage();

    /**
     * Track selections are remembered per stream id and returned as strings, not ints.
     */
    String getLastSelectedAudioIndex(String streamId);

    String getLastSelectedSubIndex(String streamId);

    /**
     * Removal and lookup take a stream id, while insert takes only the license object.
     */
    void removeDrmLicense(String streamId);

    void insertDrmLicense(DrmPersistentLicense drmLicense);

    DrmPersistentLicense getDrmLicense(String streamId);

    void sendUdpMessage();

    void refreshMediaModel(MediaModel$PlayerState playerState, String videoUrl, HashMap data);

    void setMediaDataGiver(FlushStatistics mediaDataGiver);

    void setDoPlayerActionListener(ComposePlayerViewKt$ComposeTordanorVideo$2$1$1$1 onDoAction);

    void swapResizeMode();
}
