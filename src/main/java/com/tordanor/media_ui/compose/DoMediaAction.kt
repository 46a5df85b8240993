package com.tordanor.media_ui.compose

import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.presenter.MediaPresenterImpl

/**
 * For items that can be live, Pause, Play and PlayPause act only on catch-up content and are
 * ignored otherwise.
 */
internal fun PlayerStateHandler.doMediaAction(action: MediaAction) {
    if (action == MediaAction.Pause) {
        if (isCanBeLive()) {
            if (playerState.value.playerItem?.mediaStatisticsType == MediaStatisticsType.CATCHUP) {
                (controller as MediaPresenterImpl).pausePlaying()
            }
        } else {
            (controller as MediaPresenterImpl).pausePlaying()
        }
    } else if (action == MediaAction.Play) {
        if (isCanBeLive()) {
            if (playerState.value.playerItem?.mediaStatisticsType == MediaStatisticsType.CATCHUP) {
                (controller as MediaPresenterImpl).continuePlaying()
            }
        } else {
            (controller as MediaPresenterImpl).continuePlaying()
        }
    } else if (action == MediaAction.Next || action == MediaAction.Prev) {
        // The skip is logged before Next or Prev is handed on.
        AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
        onMediaAction(action)
    } else if (action is MediaAction.Stop) {
        (controller as MediaPresenterImpl).pausePlaying()
    } else if (action is MediaAction.PlayPause) {
        if (isCanBeLive()) {
            if (playerState.value.playerItem?.mediaStatisticsType != MediaStatisticsType.CATCHUP) {
                return
            }
        }
        // The toggle acts only from PLAYING or STOPPED; any other player state leaves playback
        // unchanged.
        if (playerState.value.playerState == MediaModel.PlayerState.PLAYING) {
            (controller as MediaPresenterImpl).pausePlaying()
        } else if (playerState.value.playerState == MediaModel.PlayerState.STOPPED) {
            (controller as MediaPresenterImpl).continuePlaying()
        }
    } else {
        onMediaAction(action)
    }
}
