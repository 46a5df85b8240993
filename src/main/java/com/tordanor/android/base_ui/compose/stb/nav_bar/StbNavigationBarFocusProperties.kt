/*
 * Callback that receives a FocusRequester and marks the bar focused with it only if the state is
 * not already focused.
 */
package com.tordanor.android.base_ui.compose.stb.nav_bar

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

internal class StbNavigationBarFocusProperties(private val navBarController: NavBarController,
                                               private val navState: State<NavBarState>) :
    (FocusRequester) -> Unit {

    override fun invoke(focusRequester: FocusRequester) {
        if (navState.value.isFocused.not()) {
            // The positional arguments are true, the received requester and null; repeated calls
            // while focused change nothing.
            navBarController.updateNavBarState(
                true,
                focusRequester,
                null,
            )
        }
    }
}
