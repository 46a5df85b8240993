package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler

class MobilePlayerProgressComposable(private val playerStateHandler: MobilePlayerStateHandler, private val changed: Int) :
    Function2<Composer, Int, Unit> {

    @Composable
    override fun invoke(composer: Composer, flags: Int) {
        // Always sets bit 0 of the stored changed flags before passing them on. The incoming flags
        // argument goes unused.
        MobilePlayerProgress(playerStateHandler, composer, Updater.updateChangedFlags(changed or 1))
    }
}
