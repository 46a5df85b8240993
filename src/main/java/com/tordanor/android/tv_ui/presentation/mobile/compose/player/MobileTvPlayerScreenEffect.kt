/*
 * Applies display settings for the mobile player screen as a disposable effect, reading the
 * maximize flag once per run. The full-screen controller must be a MobileSingleActivity, or the
 * casts throw. Variant 0 sets orientation, full-screen flags and system UI, and undoes part of
 * this on dispose. Variant 1 hands the work to the activity in one call, and any other value only
 * shows or hides the system UI.
 */
package com.tordanor.android.tv_ui.presentation.mobile.compose.player

import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import com.tordanor.android.base_ui.FullScreenController
import com.tordanor.android.ui_mobile.MobileSingleActivity

// variant picks which of the player screen effects is applied
class MobileTvPlayerScreenEffect(
    private val fullScreenController: FullScreenController,
    private val isMaximize: State<Boolean>,
    private val variant: Int,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        when (variant) {
            0 -> {
                val maximizeResult = isMaximize.value
                val maximizeProgress = isMaximize.value

                (fullScreenController as MobileSingleActivity).let {

                    it.isPlayerScreen = true

                    // The orientation is written only when it differs from full user rotation.
                    if (it.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_FULL_USER) {
                        it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                    }
                    // Minimized clears all full-screen flags and shows the system bars. Maximized
                    // clears the forced flags, marks full screen active and hides the bars.
                    if (!maximizeResult) {
                        it.isFullScreenActive = false
                        it.isSmallScreenForced = false
                        it.isFullScreenForced = false
                        it.showSystemUI()
                    } else {
                        it.isSmallScreenForced = false
                        it.isFullScreenForced = false
                        it.isFullScreenActive = true
                        it.hideSystemUI()
                    }
                }

                // On leaving, rotation is locked again and the system UI is restored, whatever the
                // last maximize state was.
                return scope.onDispose {
                    (fullScreenController as MobileSingleActivity).let {
                        it.prohibitScreenRotation()
                        it.showSystemUI()
                    }
                }
            }
            1 -> {
                val maximizeResult = isMaximize.value
                val maximizeProgress = isMaximize.value

                (fullScreenController as MobileSingleActivity).setupDisplayStateParamAndAwaitTarget(
                    ActivityInfo.SCREEN_ORIENTATION_FULL_USER,
                    maximizeResult,
                    true,
                    false
                )

                // Variant 1 registers no cleanup, so nothing is reset when the effect is disposed.
                return scope.onDispose {}
            }
            else -> {
                val maximizeResult = isMaximize.value

                (fullScreenController as MobileSingleActivity).let {
                    if (maximizeResult) {
                        it.hideSystemUI()
                    } else {
                        it.showSystemUI()
                    }
                }

                return scope.onDispose {}
            }
        }
    }
}
