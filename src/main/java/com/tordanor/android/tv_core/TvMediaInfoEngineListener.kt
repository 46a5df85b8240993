/*
 * Connects media info engine callbacks to TvUseCase. Setup and live-state requests act only while
 * the global TV state is PLAYER. Url continuation asks the repository whether a rewind url is
 * still accessible.
 */
package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngineListener
import com.tordanor.android.base_core.domain.tv_core.TvModel

class TvMediaInfoEngineListener(private val tuc: TvUseCase) : BaseMediaInfoEngineListener {
    override suspend fun onSetupMediaEnvironment(
        channelId: Int?,
        position: Long,
        alwaysRefreshUrl: Boolean,
        title: String,
        isLockedEnableMedia: Boolean,
        isNeedSetupLiveEnv: Boolean,
        isNeedRewindUrl: Boolean,
        isBlocked: Boolean
    ) {
        if (tuc.model.globalTvState !is TvModel.GlobalTvModelState.PLAYER) {
            return
        }
        // Live mode is set up before loading only when the url is not force-refreshed and live
        // setup was requested.
        if (!alwaysRefreshUrl && isNeedSetupLiveEnv) tuc.setupLiveMod()
        tuc.loadTvUrl(
            channelId,
            position,
            alwaysRefreshUrl,
            title,
            isLockedEnableMedia,
            isNeedRewindUrl,
            isBlocked
        )
    }

    override suspend fun onChangeStateToLive() {
        if (tuc.model.globalTvState is TvModel.GlobalTvModelState.PLAYER) {
            tuc.setupLiveMod()
        }
    }

    override suspend fun onContinueUrlLogic(url: String, rewindPositionUrl: String): Boolean? {
        return try {
            val response = tuc.tVRepository.continueRewindTVUrlAccessibility(url, rewindPositionUrl)
            // A null or false data field, or any thrown exception, gives false.
            response.data == true
        } catch (ex: Exception) {
            return false
        }
    }

}
