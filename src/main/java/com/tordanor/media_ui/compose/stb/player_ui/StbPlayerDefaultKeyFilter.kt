/*
 * A key filter that consumes no key: every event gets false.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.ui.input.key.KeyEvent

internal object StbPlayerDefaultKeyFilter : (KeyEvent) -> Boolean {
    override fun invoke(p1: KeyEvent): Boolean {
        return false
    }
}
