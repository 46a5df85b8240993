/*
 * Composes the horizontal STB navigation bar with its two controllers provided as composition
 * locals and checks when entries appear and how keys act on them. No entry is shown until a
 * StbNavBarUiEvent.Activate reaches the NavSelectedController; then the enabled features show, and
 * a feature left out of the config, such as Guide, does not. Opening the bar through
 * NavBarController focuses the selected entry, and key presses sent to the root move the focus and
 * trigger the menu click, which is recorded as an Action.
 */
package com.tordanor.android.base_ui.compose.stb.nav_bar

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyPress
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.main_frame.MainFrameAction
import com.tordanor.android.base_core.domain.main_frame.NavigationBarItems
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.installTestAppConfig
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The STB bar lists the configured features, shows when the main frame activates it, and the D-pad navigates. */
@RunWith(RobolectricTestRunner::class)
class StbNavigationBarTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Every Action the bar passes to menuClick, in order.
     */
    private val actions = mutableListOf<Action>()

    private fun menuClick(action: Action) {
        actions += action
    }

    /**
     * A full press, down then up, then a wait, so a handler acting on either edge has run before
     * the next check.
     */
    private fun press(code: Int) {
        compose.onRoot().performKeyPress(KeyEvent(AndroidKeyEvent(AndroidKeyEvent.ACTION_DOWN, code)))
        compose.onRoot().performKeyPress(KeyEvent(AndroidKeyEvent(AndroidKeyEvent.ACTION_UP, code)))
        compose.waitForIdle()
    }

    @Test
    fun activatedBarListsTheEnabledFeaturesAndAnEntryNavigates() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Only TV and movies are enabled; the test expects entries for them plus Home.
        installTestAppConfig("isTvEnable" to true, "isMoviesEnable" to true, "getStbFlavourColor" to CurrentStbFlavorColor(context))
        dimens = formMobileDimension(1920f, 1f)
        val selected = NavSelectedController()
        val bar = NavBarController()
        compose.setContent {
            CompositionLocalProvider(
                LocalNavBarController provides bar,
                LocalNavSelectedController provides selected,
            ) {
                // The bar gets menuClick as its click handler; the second argument is null.
                StbNavigationBarHorizontal(::menuClick, null)
            }
        }
        // Before activation nothing is shown, not even an enabled feature.
        compose.onNodeWithText("Movies").assertDoesNotExist()

        // Activates with TV as the selected item; both flags are false.
        selected.onBarEvent(StbNavBarUiEvent.Activate(NavigationBarItems.TV, false, false))
        compose.waitForIdle()
        compose.onNodeWithText("Home").assertIsDisplayed()
        compose.onNodeWithText("TV").assertIsDisplayed()
        compose.onNodeWithText("Guide").assertDoesNotExist()

        // Opened, the bar focuses its selected entry; Right steps along it and OK navigates.
        compose.runOnIdle { bar.open() }
        compose.waitForIdle()
        compose.onNodeWithText("TV").assertIsFocused()
        press(AndroidKeyEvent.KEYCODE_DPAD_RIGHT)
        // Right moves the focus from TV to the next entry, Movies.
        compose.onNodeWithText("Movies").assertIsFocused()
        press(AndroidKeyEvent.KEYCODE_DPAD_CENTER)
        // OK on Movies gives one cold navigation to MOVIE_MAIN with the flag false.
        assertEquals(listOf(MainFrameAction.ColdNavigationAction(NavigationItems.MOVIE_MAIN, false)), actions)
    }
}
