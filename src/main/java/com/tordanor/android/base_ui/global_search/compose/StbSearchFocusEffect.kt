/*
 * One-shot suspending task that checks the nav bar controller's focus flag once when run. Only if
 * that flag is false does it ask the search field requester for focus.
 */
package com.tordanor.android.base_ui.global_search.compose

import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController

import kotlinx.coroutines.CoroutineScope

// Focuses the search field unless the nav bar holds the focus.
class SearchFocusScopeTask(
    private val navBarController: NavBarController,
    private val searchFieldRequester: FocusRequester
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!navBarController.getIsFocused()) {
            // requestFocus throws if the requester is not attached to a composed node, so this
            // must run after the search field has been composed.
            searchFieldRequester.requestFocus()
        }
    }
}
