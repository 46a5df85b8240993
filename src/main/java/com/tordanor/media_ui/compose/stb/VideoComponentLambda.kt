/*
 * Stores the handler, modifier and changed bits of a VideoComponent call. invoke rebuilds that
 * call as a composable lambda, casts it to (Composer, Int) -> Unit and runs it with the passed
 * composer.
 */
package com.tordanor.media_ui.compose.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.tordanor.android.base_ui.compose.common.unsafeCast

// Restart lambda: re-invokes the composable with the forced-recompose flag set.
class VideoComponentLambda(
    private val handler: StbPlayerStateHandler,
    private val modifier: Modifier,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        val body: @Composable () -> Unit = { VideoComponent(handler, modifier) }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
    }
}
