/*
 * Captures the menu click function and optional exit callback, and on invoke composes
 * StbNavigationBarHorizontal with them through the same cast-and-call pattern as the menu item
 * content.
 */
package com.tordanor.android.base_ui.compose.stb.nav_bar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.unsafeCast

import kotlin.reflect.KFunction

// Restarts StbNavigationBarHorizontal on recomposition
internal class StbNavigationBarContent(private val menuClick: KFunction<Unit>, private val exit: (() -> Unit)?, private val changed: Int, private val default: Int) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, force: Int) {
        val body: @Composable () -> Unit = { StbNavigationBarHorizontal(menuClick, exit) }
        // The stored changed flags go in with 1 ORed in, so the lowest bit is always set.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
    }
}
