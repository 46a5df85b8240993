/*
 * Handles a key event for a settings item and returns true when the event is consumed. Each action
 * runs on key down only, yet the key's other event types get the same result, so a matching key up
 * does not pass through. Menu opens the navigation bar, Up leaves the top item when the bar is
 * horizontal, and Left leaves when the bar is vertical. Back always calls the back callback but is
 * consumed only for main screen items, and other keys return false.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController

class StbSettingsItemKeyHandler(
    private val barController: NavBarController,
    private val focusRequester: FocusRequester,
    private val isTopItem: Boolean,
    private val onKeyUp: (FocusRequester) -> Unit,
    private val onKeyLeft: (FocusRequester) -> Unit,
    private val onMainScreenBack: (FocusRequester) -> Unit,
    private val isMainScreenItem: Boolean
) : Function1<KeyEvent, Boolean> {
    override fun invoke(it: KeyEvent): Boolean {
        val currentKey = it
        val k = currentKey.key

        when {
            k.equals(Key.Menu) -> {
                if (currentKey.type == KeyEventType.KeyDown) {
                    barController.updateNavBarState(true, focusRequester)
                }
                return true
            }
            k.equals(Key.DirectionUp) -> {
                // Up falls through to return false for any item that is not on top, and for every
                // item when the bar is vertical.
                with(AppConfigProvider.config) {
                    if (!isVerticalNavBar()) {
                        if (isTopItem) {
                            if (currentKey.type == KeyEventType.KeyDown) {
                                onKeyUp.invoke(focusRequester)
                            }
                            return true
                        }
                    }
                }
            }
            k.equals(Key.DirectionLeft) -> {
                with(AppConfigProvider.config) {
                    if (isVerticalNavBar()) {
                        if (currentKey.type == KeyEventType.KeyDown) {
                            onKeyLeft.invoke(focusRequester)
                        }
                        return true
                    }
                }
            }

            k.equals(Key.Back) -> {
                if (currentKey.type == KeyEventType.KeyDown) {
                    onMainScreenBack.invoke(focusRequester)
                }
                return isMainScreenItem
            }
        }
        return false
    }
}
