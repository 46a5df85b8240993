package com.tordanor.android.base_ui.compose.stb.nav_bar

import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_core.domain.AppConfigProvider

/**
 * The STB navigation bar's state: whether it holds focus, where focus goes back to in the content
 * (the screen's requester, else its feature's default), the screen's own key handling while the
 * bar is open, the selected item's requester and whether the bar shows when not focused.
 */
data class NavBarState(
    val isFocused: Boolean = false,
    val contentRequester: FocusRequester? = null,
    val externalKeyAction: ((KeyEvent) -> Boolean)? = null,
    val defaultContentRequesterForFeature: FocusRequester? = null,
    val barItemSelectedRequester: FocusRequester? = null,
    val isVisibleByDefault: Boolean = true,
)

/** Opens and closes the STB navigation bar and records where focus returns to. */
class NavBarController {

    private val state = mutableStateOf(NavBarState())
    val navBarState: State<NavBarState> = state

    val isFocused: Boolean
        get() = state.value.isFocused

    fun getIsFocused(): Boolean = state.value.isFocused

    /**
     * Focuses ([isFocused] true) or leaves the bar; [contentFeatureFocusRequester] is where focus
     * returns to and [onExternalKeyAction] sees the keys first while the bar is open.
     */
    fun updateNavBarState(
        isFocused: Boolean,
        contentFeatureFocusRequester: FocusRequester? = null,
        onExternalKeyAction: ((KeyEvent) -> Boolean)? = null,
    ) {
        state.value = state.value.copy(
            isFocused = isFocused,
            contentRequester = contentFeatureFocusRequester,
            externalKeyAction = onExternalKeyAction,
        )
    }

    /** Focuses the bar, keeping where focus returns to. */
    fun open() {
        state.value = state.value.copy(isFocused = true)
    }

    fun updateBarSelectedRequester(requester: FocusRequester?) {
        state.value = state.value.copy(barItemSelectedRequester = requester)
    }

    fun setBasicContentRequesterForFeature(requester: FocusRequester?) {
        state.value = state.value.copy(defaultContentRequesterForFeature = requester)
    }

    /** Whether the bar shows over the content: it holds focus or shows when not focused. */
    fun isOnTop(): Boolean = state.value.isFocused || state.value.isVisibleByDefault

    /**
     * A content key that leads into the bar: Back, Up (Left with a vertical bar) open it on key
     * down, focus returning to [requester]; true when the key was taken.
     */
    fun onContentKeyEvent(keyEvent: KeyEvent, requester: FocusRequester): Boolean {
        if (keyEvent.type != KeyEventType.KeyDown) return false
        val isVertical = AppConfigProvider.config.isVerticalNavBar()
        val toBar = when (keyEvent.key) {
            Key.Back -> true
            Key.DirectionUp -> !isVertical
            Key.DirectionLeft -> isVertical
            else -> false
        }
        if (toBar) updateNavBarState(true, requester)
        return toBar
    }

    fun updateBarDefaultVisibility(isVisible: Boolean) {
        if (state.value.isVisibleByDefault != isVisible) {
            state.value = state.value.copy(isVisibleByDefault = isVisible)
        }
    }
}

val LocalNavBarController = compositionLocalOf { NavBarController() }
