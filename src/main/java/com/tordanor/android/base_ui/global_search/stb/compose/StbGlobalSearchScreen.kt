package com.tordanor.android.base_ui.global_search.stb.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent

import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.global_search.GlobalSearchEvent
import com.tordanor.android.base_ui.compose.stb.keyboard.KeyboardType
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.global_search.compose.ExternalKeyEventsLambda
import com.tordanor.android.base_ui.global_search.compose.GlobalSearchScreenParentState
import com.tordanor.android.base_ui.global_search.compose.InitialSearchEffect
import com.tordanor.android.base_ui.global_search.compose.StbGlobalSearchBody
import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * The STB global search (route GLOBAL_SEARCH): the on-screen keyboard while the text is typed, the
 * result rows of the typed text after it is submitted. The screen shows the view model's events
 * (the use case's start, loading, results); it opens with the text of the last visit (results
 * shown) or, without one, the keyboard.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun StbGlobalSearchScreen(viewModel: StbGlobalSearchViewModel) {
    val navBarController = LocalNavBarController.current
    // The bar shows on the search, also back from a result's screen that hid it.
    navBarController.updateBarDefaultVisibility(true)
    val inputRequester = remember { FocusRequester() }
    val searchFieldRequester = remember { FocusRequester() }
    val searchString = remember { mutableStateOf("") }
    val isKeyboardShown = remember { mutableStateOf(viewModel.globalSearchModel.searchString.isNullOrEmpty()) }
    val isShowKeyboard = remember { mutableStateOf(false) }
    val isContentFocused = remember { mutableStateOf(false) }
    val searchScreenUIState = remember { mutableStateOf<GlobalSearchScreenParentState>(GlobalSearchScreenParentState.Loading) }
    val stateDelegate = remember { mutableStateOf<Event>(GlobalSearchEvent.LoadingEvent) }
    val onExternalKeyEvents = remember { ExternalKeyEventsLambda.INSTANCE as (KeyEvent) -> Boolean }
    val scope = rememberCoroutineScope()

    // The events are collected before the initial action is sent (the use case keeps none for
    // later collectors).
    DisposableEffect(viewModel) {
        val collector = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            viewModel.eventFlow.collect { stateDelegate.value = it }
        }
        val initial = InitialSearchEffect(viewModel, searchString).invoke(this)
        onDispose {
            initial.dispose()
            collector.cancel()
        }
    }

    val body = remember(viewModel, navBarController) {
        StbGlobalSearchBody(
            navBarController,
            inputRequester,
            searchString,
            { isHidden: Boolean -> isKeyboardShown.value = !isHidden },
            { text: String, _: KeyboardType ->
                // The results area asks for the search of the submitted text when it opens.
                searchString.value = text
                stateDelegate.value = GlobalSearchEvent.StartEvent
                isKeyboardShown.value = false
            },
            onExternalKeyEvents,
            isShowKeyboard,
            searchScreenUIState,
            viewModel,
            {
                isShowKeyboard.value = true
                isKeyboardShown.value = true
            },
            searchFieldRequester,
            { isFocused: Boolean -> isContentFocused.value = isFocused },
            stateDelegate,
        )
    }
    Box(modifier = Modifier.fillMaxSize()) {
        body(isKeyboardShown.value)
    }
}
