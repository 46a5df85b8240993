/*
 * Loads the url for a channel and wraps it into SimpleMediaData with the channel id and the
 * engine's current offset. Paid or blocked channels skip the first repository call and get a stub
 * TVUrl.
 */
package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.SimpleMediaData
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl

suspend fun loadTvUrlSimpleMedia(
    isPaidItem: Boolean,
    isBlocked: Boolean,
    channelId: Int?,
    tuc: TvUseCase,
    isNeedRewindUrl: Boolean
): SimpleMediaData {
    // Paid or blocked channels get a stub url without asking the repository
    var data: DataResult<TVUrl> = if (isPaidItem || isBlocked) {
        DataResult.success(
            TVUrl(null, channelId!!, null, MediaStatisticsType.TV)
        )
    } else {
        tuc.tVRepository.loadTvUrl(
            channelId!!,
            tuc.mediaInfoEngine.getRewindPosition(),
            needPositionUrl = isNeedRewindUrl,
            isForceToUseInitialManifest = true,
        )
    }
    // Under old rewind logic, a needed rewind url triggers a second load that does not force the
    // initial manifest whenever the playlist type is not EVENT. A stub or missing manifest gives
    // null, which also differs from EVENT, so paid or blocked channels reach the repository here
    // too.
    if (AppConfigProvider.config.isUseOldRewindLogic()
        && data.data?.baseManifest?.mediaPlaylist?.playlistType != "EVENT"
        && isNeedRewindUrl) {
        data = tuc.tVRepository.loadTvUrl(
            channelId!!,
            tuc.mediaInfoEngine.getRewindPosition(),
            needPositionUrl = true,
            isForceToUseInitialManifest = false,
        )
    }
    return SimpleMediaData(
        data.data,
        channelId,
        tuc.mediaInfoEngine.getOffsetValue()
    )
}
