/*
 * Reads the view model's UI state on each composition and places a search field over a body chosen
 * from it: progress while loading, a blank area before any search, the no-content view for an
 * empty result, and otherwise one lazily composed row per result. The field's text lives in local
 * state seeded from the last search. Submitting goes through
 * MobileGlobalSearchTopComponentOnClick, and each result row gets click handlers that send
 * GlobalSearchAction values to the use case.
 */
package com.tordanor.android.base_ui.global_search.mobile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue

import com.tordanor.android.base_core.domain.global_search.GlobalSearchAction
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.LocalPipModeController
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.mobile.components.MobileNoContentDefault
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tvalb.android.R

/**
 * The phone's global search (route GLOBAL_SEARCH): the search field (the search key or its icon
 * searches once three letters are typed) over the result rows of the view model's state, one per
 * content type; a result's click forms its action (locked movies and shows ask first) and hands it
 * to the search use case. A search running shows progress, a search that found nothing the
 * no-content view.
 */
@Composable
fun MobileGlobalSearchScreen(viewModel: MobileGlobalSearchViewModel) {
    // Every branch below reads this one snapshot.
    val uiState = viewModel.uiState.value
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val dialogManager = LocalDialogManager.current
    val pipController = LocalPipModeController.current
    val focusRequester = remember { FocusRequester() }
    // Seeded only on the first composition, so later changes to uiState.q do not overwrite what is
    // typed.
    val searchQuery = remember { mutableStateOf(TextFieldValue(uiState.q ?: "")) }
    // Keyed on viewModel, so everything built from this lambda keeps a single instance.
    val onAction = remember(viewModel) { { action: GlobalSearchAction -> viewModel.useCase.onAction(action) } }
    // Keyed on viewModel only, so it keeps the focusManager of the first composition; searchQuery
    // is the same remembered state in any case.
    val onSearch = remember(viewModel) { MobileGlobalSearchTopComponentOnClick(focusManager, onAction, searchQuery) }
    // Runs once on entry, using the query as it was at that moment.
    LaunchedEffect(Unit) { focusAfterFrame(uiState.q, focusRequester) }

    Column(modifier = Modifier.fillMaxSize()) {
        MobileSearchFieldComponent(
            KeyboardType.Text,
            searchQuery.value,
            { searchQuery.value = it },
            Icons.Filled.Search,
            onSearch,
            false,
            null,
            KeyboardActions(onSearch = { onSearch() }),
            { Text(stringResource(R.string.search_header)) },
            focusRequester,
            modifier = Modifier.fillMaxWidth(),
        )
        val rows = uiState.data
        when {
            // Loading is checked first, so existing rows are hidden while a search runs.
            uiState.isLoading -> MobileCircularProgress()
            // Before any search, the area under the field stays blank.
            rows == null -> {}
            // A search that found nothing shows the no-content view without a back button.
            rows.isEmpty() -> MobileNoContentDefault(showBackButton = false)
            else -> {
                val query = uiState.q
                // Keyed on the query: a new search text rebuilds the four handlers so they carry
                // it. The dialog and PiP controllers are those of that composition.
                val rowContent = remember(query) {
                    MobileGlobalSearchVerticalRowsContentItemSourceLambda(
                        context,
                        MovieItemClickHandler(query, dialogManager, pipController, onAction, 0),
                        MovieItemClickHandler(query, dialogManager, pipController, onAction, 1),
                        TvItemClickHandler(query, pipController, onAction, 0),
                        TvItemClickHandler(query, pipController, onAction, 1),
                    )
                }
                val padding = getAppDimens().value16dp
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Each row index remembers its own list state inside its item, so every row
                    // keeps its own scroll position.
                    items(rows.size) { index ->
                        val state = rememberLazyListState()
                        // The last argument lets the row ask whether its own list is currently
                        // scrolling.
                        rowContent(rows[index], state, padding) { state.isScrollInProgress }
                    }
                }
            }
        }
    }
}
