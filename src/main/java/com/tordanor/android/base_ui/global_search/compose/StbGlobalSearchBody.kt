/*
 * Composable body of the global search screen that shows an on-screen keyboard or the results
 * area, depending on isKeyboardShown. The keyboard branch shows the shared searchString, reports
 * hiding through keyboardHidedAction(true) and submits text through onKeyboardSubmit with the
 * SEARCH type. The results branch crossfades on searchScreenUIState and builds a
 * SearchScreenParentContent with the same shared states; that content writes searchScreenUIState
 * from the view model's events. Both branches build a NavBarFocusAction from the same controller,
 * input requester and key handler.
 */
package com.tordanor.android.base_ui.global_search.compose

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.res.stringResource

import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_ui.compose.stb.keyboard.KeyboardType
import com.tordanor.android.base_ui.compose.stb.keyboard.StbKeyboardHorizontal
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel
import com.tvalb.android.R

// Shows the search keyboard, or the search results while the keyboard is hidden.
class StbGlobalSearchBody {

    private val navBarController: NavBarController

    private val inputRequester: FocusRequester

    /**
     * Shared with both branches: the keyboard shows it, and the results area uses it as the search
     * query.
     */
    private val searchString: MutableState<String>

    private val keyboardHidedAction: (Boolean) -> Unit


    private val onKeyboardSubmit: (String, KeyboardType) -> Unit


    private val onExternalKeyEvents: (KeyEvent) -> Boolean

    /**
     * Combined with a non-empty string to form one keyboard argument; whether the keyboard is
     * shown at all depends on isKeyboardShown.
     */
    private val isShowKeyboard: MutableState<Boolean>

    /**
     * Written by SearchScreenParentContent and read here as the crossfade target, so both must
     * hold the same instance.
     */
    private val searchScreenUIState: MutableState<GlobalSearchScreenParentState>

    private val viewModel: StbGlobalSearchViewModel

    private val onSearchFieldClicked: () -> Unit

    private val searchFieldRequester: FocusRequester

    private val updateIsContentFocused: (Boolean) -> Unit

    /**
     * Latest event from the view model. The constructor takes a MutableState, but only reads
     * happen here, so it is stored as State.
     */
    private val stateDelegate: State<Event>

    constructor(
        navBarController: NavBarController,
        inputRequester: FocusRequester,
        searchString: MutableState<String>,
        keyboardHidedAction: (Boolean) -> Unit,
        onKeyboardSubmit: (String, KeyboardType) -> Unit,
        onExternalKeyEvents: (KeyEvent) -> Boolean,
        isShowKeyboard: MutableState<Boolean>,
        searchScreenUIState: MutableState<GlobalSearchScreenParentState>,
        viewModel: StbGlobalSearchViewModel,
        onSearchFieldClicked: () -> Unit,
        searchFieldRequester: FocusRequester,
        updateIsContentFocused: (Boolean) -> Unit,
        stateDelegate: MutableState<Event>
    ) {
        this.navBarController = navBarController
        this.inputRequester = inputRequester
        this.searchString = searchString
        this.keyboardHidedAction = keyboardHidedAction
        this.onKeyboardSubmit = onKeyboardSubmit
        this.onExternalKeyEvents = onExternalKeyEvents
        this.isShowKeyboard = isShowKeyboard
        this.searchScreenUIState = searchScreenUIState
        this.viewModel = viewModel
        this.onSearchFieldClicked = onSearchFieldClicked
        this.searchFieldRequester = searchFieldRequester
        this.updateIsContentFocused = updateIsContentFocused
        this.stateDelegate = stateDelegate
    }

    @Composable
    operator fun invoke(isKeyboardShown: Boolean) {
        if (isKeyboardShown) {
            val value: String = searchString.value
            // Remembered without keys, so these lambdas call the callbacks captured when this
            // branch was first composed.
            val onKeyboardHided: () -> Unit = remember { { keyboardHidedAction.invoke(true) } }
            val onSubmit: (String) -> Unit = remember { { text: String -> onKeyboardSubmit.invoke(text, KeyboardType.SEARCH) } }
            val onNavBarFocus: () -> Unit = remember(navBarController) {
                NavBarFocusAction(navBarController, inputRequester, onExternalKeyEvents, 0)
            }
            // The flag is true only when the string is non-empty and isShowKeyboard is set. For
            // example, an empty string gives false whatever isShowKeyboard holds.
            StbKeyboardHorizontal(value, onKeyboardHided, KeyboardType.SEARCH, onSubmit, onNavBarFocus,
                stringResource(R.string.search_header),
                "",
                null, (value.length > 0) && isShowKeyboard.value, inputRequester)
        } else {
            // Fades over 150 ms whenever searchScreenUIState changes, and passes the target value
            // into the content.
            Crossfade(
                targetState = searchScreenUIState.value,
                animationSpec = tween(durationMillis = 150),
                label = ""
            ) { targetState ->
                SearchScreenParentContent(
                    navBarController = navBarController,
                    inputRequester = inputRequester,
                    onExternalKeyEvents = onExternalKeyEvents,
                    viewModel = viewModel,
                    onSearchFieldClicked = onSearchFieldClicked,
                    searchFieldRequester = searchFieldRequester,
                    updateIsContentFocused = updateIsContentFocused,
                    stateDelegate = stateDelegate,
                    searchString = searchString,
                    searchScreenUIState = searchScreenUIState
                ).invoke(targetState)
            }
        }
    }
}
