/*
 * Checks ControlsHelper on its own: which key events show the controls, and that the controls hide
 * by themselves after a delay.
 */
package com.tordanor.media_ui.compose.stb

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.ui.input.key.KeyEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ControlsHelperTest {
    @Test
    fun aKeyShowsTheControlsForTheLockedItemAndTheyHideAfterTheirDelay() {
        // No dispatcher is given, so the helper's coroutines run on Dispatchers.Default and the
        // hide delay passes in real time, which the sleep below relies on.
        val scope = CoroutineScope(SupervisorJob())
        val helper = ControlsHelper(scope, null, null)

        // Key-up does not count; key-down on hidden controls shows the locked controls.
        helper.onKeyEventNew(KeyEvent(NativeKeyEvent(NativeKeyEvent.ACTION_UP, NativeKeyEvent.KEYCODE_DPAD_CENTER)), true, false, false)
        assertEquals(StbControlsState.Gone(null), helper.controlsState.value)
        helper.onKeyEventNew(KeyEvent(NativeKeyEvent(NativeKeyEvent.ACTION_DOWN, NativeKeyEvent.KEYCODE_DPAD_CENTER)), true, false, false)
        assertEquals(StbControlsState.Locked, helper.controlsState.value)

        // 5.3 s of real waiting outlasts the hide delay; the Gone state keeps Locked, the state it
        // replaced.
        Thread.sleep(5_300)
        assertEquals(StbControlsState.Gone(StbControlsState.Locked), helper.controlsState.value)
        scope.cancel()
    }
}
