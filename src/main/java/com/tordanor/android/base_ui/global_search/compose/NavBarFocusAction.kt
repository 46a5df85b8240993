/*
 * Zero-argument callback that hands nav bar focus bookkeeping to NavBarController.
 * StbGlobalSearchBody and SearchScreenParentContent each build one with the same controller,
 * requester and key handler, differing only in classId.
 */
package com.tordanor.android.base_ui.global_search.compose

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController

// Updates the nav bar state with the input requester; every classId does the same.
class NavBarFocusAction : Function0<Unit> {

    private val classId: Int

    private val controller: NavBarController

    private val requester: FocusRequester

    private val onExternalKeyEvents: (KeyEvent) -> Boolean

    constructor(controller: NavBarController, requester: FocusRequester, onExternalKeyEvents: (KeyEvent) -> Boolean, classId: Int) {
        this.classId = classId
        this.controller = controller
        this.requester = requester
        this.onExternalKeyEvents = onExternalKeyEvents
    }

    override operator fun invoke() {
        // The controller always gets true together with the requester and key handler captured at
        // construction. Callers create the instance under remember keyed on the controller, so
        // these captured values persist until the controller changes.
        this.controller.updateNavBarState(true, this.requester, this.onExternalKeyEvents)
    }
}
