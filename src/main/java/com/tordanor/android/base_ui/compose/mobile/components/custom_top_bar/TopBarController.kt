package com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems

/** What the screens tell the mobile top bar: whether it shows, and the logo it carries. */
class TopBarController {
    var isVisible by mutableStateOf(false)
        private set
    var logoUrl by mutableStateOf<String?>(null)

    fun updateBarVisibility(visibility: Boolean) {
        isVisible = visibility
    }
}

/** The top bar's controller, provided by the mobile main frame. */
val LocalTopBarController = staticCompositionLocalOf { TopBarController() }

/**
 * Whether a screen shows the top bar: a tab bar is worth showing where both of its tabs (TV and
 * live events, or movies and TV shows) are enabled.
 */
fun isTopBarEnable(navigationItem: NavigationItems): Boolean {
    val config = AppConfigProvider.config
    return when (navigationItem) {
        NavigationItems.TV_MAIN_SCREEN, NavigationItems.LIVE_EVENTS_MAIN -> config.isTvEnable() && config.isLiveEventsEnable()
        NavigationItems.MOVIE_MAIN, NavigationItems.TV_SHOW, NavigationItems.VOD -> config.isMoviesEnable() && config.isTvShowEnable()
        else -> false
    }
}
