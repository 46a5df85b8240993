/*
 * Consumes D-pad and Back presses on the categories row so that focus moves to the navigation bar
 * or to the preview requester. Each handled key returns true on both key-down and key-up, but side
 * effects run only on key-down, so the matching key-up is consumed too. Keys that are not handled
 * return false and propagate to outer handlers.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType.Companion.KeyDown
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController

// Key handling for the categories row; classId selects the screen variant (0 also handles Back).
class StbEpgScreenCategoriesKeyHandler(
    private val navBar: NavBarController,
    private val previewRequester: FocusRequester,
    private val lastSelectedFocusedRequester: MutableState<FocusRequester?>,
    private val classId: Int,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        val event = keyEvent.nativeKeyEvent
        when (classId) {
            0 -> when {
                keyEvent.key == Key.DirectionUp -> {
                    // Up gives focus to the navigation bar only when the bar is horizontal. With a
                    // vertical bar the press is still consumed, so focus stays on the row. The
                    // current lastSelectedFocusedRequester value, which may be null, is passed as
                    // the content focus requester.
                    if (!AppConfigProvider.config.isVerticalNavBar() && keyEvent.type == KeyDown)
                        navBar.updateNavBarState(
                            isFocused = true,
                            contentFeatureFocusRequester = lastSelectedFocusedRequester.value,
                        )
                    return true
                }
                Key(event.keyCode) == Key.DirectionDown -> {
                    if (keyEvent.type == KeyDown)
                        // requestFocus can throw when the preview requester is not attached to a
                        // focus target. Any exception is swallowed, and the key counts as handled
                        // either way.
                        try {
                            previewRequester.requestFocus()
                        } catch (_: Exception) {
                        }
                    return true
                }
                Key(event.keyCode) == Key.Back -> {
                    if (keyEvent.type == KeyDown) {
                        // Back asks the navigation bar to take focus and leaves both remaining
                        // arguments null. Only classId 0 reaches this branch, so other variants
                        // return false for Back.
                        navBar.updateNavBarState(true, null, null)
                    }
                    return true
                }
                else -> return false
            }
            else -> when {
                keyEvent.key == Key.DirectionUp -> {
                    if (!AppConfigProvider.config.isVerticalNavBar() && keyEvent.type == KeyDown)
                        navBar.updateNavBarState(
                            isFocused = true,
                            contentFeatureFocusRequester = lastSelectedFocusedRequester.value,
                        )
                    return true
                }
                Key(event.keyCode) == Key.DirectionDown -> {
                    if (keyEvent.type == KeyDown)
                        try {
                            previewRequester.requestFocus()
                        } catch (e: Exception) {
                        }
                    return true
                }
                else -> return false
            }
        }
    }

}
