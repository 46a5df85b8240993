/*
 * Acts as the cleanup result of the effect built in mediaContent1. It undoes the player screen
 * setup when the effect is disposed.
 */
package com.tordanor.media_ui.compose.mobile

import android.content.pm.ActivityInfo
import android.os.Handler
import androidx.compose.runtime.DisposableEffectResult
import com.tordanor.android.base_ui.FullScreenController
import com.tordanor.android.ui_mobile.MobileSingleActivity

/**
 * Holds the handler and runnable from the effect body so that dispose can cancel the same queued
 * post.
 */
internal class MobilePlayerDisposeEffect(
    private val isForceHorizontal: Boolean,
    private val isTablet: Boolean,
    private val handler: Handler,
    private val runnable: Runnable,
    private val fullScreenController: FullScreenController,
) : DisposableEffectResult {

    override fun dispose() {
        // Only a tablet in forced-horizontal mode cancels the pending runnable and resets
        // orientation to unspecified. Every other case only disables full screen.
        if (isForceHorizontal && isTablet) {
            // Removing the runnable first stops a queued post from setting isPlayerScreen again
            // after disposal.
            handler.removeCallbacks(runnable)
            (fullScreenController as MobileSingleActivity).setupDisplayStateParamAndAwaitTarget(
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
                false,
                false,
                false
            )
        } else {
            (fullScreenController as MobileSingleActivity).setupFullScreenDisable()
        }
    }
}
