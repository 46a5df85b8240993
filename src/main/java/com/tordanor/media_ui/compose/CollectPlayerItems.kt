/*
 * Collects player items and reconciles each one with the handler's current item. A null after a
 * non-null item resets the seek controller, video state and error state, clears the current item
 * and publishes null as a media-id change. If an item matches the current one on rewind, media id,
 * lock, start position and paid flags, it only refreshes the seek controller when background play
 * is on. The exception is when the current item is a preload with the same analytic id. Anything
 * else is handled as a new item.
 */
package com.tordanor.media_ui.compose

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.entity.defaultVideoState
import com.tordanor.media_ui.compose.mobile.controllers.SeekStateControllerEmpty
import kotlinx.coroutines.flow.StateFlow

/**
 * The cast treats playerItemStateFlow as a provider of the flow; collect on a StateFlow keeps
 * suspending until the collecting coroutine is cancelled.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun PlayerStateHandler.collectPlayerItems() {
    (playerItemStateFlow as () -> StateFlow<PlayerItem?>).invoke().collect { it: PlayerItem? ->
        if (it == null && currentPlayerItem.value != null) {
            updateSeekStateController(streamType = null, isMediaIdChanged = true)
            seekStateController.updateVideoState(value = defaultVideoState)
            _errorState.value = ErrorState.NoError
            _currentPlayerItem.value = null
            _mediaIdChangedFlow.value = it
        } else {
            // Same item as the current one (and not a preload of it): only refresh the seek controller
            if (it?.isRewind == currentPlayerItem.value?.isRewind &&
                it?.mediaUrl?.id == currentPlayerItem.value?.mediaUrl?.id &&
                it?.isLocked == currentPlayerItem.value?.isLocked &&
                it?.startPosition == currentPlayerItem.value?.startPosition &&
                it?.isPaidContent == currentPlayerItem.value?.isPaidContent &&
                (
                    currentPlayerItem.value?.mediaAnalyticId != it?.mediaAnalyticId ||
                        currentPlayerItem.value?.isPreload != true
                    )
            ) {
                // A null item while nothing is current also lands in this branch, since every
                // compared field is null on both sides.
                if (AppConfigProvider.config.isPlayingInBgModeOn()) {
                    if (seekStateController is SeekStateControllerEmpty || currentPlayerItem.value != null) {
                        updateSeekStateController(streamType = it?.streamType, isMediaIdChanged = true)
                    }
                }
            } else {
                // Example: a preload turning into the playing item with the same analytic id gets
                // here with mediaIdChanged false, so no media-id change is published.
                val mediaIdChanged = it?.mediaAnalyticId != currentPlayerItem.value?.mediaAnalyticId
                updateSeekStateController(streamType = it?.streamType, isMediaIdChanged = mediaIdChanged)
                if (mediaIdChanged) _mediaIdChangedFlow.value = it
                handleNewPlayerItem(item = it)
                // Stored last, so handleNewPlayerItem still sees the previous item in
                // currentPlayerItem.
                _currentPlayerItem.value = it
            }
        }
    }
}
