/*
 * Picks one composable by classId and runs it against a supplied Composer: 0 gives RootScreen, 1
 * gives LongOperationScreenNew, 2 gives StbNotification, and any other value gives
 * MobilePlayerComponentSeekHint.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.media_ui.compose.mobile.MobilePlayerComponentSeekHint

internal class RootScreenLambda(val changed : Int, val classId: Int): Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, ignoredChanged:Int) {
        val body: @Composable () -> Unit = {
        when(classId) {
            0 -> {
                RootScreen()
            }
            1 -> {
                LongOperationScreenNew()
            }
            2 -> {
                StbNotification()
            }
            else -> {
                MobilePlayerComponentSeekHint()
            }
        }
        }
        // The body is invoked through a (Composer, Int) -> Unit view, passing the stored changed
        // value with its lowest bit set (changed 4 becomes 5) instead of the changed argument
        // given to invoke.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 0b0001)
    }
}
