/*
 * A no-argument callback that passes true and two nulls to the nav bar's updateNavBarState.
 */
package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController

internal class StbEpgNavBarClose(
    private val navBar: NavBarController,
) : () -> Unit {

    override fun invoke() {
        navBar.updateNavBarState(true, null, null)
    }
}
