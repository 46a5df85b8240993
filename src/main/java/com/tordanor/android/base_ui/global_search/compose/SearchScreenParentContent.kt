/*
 * Composable that maps the view model's latest Event to a GlobalSearchScreenParentState and draws
 * the matching content inside a full-size box. A StartEvent with a non-empty query launches
 * SearchAllAction and shows Loading. A completion event turns its data into row models and shows
 * Content, an empty-results event shows NoSearchResults, and any other event shows Loading.
 * Content and NoSearchResults both render StbSearchMainScreenParent; only Content gets a non-empty
 * list. The state written here is the same MutableState that the caller's Crossfade animates on,
 * so each write can change the crossfade target.
 */
package com.tordanor.android.base_ui.global_search.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.global_search.GlobalSearchAction
import com.tordanor.android.base_core.domain.global_search.GlobalSearchEvent
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.keyboard.remoteInputHandler
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel
import com.tordanor.android.base_ui.global_search.transformToAdapterModelAtbCompose

// Search results area: derives the UI state from the last event and shows progress or results.
class SearchScreenParentContent(
    private val navBarController: NavBarController,
    private val inputRequester: FocusRequester,
    private val onExternalKeyEvents: (KeyEvent) -> Boolean,
    private val viewModel: StbGlobalSearchViewModel,
    private val onSearchFieldClicked: () -> Unit,
    private val searchFieldRequester: FocusRequester,
    private val updateIsContentFocused: (Boolean) -> Unit,
    private val stateDelegate: State<Event>,
    private val searchString: MutableState<String>,
    private val searchScreenUIState: MutableState<GlobalSearchScreenParentState>
) {
    @Composable
    operator fun invoke(targetState: GlobalSearchScreenParentState) {
        // Keyed only on navBarController, so the captured requester and key handler stay those
        // from the first composition until the controller changes.
        val function0: () -> Unit = remember(this.navBarController) {
            NavBarFocusAction(navBarController, inputRequester, onExternalKeyEvents, 1)
        }
        // The nav bar update is handed to remoteInputHandler, which decides when to call it.
        val modifier: Modifier = Modifier.fillMaxSize().remoteInputHandler(function0)
        val biasAlignment: Alignment = Alignment.Center
        val model: StbGlobalSearchViewModel = viewModel
        Box(modifier = modifier, contentAlignment = biasAlignment) {
            // Reading the State subscribes this content to new events, so each event recomposes
            // the box and recomputes the screen state.
            val value: Event = stateDelegate.value
            var list: ListDto<CommonRowsDataModel>
            val string: MutableState<String> = searchString
            val mutableState: MutableState<GlobalSearchScreenParentState> = searchScreenUIState
            if (value is GlobalSearchEvent.StartEvent) {
                // The state is written during composition, on the same pass that sees the event.
                mutableState.value = if (string.value.length > 0) {
                    val query: String = string.value
                    // Keyed on the event and the query, so the search launches once per StartEvent
                    // and query pair rather than on every recomposition. For example, the query
                    // "abc" sends SearchAllAction("abc") once while the screen shows Loading.
                    LaunchedEffect(value, query) {
                        model.onAction(GlobalSearchAction.SearchAllAction(query))
                    }
                    GlobalSearchScreenParentState.Loading
                } else {
                    // An empty query never starts a search and goes straight to NoSearchResults.
                    GlobalSearchScreenParentState.NoSearchResults
                }
                list = ListDto(emptyList())
            } else if (value is GlobalSearchEvent.SearchCompleteEvent) {
                // This is the only branch that fills the list; every other branch renders an empty
                // one.
                list = ListDto(transformToAdapterModelAtbCompose(value.data))
                mutableState.value = GlobalSearchScreenParentState.Content
            } else if (value is GlobalSearchEvent.SearchResultsEmptyEvent) {
                list = ListDto(emptyList())
                mutableState.value = GlobalSearchScreenParentState.NoSearchResults
            } else {
                // Any event not listed above shows the spinner.
                list = ListDto(emptyList())
                mutableState.value = GlobalSearchScreenParentState.Loading
            }
            // The spinner is drawn separately from the when below, which draws nothing for
            // Loading, so Loading shows only the spinner.
            if (mutableState.value is GlobalSearchScreenParentState.Loading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(biasAlignment),
                    color = getStbAppColors().material.primary
                )
            }
            // The branch is chosen from the state just written rather than from targetState, so
            // the body follows the latest event even while the crossfade target lags behind.
            when (mutableState.value) {
                GlobalSearchScreenParentState.Content -> StbSearchMainScreenParent(
                    targetState,
                    string.value,
                    model,
                    list,
                    onSearchFieldClicked,
                    onExternalKeyEvents,
                    searchFieldRequester,
                    updateIsContentFocused
                )
                GlobalSearchScreenParentState.NoSearchResults -> StbSearchMainScreenParent(
                    targetState,
                    string.value,
                    model,
                    list,
                    onSearchFieldClicked,
                    onExternalKeyEvents,
                    searchFieldRequester,
                    updateIsContentFocused
                )
                GlobalSearchScreenParentState.Loading -> {}
                else -> {}
            }
        }
    }
}
