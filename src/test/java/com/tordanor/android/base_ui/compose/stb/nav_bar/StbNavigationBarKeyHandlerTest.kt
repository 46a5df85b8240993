/*
 * Calls StbNavigationBarKeyHandler directly as a function of a key event, with a NavBarController
 * and a FocusManager that only counts clearFocus calls. The handler returns true when it consumes
 * a key; the tests check Right leaving the bar, Back either exiting or closing only the bar, and
 * Down passing through unhandled.
 */
package com.tordanor.android.base_ui.compose.stb.nav_bar

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.view.KeyEvent as AndroidKeyEvent

@RunWith(RobolectricTestRunner::class)
class StbNavigationBarKeyHandlerTest {

    /**
     * FocusManager double: clearFocus only counts calls, and moveFocus returns false for every
     * direction.
     */
    private class RecordingFocusManager : FocusManager {
        var cleared = 0
        override fun clearFocus(force: Boolean) { cleared++ }
        override fun moveFocus(focusDirection: FocusDirection): Boolean = false
    }

    /**
     * Builds key-down events only; every case here is a press.
     */
    private fun down(code: Int) = KeyEvent(AndroidKeyEvent(AndroidKeyEvent.ACTION_DOWN, code))

    @Test
    fun rightLeavesTheBarAndClearsFocusWhenTheContentCannotTakeIt() {
        val controller = NavBarController()
        // Opens the bar with a content requester that no composable uses.
        controller.updateNavBarState(true, FocusRequester())
        val manager = RecordingFocusManager()
        // No exit callback here, so Right has to be handled without one.
        val handler = StbNavigationBarKeyHandler(controller, null, manager, controller.navBarState)

        assertTrue(handler(down(AndroidKeyEvent.KEYCODE_DPAD_RIGHT)))

        // The content's requester is not attached to any node, so focus is cleared instead.
        assertEquals(1, manager.cleared)
        assertFalse(controller.isFocused)
        // Leaving the bar also drops the stored content requester.
        assertNull(controller.navBarState.value.contentRequester)
    }

    @Test
    fun backExitsUnlessTheScreenTakesItThenOnlyTheBarCloses() {
        val controller = NavBarController()
        var exits = 0
        // exits counts the calls to the exit callback.
        val handler = StbNavigationBarKeyHandler(controller, { exits++ }, RecordingFocusManager(), controller.navBarState)

        // Bar open with no external key action: Back goes to the exit callback and the bar stays
        // focused.
        controller.updateNavBarState(true)
        assertTrue(handler(down(AndroidKeyEvent.KEYCODE_BACK)))
        assertEquals(1, exits)
        assertTrue(controller.isFocused)

        // With onExternalKeyAction returning true, the screen takes Back, so the exit count stays
        // at 1 and the bar loses focus.
        controller.updateNavBarState(true, onExternalKeyAction = { true })
        assertTrue(handler(down(AndroidKeyEvent.KEYCODE_BACK)))
        assertEquals(1, exits)
        assertFalse(controller.isFocused)
        // Down is left to normal focus movement.
        assertFalse(handler(down(AndroidKeyEvent.KEYCODE_DPAD_DOWN)))
    }
}
