/*
 * Draws the mobile player's play/pause button as a function object taking a pause flag, a composer
 * and change flags. The button is always enabled, and a click calls pauseAction with the pause
 * flag and the handler given at construction. The caller's composer and change flags reach the
 * body unchanged.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.player_buttons.MobilePlayerBaseOnScreenButton
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tvalb.android.R

class MobilePlayerPauseToggle(private val playerStateHandler: MobilePlayerStateHandler) : Function3<Boolean, Composer, Int, Unit> {
    override fun invoke(isPaused: Boolean, composer: Composer, changed: Int) {
        val body: @Composable () -> Unit = { content(isPaused) }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed)
    }

    @Composable
    private fun content(isPaused: Boolean) {
        MobilePlayerBaseOnScreenButton(
            // remembered once, without a key on isPaused
            onClick = remember {
                {
                    pauseAction(isPaused, playerStateHandler)
                }
            },
            iconRes = if (!isPaused) R.drawable.ic_redesign_pause_filled else R.drawable.ic_redesign_play_filled,
            enabled = true,
        )
    }
}
