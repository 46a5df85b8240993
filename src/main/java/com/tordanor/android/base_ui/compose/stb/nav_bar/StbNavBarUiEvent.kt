package com.tordanor.android.base_ui.compose.stb.nav_bar

import com.tordanor.android.base_core.domain.main_frame.NavigationBarItems

/** What the STB main frame tells its navigation bar. */
sealed class StbNavBarUiEvent {
    /** The bar shows with item selected; it takes the focus when requested, and shows at once when not animated. */
    data class Activate(val item: NavigationBarItems?, val isFocusRequested: Boolean, val isAnimated: Boolean) : StbNavBarUiEvent()

    /** The bar hides. */
    data class DeActivate(val isAnimated: Boolean) : StbNavBarUiEvent()
}
