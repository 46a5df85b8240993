/*
 * Wraps MobilePlayerOnScreenButtonPause for the shared state handler as a (Composer, Int) function
 * object, so it can be passed where such a composable lambda is expected.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.player_buttons.MobilePlayerOnScreenButtonPause

class MobilePlayerOnScreenButtonPauseComposable(private val playerStateHandler: MobilePlayerStateHandler, private val changed: Int) :
    Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        val body: @Composable () -> Unit = { MobilePlayerOnScreenButtonPause(playerStateHandler) }
        // Uses the changed value given at construction with its lowest bit set, rather than the
        // flags argument.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
    }
}
