/*
 * Decides whether the set-top-box logo is shown and exposes the answer as Compose State, so
 * readers recompose when it changes. updateLogoVisibility reads currentNavItem and scrollPosition
 * but does not watch them, so callers set those fields first and then call it with the nav bar's
 * visibility.
 */
package com.tordanor.android.base_ui.compose

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.NavigationItems.EPG
import com.tordanor.android.base_core.domain.NavigationItems.HOME

class StbLogoController {

    /**
     * Read once from the app config when the controller is built, so later config changes are not
     * seen here.
     */
    val isLogoEnable = AppConfigProvider.config.isAppLogoEnable

    private val _isVisible = mutableStateOf(false)
    /**
     * Read-only view of _isVisible; only updateLogoVisibility writes it.
     */
    val isVisible: State<Boolean> = _isVisible

    var currentNavItem: NavigationItems? = null

    var scrollPosition = 0

    fun updateLogoVisibility(isNavVisible: Boolean) {
        // On HOME with the nav bar shown, the logo shows only at scroll position 0 and only when
        // the logo is enabled.
        if (currentNavItem == HOME && isNavVisible) {
            _isVisible.value = isLogoEnable && scrollPosition == 0
        } else
            _isVisible.value = if (isNavVisible && scrollPosition != 0 || !isNavVisible || !isLogoEnable) {
                false
            } else if (currentNavItem == NavigationItems.MOVIE_MAIN || currentNavItem == HOME || currentNavItem == NavigationItems.TV_SHOW
                || currentNavItem == NavigationItems.TV_MAIN_SCREEN || currentNavItem == NavigationItems.MY_LIST_MAIN
                || currentNavItem == NavigationItems.CATCH_UP || currentNavItem == NavigationItems.LIVE_EVENTS_MAIN
                || currentNavItem == EPG
            ) {
                // Reached only with the nav bar shown, scroll at 0 and the logo enabled. For
                // example, EPG at scroll 0 gives true, while a null or unlisted item falls to
                // false.
                true
            } else {
                false
            }
    }
}
