package com.tordanor.media_ui.compose.mobile

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.player_buttons.MobilePlayerOnScreenRewindButtons
import okio.ComposeSetplexVideo

class MobilePlayerVideoBoxContent(private val playerStateHandler: MobilePlayerStateHandler) :
    Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    @Composable
    override fun invoke(boxWithConstraintsScope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        // Box children stack in call order, so each later call draws over the earlier ones.
        MobilePlayerErrorComponent(
            playerStateHandler = playerStateHandler,
            modifier = with(boxWithConstraintsScope) { Modifier.align(Alignment.Center) },
        )
        ComposeSetplexVideo(tordanorPlayerState = playerStateHandler)
        MobilePlayerProgress(playerStateHandler = playerStateHandler)
        // 14 is 0b1110, so only bits 1 to 3 of changed pass on. Bit 0 and all higher bits are
        // cleared.
        MobilePlayerOnScreenRewindButtons(
            boxScope = boxWithConstraintsScope,
            playerStateHandler = playerStateHandler,
            playerBoxHeight = boxWithConstraintsScope.maxHeight,
            playerBoxWidth = boxWithConstraintsScope.maxWidth,
            composer,
            changed and 14,
        )
    }
}
