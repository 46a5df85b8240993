/*
 * Fills the player's video box as a function object over a BoxWithConstraintsScope, all fed by one
 * shared state handler. In order, it draws the error component centred in the box, the video
 * surface, the progress indicator and the on-screen rewind buttons. In a box, later children are
 * drawn over earlier ones, so this call order sets their stacking.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.player_buttons.MobilePlayerOnScreenRewindButtons
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.media_ui.compose.ComposeSetplexVideo

class MobilePlayerVideoBoxContent(private val playerStateHandler: MobilePlayerStateHandler) :
    Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    override fun invoke(boxWithConstraintsScope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        val body: @Composable () -> Unit = { content(boxWithConstraintsScope) }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed)
    }

    @Composable
    private fun content(boxWithConstraintsScope: BoxWithConstraintsScope) {
        MobilePlayerErrorComponent(
            playerStateHandler = playerStateHandler,
            modifier = with(boxWithConstraintsScope) { Modifier.align(Alignment.Center) },
        )
        ComposeSetplexVideo(tordanorPlayerState = playerStateHandler)
        MobilePlayerProgress(playerStateHandler = playerStateHandler)
        with(boxWithConstraintsScope) {
            // The rewind buttons get the box's maximum height and width from its constraints, so
            // they can size themselves to the box.
            MobilePlayerOnScreenRewindButtons(
                playerStateHandler = playerStateHandler,
                maxHeight = boxWithConstraintsScope.maxHeight,
                maxWidth = boxWithConstraintsScope.maxWidth,
            )
        }
    }
}
