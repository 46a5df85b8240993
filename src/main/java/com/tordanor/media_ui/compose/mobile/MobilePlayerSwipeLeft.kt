/*
 * Skips to the next item on a left swipe, logging a skip event first.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler

internal class MobilePlayerSwipeLeft(
    private val playerStateHandler: MobilePlayerStateHandler,
    private val itemPositionsData: MutableState<ItemPositionParams>,
    private val swipeGestureOpen: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // Nothing happens on the last item or while swipe gestures are closed.
        if (!itemPositionsData.value.isLast && swipeGestureOpen.value) {
            // With no analytics engine the event is dropped, but the skip still happens.
            AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
            playerStateHandler.doMediaAction(MediaAction.Next)
        }
    }
}
