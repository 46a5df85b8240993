/*
 * Builds a live-stream PlayerItem from a TV url load result and publishes it through the use case
 * as a video event. Connection and no-session errors are first forwarded to masterBrain, yet the
 * item is still built, with a null mediaUrl when the result carries no data. Its loadUrl lambda
 * reruns loadTvUrlSimpleMedia with the same channel and flags, so the player can fetch the url
 * again.
 */
package com.tordanor.android.tv_core

import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.getDataSourceNameForTv
import com.tordanor.android.base_core.domain.isConnectionError
import com.tordanor.android.base_core.domain.isNoSessionError
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl

suspend fun loadTvUrlPlayer(
    response: DataResult<TVUrl>,
    tuc: TvUseCase,
    isLockedEnabled: Boolean,
    mediaTitle: String,
    channelId: Int?,
    isNeedRewindUrl: Boolean,
    isBlocked: Boolean,
    isPaidItem: Boolean
) {
    when (val error = response.requestStatus) {
        is RequestStatus.SUCCESS -> {

        }
        is RequestStatus.ERROR -> {
            val internalError = error.internalError
            // Other error kinds are not reported here; control falls through to building the item
            // just as on success.
            if (internalError.isConnectionError() || internalError.isNoSessionError()) {
                tuc.masterBrain.onAction(BrainAction.ErrorAction(response))
            }
        }
        else -> {

        }
    }
    // When data is null, the lock check below uses -1 as the channel id.
    val data = response.data
    val model = tuc.model
    val dataSourceNameForTv = getDataSourceNameForTv(
        model.globalTvState.type,
        model.selectedCategory.name
    )
    // Locked only while the pin code lock for this channel is not enabled
    val isLocked = isLockedEnabled && !PinCodeLockedUtils.isLockedChannelEnable(data?.id ?: -1)
    val mediaInfoEngine = tuc.mediaInfoEngine
    // Offset and rewind type are read once here, while loadUrl reads the offset again on each
    // reload.
    val offsetValue = mediaInfoEngine.getOffsetValue()
    val isOldRewindType = mediaInfoEngine.isOldRewindType()
    val logoUrl = model.selectedChannelItem?.channel?.logoUrl
    // Program and episode fields stay empty for this live item.
    val item = PlayerItem(
        name = mediaTitle,
        sourceDataName = dataSourceNameForTv,
        mediaUrl = data,
        id = channelId,
        mediaStatisticsType = MediaStatisticsType.TV,
        isLocked = isLocked,
        isTrailer = false,
        isNeedRewindUrl = isNeedRewindUrl,
        offsetValue = offsetValue,
        isOldRewindType = isOldRewindType,
        isBlocked = isBlocked,
        isPaidItem = isPaidItem,
        streamType = StreamType.Live,
        logoUrl = logoUrl,
        programName = "",
        programStartTime = "",
        programEndTime = "",
        seasonNumber = "",
        episodeNumber = "",
        tvShowName = "",
        loadUrl = { loadTvUrlSimpleMedia(isPaidItem, isBlocked, channelId, tuc, isNeedRewindUrl) }
    )
    tuc.refreshEvent(CommonEvent.VideoEvent(item))
}
