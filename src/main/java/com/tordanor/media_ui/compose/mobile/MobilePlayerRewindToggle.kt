/*
 * Draws the mobile player's rewind control as a function object taking a show flag, a composer and
 * change flags. With the flag true it shows an always-enabled on-screen button with the backward
 * icon, and a click calls backwardAction on the handler given at construction. Otherwise it draws
 * a blank spacer in the button's place.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.player_buttons.MobilePlayerBaseOnScreenButton
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tvalb.android.R

class MobilePlayerRewindToggle(private val playerStateHandler: MobilePlayerStateHandler) : Function3<Boolean, Composer, Int, Unit> {
    override fun invoke(showButton: Boolean, composer: Composer, changed: Int) {
        val body: @Composable () -> Unit = { content(showButton) }
        // The caller's composer and change flags go straight through to the composable body.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed)
    }

    @Composable
    private fun content(showButton: Boolean) {
        if (showButton) {
            MobilePlayerBaseOnScreenButton(
                onClick = {
                    backwardAction(playerStateHandler)
                },
                iconRes = R.drawable.ic_redesign_backward_filled,
                enabled = true,
            )
        } else {
            // When hidden, the control leaves a gap as wide as the app's 48dp dimension instead of
            // collapsing.
            Spacer(modifier = Modifier.width(getAppDimens().value48dp))
        }

    }
}
