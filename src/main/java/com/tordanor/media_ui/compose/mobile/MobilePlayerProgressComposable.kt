/*
 * Wraps MobilePlayerProgress for the shared state handler as a (Composer, Int) function object.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler

class MobilePlayerProgressComposable(private val playerStateHandler: MobilePlayerStateHandler, private val changed: Int) :
    Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, flags: Int) {
        val body: @Composable () -> Unit = { MobilePlayerProgress(playerStateHandler) }
        // Passes the changed value stored at construction with its lowest bit set; the flags
        // argument is not forwarded.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
    }
}
