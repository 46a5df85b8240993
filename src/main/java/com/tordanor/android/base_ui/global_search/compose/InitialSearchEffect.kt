/*
 * Body of a DisposableEffect for the search screen. When it runs, it copies the search string
 * stored in the view model's globalSearchModel into the shared Compose state, then sends an
 * InitialAction carrying that same string.
 */
package com.tordanor.android.base_ui.global_search.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

import com.tordanor.android.base_core.domain.global_search.GlobalSearchAction
import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel

// Restores the saved search string and starts the initial search.
class InitialSearchEffect : Function1<DisposableEffectScope, DisposableEffectResult> {

    private val model: StbGlobalSearchViewModel

    private val searchString: MutableState<String>

    constructor(model: StbGlobalSearchViewModel, searchString: MutableState<String>) {
        this.model = model
        this.searchString = searchString
    }

    override operator fun invoke(p1: DisposableEffectScope): DisposableEffectResult {
        // A null saved string becomes empty, so the shared state never holds null.
        val savedSearchString = this.model.globalSearchModel.searchString ?: ""
        searchString.value = savedSearchString
        this.model.onAction(GlobalSearchAction.InitialAction(searchString.value))
        // Nothing needs releasing when the effect leaves, so the dispose callback is empty.
        return p1.onDispose { }
    }
}
