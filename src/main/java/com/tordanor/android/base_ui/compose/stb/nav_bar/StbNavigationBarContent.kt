package com.tordanor.android.base_ui.compose.stb.nav_bar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import kotlin.reflect.KFunction

// Restarts StbNavigationBarHorizontal on recomposition
internal class StbNavigationBarContent(private val menuClick: KFunction<Unit>, private val exit: (() -> Unit)?, private val changed: Int, private val default: Int) : (Composer, Int) -> Unit {

    /**
     * Restarts with the saved flags and default mask; the force argument is not used.
     */
    override fun invoke(composer: Composer, force: Int) {
        StbNavigationBarHorizontal(menuClick, exit, composer, updateChangedFlags(changed or 1), default)
    }
}
