/*
 * Decides how the navigation bar answers a key event, returning true when the event is consumed.
 * An externalKeyAction kept in the nav state sees every event first. Back, Right and Menu act only
 * on KeyDown but are consumed on both press and release, while Down and other keys pass on.
 */
package com.tordanor.android.base_ui.compose.stb.nav_bar

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.tordanor.android.base_ui.compose.common.saveRequest

// Back exits the bar, Right and Menu hand focus back to the content
internal class StbNavigationBarKeyHandler(
    private val navBarController: NavBarController,
    private val exit: (() -> Unit)?,
    private val manager: FocusManager,
    private val navState: State<NavBarState>
) : (KeyEvent) -> Boolean {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        return handleKeyEvent(keyEvent)
    }

    fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        // A null external action counts as not intercepting.
        val isExternalIntercepted = navState.value.externalKeyAction?.invoke(keyEvent) ?: false

        // An intercepted Back still clears the bar's focused flag on KeyDown, but exit is not
        // called.
        if (isExternalIntercepted && keyEvent.key == Key.Back) {
            if (keyEvent.type == KeyEventType.KeyDown) {
                navBarController.updateNavBarState(isFocused = false)
            }
            return true
        } else if (isExternalIntercepted) {
            return true
        } else if (keyEvent.key == Key.Back) {
            if (keyEvent.type == KeyEventType.KeyDown) {
                // With a null exit, Back is still consumed and nothing else happens.
                if (exit != null) {
                    exit.invoke()
                }
            }
            return true
        } else if (keyEvent.key == Key.DirectionDown) return false
        else if (keyEvent.key == Key.DirectionRight) {
            if (keyEvent.type == KeyEventType.KeyDown) {
                // contentRequester wins; if only defaultContentRequesterForFeature is set, focus
                // goes there, and with neither, focus is force-cleared.
                val request: FocusRequester? = navState.value.contentRequester ?: navState.value.defaultContentRequesterForFeature
                if (request == null) {
                    manager.clearFocus(true)
                } else {
                    // The requester goes to saveRequest together with a force-clearing callback.
                    request.saveRequest(StbNavigationBarFocusClearer(manager))
                }
                navBarController.updateNavBarState(isFocused = false, contentFeatureFocusRequester = null)
            }
            return true
        } else if (keyEvent.key == Key.Menu) {
            if (keyEvent.type == KeyEventType.KeyDown) {
                // Same steps as Right.
                val request: FocusRequester? = navState.value.contentRequester ?: navState.value.defaultContentRequesterForFeature
                if (request == null) {
                    manager.clearFocus(true)
                } else {
                    request.saveRequest(StbNavigationBarFocusClearer(manager))
                }
                navBarController.updateNavBarState(isFocused = false, contentFeatureFocusRequester = null)
            }
            return true
        }

        // Returning false lets Down and unlisted keys reach other handlers.
        return false
    }
}
