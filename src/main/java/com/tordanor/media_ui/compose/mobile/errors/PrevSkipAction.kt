/*
 * Click action for the previous chevron: when enabled, it reports a skip event to the analytics
 * engine if one is set, then asks the player handler to move to the previous item; when disabled,
 * it does nothing.
 */
package com.tordanor.media_ui.compose.mobile.errors

import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler

internal class PrevSkipAction(private val isPrevEnable: Boolean, private val playerStateHandler: MobilePlayerStateHandler) : () -> Unit {
    override fun invoke() {
        if (isPrevEnable) {
            AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.SkipEvent)
            playerStateHandler.doMediaAction(MediaAction.Prev)
        }
    }
}
