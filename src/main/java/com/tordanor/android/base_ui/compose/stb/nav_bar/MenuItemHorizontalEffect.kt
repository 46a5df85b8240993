package com.tordanor.android.base_ui.compose.stb.nav_bar

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.focus.FocusRequester

// Registers the selected item's requester and focuses it when the bar has focus but no item is selected yet
internal class MenuItemHorizontalEffect(
    private val isSelected: Boolean,
    private val controller: NavBarController,
    private val requester: FocusRequester,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult {
        if (isSelected) {
            // Focus is taken only when the bar is focused and no selected requester is recorded
            // yet; this check runs before this item's requester is registered.
            if (controller.navBarState.value.barItemSelectedRequester == null && controller.navBarState.value.isFocused) {
                requester.requestFocus()
            }
            controller.updateBarSelectedRequester(requester)
        }
        // Dispose does nothing, so the registration is not cleared here.
        return effectScope.onDispose { }
    }
}
