/*
 * Zero-argument callback that force-clears focus through the held FocusManager.
 */
package com.tordanor.android.base_ui.compose.stb.nav_bar

import androidx.compose.ui.focus.FocusManager

internal class StbNavigationBarFocusClearer(private val manager: FocusManager) : () -> Unit {

    override fun invoke() {
        manager.clearFocus(true)
    }
}
