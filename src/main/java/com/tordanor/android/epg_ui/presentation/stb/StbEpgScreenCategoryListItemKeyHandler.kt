/*
 * Decides which key presses on a single category list item send focus to the navigation bar,
 * passing the item's own requester as the content focus requester. classId selects one of three
 * rule sets. Returning true consumes the event and returning false lets it propagate. Side effects
 * happen only on key-down.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType.Companion.KeyDown
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController

class StbEpgScreenCategoryListItemKeyHandler(
    private val index: Int,
    private val navBar: NavBarController,
    private val requester: FocusRequester,
    private val classId: Int,
) : (KeyEvent) -> Boolean {

    /**
     * This constructor fixes classId to 1 and takes the navigation bar first, followed by the
     * requester and then the index.
     */
    constructor(navBar: NavBarController, requester: FocusRequester, index: Int) :
        this(index, navBar, requester, 1)

    override fun invoke(keyEvent: KeyEvent): Boolean {
        val event = keyEvent.nativeKeyEvent
        when (classId) {
            0 -> when {
                // Variant 0 reacts only to Left on the first item (index 0). Every other key,
                // including Left further along the row, returns false.
                keyEvent.key == Key.DirectionLeft && (index == 0) -> {
                    if (keyEvent.type == KeyDown)
                        navBar.updateNavBarState(
                            isFocused = true,
                            contentFeatureFocusRequester = requester,
                        )
                    return true
                }
                else -> return false
            }
            1 -> when {
                // Up is always consumed here, but it opens the navigation bar only when the bar is
                // horizontal. Left at index 0 is consumed and opens the bar only when it is
                // vertical.
                keyEvent.key == Key.DirectionUp -> {
                    if (keyEvent.type == KeyDown && !AppConfigProvider.config.isVerticalNavBar())
                        navBar.updateNavBarState(
                            isFocused = true,
                            contentFeatureFocusRequester = requester,
                        )
                    return true
                }
                Key(event.keyCode) == Key.DirectionLeft && (index == 0) -> {
                    if (keyEvent.type == KeyDown && AppConfigProvider.config.isVerticalNavBar())
                        navBar.updateNavBarState(
                            isFocused = true,
                            contentFeatureFocusRequester = requester,
                        )
                    return true
                }
                else -> return false
            }
            else -> when {
                keyEvent.key == Key.DirectionUp -> {
                    if (keyEvent.type == KeyDown)
                        // Up on a later item returns false on key-down only. On key-up this inner
                        // branch is skipped, so control falls through to the final return true.
                        if (index == 0) {
                            if (!AppConfigProvider.config.isVerticalNavBar()) {
                                navBar.updateNavBarState(
                                    isFocused = true,
                                    contentFeatureFocusRequester = requester,
                                )
                            }
                        } else {
                            return false
                        }
                }
                keyEvent.key == Key.DirectionLeft -> {
                    // In this variant Left is consumed at any index. Back always opens the
                    // navigation bar on key-down.
                    if (keyEvent.type == KeyDown && AppConfigProvider.config.isVerticalNavBar())
                        navBar.updateNavBarState(
                            isFocused = true,
                            contentFeatureFocusRequester = requester,
                        )
                }
                keyEvent.key == Key.Back -> {
                    if (keyEvent.type == KeyDown) {
                        navBar.updateNavBarState(
                            isFocused = true,
                            contentFeatureFocusRequester = requester,
                        )
                    }
                }

                else -> return false
            }
        }
        // Only the Up, Left and Back branches of the last variant reach this line, because they do
        // not return on their own.
        return true
    }

}
