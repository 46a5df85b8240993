/*
 * Hosts stbGlobalFakeFocusModifierWithGridControlNew on a single 100dp box and feeds it raw
 * Android key events to check how the D-pad moves the fake focus over a three-row LazyLayoutState.
 * Up and Down change the controller's selected row and the state's position, but a step is refused
 * while the controller reports scrolling, so the tests call complete() to end each scroll before
 * the next step. Left and Right leave through StbKeyEventsEngine's flow, collected into forwarded,
 * and OK calls onClick only on key up. Up past the first row hands the focus to the
 * NavBarController supplied through LocalNavBarController.
 */
package com.tordanor.android.base_ui.compose.stb.base_rows

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performKeyPress
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake.FocusItemValues
import com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake.StbKeyEventsEngine
import com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake.StbMainScreenVerticalComponentController
import com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake.stbGlobalFakeFocusModifierWithGridControlNew
import com.tordanor.android.base_ui.compose.stb.grids.list.LazyLayoutState
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.view.KeyEvent as AndroidKeyEvent

/** The STB rows screen's single focus owner: D-pad keys move the fake focus across and into rows. */
@RunWith(RobolectricTestRunner::class)
class StbGlobalFakeFocusModifierTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Two focus entries with distinct ids; both go into mapOfFocusedItem under their ids, and the
     * controller is built with rows.
     */
    private val rows = FocusItemValues(329545364)
    private val preview = FocusItemValues(864098530)
    /**
     * Three rows, so positions 0 to 2 are valid and Down from 2 stays at 2.
     */
    private val state = LazyLayoutState().apply { itemsCount = 3 }
    private val controller = StbMainScreenVerticalComponentController(false, rows)
    private val engine = StbKeyEventsEngine()
    private val navBar = NavBarController()
    /**
     * Keys that leave the modifier through the shared events engine, in the order they arrived.
     */
    private val forwarded = mutableListOf<Key>()
    /**
     * Counts onClick calls; the lambda returns true to report each click as handled.
     */
    private var clicks = 0

    @Before
    fun setUp() {
        // Installed before setContent so the first composition reads it.
        installTestAppConfig("isVerticalNavBar" to false)
        compose.setContent {
            // The collection starts with the composition and lasts as long as it does, so keys are
            // captured from the first press on.
            LaunchedEffect(Unit) { engine.getEventsFlow().collect { forwarded += it.key } }
            CompositionLocalProvider(LocalNavBarController provides navBar) {
                // onExternalKeyAction returning false leaves every key to the modifier, and
                // isNeedSimulateUpByOkClick returning false means an OK down alone never clicks,
                // which the second test relies on.
                Box(
                    Modifier.testTag("rows").size(100.dp).stbGlobalFakeFocusModifierWithGridControlNew(
                        scrollingListener = state::isScrollActiveFlow,
                        state = state,
                        requester = remember { FocusRequester() },
                        componentController = controller,
                        isDefault = true,
                        onExternalKeyAction = { false },
                        mapOfFocusedItem = mutableMapOf(rows.id to rows, preview.id to preview),
                        sharedEvents = engine,
                        onClick = { clicks++; true },
                        isNeedSimulateUpByOkClick = { false },
                    )
                )
            }
        }
        // Waits for the first composition and the collector's launch before any test presses a
        // key.
        compose.waitForIdle()
    }

    /**
     * Sends one key event with the given action, down by default, to the tagged box and waits for
     * the recomposition it causes.
     */
    private fun press(code: Int, action: Int = AndroidKeyEvent.ACTION_DOWN) {
        compose.onNodeWithTag("rows").performKeyPress(KeyEvent(AndroidKeyEvent(action, code)))
        compose.waitForIdle()
    }

    /**
     * Ends the current scroll on the layout state, which clears the controller's scrolling flag so
     * the next Up or Down is accepted.
     */
    private fun complete() {
        state.onScrollComplete()
        compose.waitForIdle()
    }

    @Test
    fun upAndDownStepThroughTheRowsOneScrollAtATime() {
        assertTrue(controller.hasRealFocus.value)

        press(AndroidKeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(1, controller.getSelectedVerticalItemIndex())
        // The state's position follows the selected index from 0 to 1.
        assertEquals(1, state.internalStateFlow.value.position)
        // The screen follows the list's scrolling; a second step waits for the scroll to end.
        assertTrue(controller.isScrolling.value)
        // Refused while scrolling, so the index stays at 1.
        press(AndroidKeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(1, controller.getSelectedVerticalItemIndex())

        complete()
        // After complete(), Down moves the index from 1 to 2.
        press(AndroidKeyEvent.KEYCODE_DPAD_DOWN)
        complete()
        assertEquals(2, controller.getSelectedVerticalItemIndex())
        assertFalse(controller.isScrolling.value)
        // The last row is the end.
        press(AndroidKeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(2, state.internalStateFlow.value.position)

        // Two Up steps, each followed by complete(), bring the index from 2 back to 0.
        press(AndroidKeyEvent.KEYCODE_DPAD_UP)
        complete()
        press(AndroidKeyEvent.KEYCODE_DPAD_UP)
        complete()
        assertEquals(0, controller.getSelectedVerticalItemIndex())
        // The last finished scroll was backward, from the Up presses; ScrollAction is compared by
        // class only.
        assertEquals(ScrollAction.ScrollBackward::class, state.lastCompleteScrollAction.value::class)
        assertFalse(navBar.isFocused)
        // Up on the first row opens the navigation bar.
        press(AndroidKeyEvent.KEYCODE_DPAD_UP)
        assertTrue(navBar.isFocused)
    }

    @Test
    fun leftRightGoToTheSelectedRowAndOkClicksOnKeyUp() {
        // Left and Right leave the row index alone; they are emitted in order through the events
        // engine for the selected row to handle.
        press(AndroidKeyEvent.KEYCODE_DPAD_RIGHT)
        press(AndroidKeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(listOf(Key.DirectionRight, Key.DirectionLeft), forwarded)

        // A key down alone does not click.
        press(AndroidKeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(0, clicks)
        press(AndroidKeyEvent.KEYCODE_DPAD_CENTER, AndroidKeyEvent.ACTION_UP)
        assertEquals(1, clicks)
        // OK leaves the selected row at 0.
        assertEquals(0, controller.getSelectedVerticalItemIndex())
    }
}
