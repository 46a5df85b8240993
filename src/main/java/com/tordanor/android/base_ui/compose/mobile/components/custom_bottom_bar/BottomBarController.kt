package com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import com.tordanor.android.base_core.domain.NavigationItems

/** What the screens tell the mobile bottom bar: whether it shows, and which item is selected. */
class BottomBarController {
    var isVisible by mutableStateOf(true)
        private set
    var selectedNavItem by mutableStateOf<NavigationItems?>(null)
        private set

    fun ChangeCurrentVisibility(visibility: Boolean) {
        isVisible = visibility
    }

    fun setNavItem(item: NavigationItems?) {
        selectedNavItem = item
    }
}

/** The bottom bar's controller, provided by the mobile main frame. */
val LocalBottomBarController = staticCompositionLocalOf { BottomBarController() }
