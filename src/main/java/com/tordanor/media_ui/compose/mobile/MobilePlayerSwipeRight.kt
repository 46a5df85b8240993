/*
 * Returns a callback that goes back to the previous item on a right swipe, mirroring
 * MobilePlayerSwipeLeft.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler

internal fun mobilePlayerSwipeRight1(
    playerStateHandler: MobilePlayerStateHandler,
    itemPositionsData: MutableState<ItemPositionParams>,
    swipeGestureOpen: MutableState<Boolean>
) =
    {
        if (!itemPositionsData.value.isFirst && swipeGestureOpen.value) {
            // The skip is logged before Prev. On the first item, or with swipe gestures closed,
            // neither the log nor the skip happens.
            AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
            playerStateHandler.doMediaAction(MediaAction.Prev)
        }
    }
