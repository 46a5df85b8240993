/*
 * Decides, per screen mode, what a remote key does: it may change the nav bar state through the
 * controller, pull focus back to the seek bar, or be left to other handlers. Each Boolean handler
 * returns true when it consumed the event. Most act only on KeyDown yet still return true for the
 * matching KeyUp. The vertical nav bar flag from AppConfigProvider picks which direction key is
 * claimed: Up for a horizontal bar, Left for a vertical one. Every updateNavBarState call here
 * passes the seek bar's requester.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController

// Registers the requester the nav bar returns focus to when it closes.
internal fun DisposableEffectScope.registerSeekBarRequester(
    barController: NavBarController,
    progressRequester: FocusRequester,
): DisposableEffectResult {
    barController.setBasicContentRequesterForFeature(progressRequester)
    // Registration needs no cleanup, so the dispose block is empty.
    return onDispose { }
}

internal fun handleNavBarKeyEventType(
    barController: NavBarController,
    type: KeyEventType,
    progressRequester: FocusRequester,
) {
    if (type == KeyEventType.KeyDown) {
        // This is the only call site that passes an explicit null third argument. The others use
        // the two-argument form.
        barController.updateNavBarState(true, progressRequester, null)
    }
}

internal fun handleMenuRequest(
    barController: NavBarController,
    it: KeyEvent,
    progressRequester: FocusRequester,
): Boolean {
    // Menu is consumed on both KeyDown and KeyUp. Every other key returns false and passes on.
    return when (it.key) {
        Key.Menu -> {
            if (it.type == KeyEventType.KeyDown) {
                barController.updateNavBarState(true, progressRequester)
            }
            true
        }

        else -> {
            false
        }
    }
}

internal fun handleNavBarOpenRequest(
    barController: NavBarController,
    it: KeyEvent,
    progressRequester: FocusRequester,
): Boolean {
    // Menu is always claimed. Up is claimed only with a horizontal bar and Left only with a
    // vertical one, so at most one direction key is ever claimed.
    return when {
        it.key == Key.Menu -> {
            if (it.type == KeyEventType.KeyDown) {
                barController.updateNavBarState(true, progressRequester)
            }
            true
        }

        it.key == Key.DirectionUp && !AppConfigProvider.config.isVerticalNavBar() -> {
            if (it.type == KeyEventType.KeyDown) {
                barController.updateNavBarState(true, progressRequester)
            }
            true
        }

        it.key == Key.DirectionLeft && AppConfigProvider.config.isVerticalNavBar() -> {
            if (it.type == KeyEventType.KeyDown) {
                barController.updateNavBarState(true, progressRequester)
            }
            true
        }

        else -> {
            false
        }
    }
}

internal fun handleAutoRequest(
    barController: NavBarController,
    it: KeyEvent,
    progressRequester: FocusRequester,
): Boolean {
    // Enter and center always pass through. Left KeyDown returns false and passes on, while Left
    // KeyUp is consumed.
    return when (it.key) {
        Key.Enter, Key.DirectionCenter -> {
            false
        }

        Key.DirectionLeft -> {
            it.type != KeyEventType.KeyDown
        }

        Key.Menu -> {
            if (it.type == KeyEventType.KeyDown) {
                barController.updateNavBarState(true, progressRequester)
            }
            true
        }

        else -> {
            false
        }
    }
}

internal fun handleFullScreenRequest(
    barController: NavBarController,
    it: KeyEvent,
    progressRequester: FocusRequester,
): Boolean {
    // With a horizontal bar, Up is always consumed and requests focus on KeyDown when the nav bar
    // is unfocused. With a vertical bar, Up requests focus on any event type while the nav bar is
    // unfocused, and passes on once it is focused.
    return when (it.key) {
        Key.DirectionUp -> {
            if (!AppConfigProvider.config.isVerticalNavBar()) {
                if (it.type == KeyEventType.KeyDown) {
                    if (!barController.getIsFocused()) {
                        try {
                            progressRequester.requestFocus()
                        } catch (e: Exception) {
                            //do nothing
                        }
                    }
                }
                true
            } else {
                if (!barController.getIsFocused()) {
                    try {
                        progressRequester.requestFocus()
                    } catch (e: Exception) {
                        //do nothing
                    }
                    true
                } else {
                    false
                }
            }
        }

        // This mirrors the horizontal Up case for Left, but only with a vertical bar. Otherwise
        // Left passes on.
        Key.DirectionLeft -> {
            if (AppConfigProvider.config.isVerticalNavBar()) {
                if (it.type == KeyEventType.KeyDown) {
                    if (!barController.getIsFocused()) {
                        try {
                            progressRequester.requestFocus()
                        } catch (e: Exception) {
                            //do nothing
                        }
                    }
                }
                true
            } else {
                false
            }
        }

        else -> {
            false
        }
    }
}

internal fun handleDefaultRequest(
    barController: NavBarController,
    it: KeyEvent,
    progressRequester: FocusRequester,
): Boolean {
    // Left is consumed in every layout. The nav bar state changes only on KeyDown with a vertical
    // bar.
    return when (it.key) {
        Key.DirectionLeft -> {
            if (it.type == KeyEventType.KeyDown && AppConfigProvider.config.isVerticalNavBar()) {
                barController.updateNavBarState(true, progressRequester)
            }
            true
        }

        else -> {
            false
        }
    }
}
