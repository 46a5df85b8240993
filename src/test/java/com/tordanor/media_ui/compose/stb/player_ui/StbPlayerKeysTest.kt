/*
 * Feeds remote-control key events to the key callback returned by StbPlayerDefaultOnKeyEvent,
 * without composing any UI. It checks which keys zap between channels and which show the controls.
 * The state handler is started with an empty engine reference and a live channel item, and its
 * media-action callback records into actions. The test waits until the handler reports that item
 * as current before sending keys. The same ControlsHelper passed to the key callback is then read
 * to see the controls state.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import android.os.Looper
import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.ControlsHelper
import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.players.exo.Exo2Player
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StbPlayerKeysTest {
    private val items = MutableStateFlow<PlayerItem?>(null)
    private fun playerItems(): StateFlow<PlayerItem?> = items

    /**
     * Wraps a platform KeyEvent with the given action and key code in the Compose KeyEvent the
     * callback takes.
     */
    private fun key(action: Int, code: Int) = KeyEvent(NativeKeyEvent(action, code))

    @Test
    fun remoteKeysOnAChannelZapAndShowTheControls() {
        installTestAppConfig()
        PinCodeLockedUtils.setDefaultLockedValues()
        // No dispatcher is given, so work launched in this scope runs on Dispatchers.Default.
        val scope = CoroutineScope(SupervisorJob())
        val actions = mutableListOf<MediaAction>()
        val viewModel = StbMediaViewModel()
        // The fifth argument records each MediaAction the handler emits; zapping shows up there as
        // Next or Prev.
        val handler = StbPlayerStateHandler(
            null, viewModel, WeakReference<Exo2Player>(null), ::playerItems, { actions.add(it) }, scope,
            viewModel.mediaController, {}, { _, _, _, _ -> }, {},
        )
        handler.start()
        // Published after start(); the item carries no mediaUrl.
        items.value = PlayerItem(name = "Channel 5", id = 5, mediaStatisticsType = MediaStatisticsType.TV, streamType = StreamType.Live)
        // Inline wait of up to five seconds, running the main looper until the handler has taken
        // the item; it does not assert, so a timeout shows up in the later checks.
        val end = System.currentTimeMillis() + 5_000
        while (handler.currentPlayerItem.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        // Its state is asserted at the end, so this same instance goes to the key callback.
        val controls = ControlsHelper(scope, null, null)
        val onKey = StbPlayerDefaultOnKeyEvent(
            StbPLayerExtendedStateController(), { false }, handler, controls, FocusRequester(), FocusRequester(), {},
            NavBarController(), FocusRequester(), viewModel.mediaController,
        )

        // Up and Down zap on key-down only; both halves of the press are consumed.
        assertTrue(onKey(key(NativeKeyEvent.ACTION_DOWN, NativeKeyEvent.KEYCODE_DPAD_UP)))
        assertTrue(onKey(key(NativeKeyEvent.ACTION_UP, NativeKeyEvent.KEYCODE_DPAD_UP)))
        assertTrue(onKey(key(NativeKeyEvent.ACTION_DOWN, NativeKeyEvent.KEYCODE_DPAD_DOWN)))
        assertTrue(onKey(key(NativeKeyEvent.ACTION_DOWN, NativeKeyEvent.KEYCODE_CHANNEL_UP)))
        // Three key-downs give three actions: Up gives Next, Down gives Prev, CHANNEL_UP gives
        // Next; the key-up of Up adds nothing.
        assertEquals(listOf(MediaAction.Next, MediaAction.Prev, MediaAction.Next), actions)

        // Any other key shows the controls; a key the player doesn't know is left to others.
        assertFalse(onKey(key(NativeKeyEvent.ACTION_DOWN, NativeKeyEvent.KEYCODE_A)))
        // Full, the state asserted here, comes from the unknown key A.
        assertEquals(StbControlsState.Full, controls.controlsState.value)
        scope.cancel()
    }
}
