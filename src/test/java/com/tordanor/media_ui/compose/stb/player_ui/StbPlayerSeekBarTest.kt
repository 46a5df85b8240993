/*
 * Composes only StbPlayerSeekBar inside a Box whose onKeyEvent forwards to the key callback from
 * StbPlayerDefaultOnKeyEvent. It checks that D-pad right on the focused bar moves its mark by 10
 * seconds and later sends a seek to the view model's listener. The handler is started with an
 * empty engine reference and the VOD item is published. The seek controller is then given minute 1
 * of a 10-minute movie by hand. The same FocusRequester goes to the key callback and to the bar,
 * so both address one focus target.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.media_core.MediaAction
import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.compose.MediaPlayerAction
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.stb.ControlsHelper
import com.tordanor.media_ui.compose.stb.StbControlsState
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.stb.seek_bar.StbBarState
import com.tordanor.media_ui.players.exo.Exo2Player
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import com.tordanor.media_ui.presenter.MediaPresenterImpl
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StbPlayerSeekBarTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val items = MutableStateFlow<PlayerItem?>(null)
    private fun playerItems(): StateFlow<PlayerItem?> = items

    /**
     * Unlike the other tests' waitFor, this one skips compose.waitForIdle: it runs the main looper
     * and sleeps until the condition holds or five seconds pass, then asserts.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun dpadRightOnTheFocusedBarMovesTheMarkAndSeeksThere() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installTestAppConfig("getStbFlavourColor" to CurrentStbFlavorColor(context))
        PinCodeLockedUtils.setDefaultLockedValues()
        dimens = formMobileDimension(1920f, 1f)
        // No dispatcher is given, so coroutines run on Dispatchers.Default and the delayed seek
        // happens in real time while waitFor sleeps.
        val scope = CoroutineScope(SupervisorJob())
        val viewModel = StbMediaViewModel()
        val sent = mutableListOf<MediaAction>()
        // The listener only records, so no engine is needed to see which commands the presenter
        // sends.
        viewModel.setDoPlayerActionListener(object : MediaPresenterImpl.DoPlayerAction {
            override fun sendPlayerAction(mediaAction: MediaAction) { sent.add(mediaAction) }
        })
        val handler = StbPlayerStateHandler(
            null, viewModel, WeakReference<Exo2Player>(null), ::playerItems, {}, scope, viewModel.mediaController, {}, { _, _, _, _ -> }, {},
        )
        handler.start()
        items.value = PlayerItem(name = "Movie 7", id = 7, mediaStatisticsType = MediaStatisticsType.VOD, streamType = StreamType.Vod)
        // The seek state is set only after the handler has taken the item.
        waitFor { handler.currentPlayerItem.value != null }
        // The player plays minute 1 of a 10 minute movie.
        handler.seekStateController.updateVideoState(
            VideoState(600_000, 60_000, null, null, true, true, true, 0L, MediaModel.PlayerState.PLAYING, null, false),
        )
        // Shared by the key callback and the seek bar, so both address the same focus target.
        val progressRequester = FocusRequester()
        val onKey = StbPlayerDefaultOnKeyEvent(
            StbPLayerExtendedStateController(), { false }, handler, ControlsHelper(scope, null, null), progressRequester, FocusRequester(), {},
            NavBarController(), FocusRequester(), viewModel.mediaController,
        )
        compose.setContent {
            // Keys the bar does not consume bubble up to this Box and reach the key callback.
            Box(Modifier.fillMaxSize().onKeyEvent { onKey(it) }) {
                // The bar is given the Full controls state and the shared progressRequester.
                StbPlayerSeekBar(Modifier.fillMaxWidth().height(40.dp), handler, progressRequester, StbControlsState.Full, true)
            }
        }
        compose.waitForIdle()
        // The handler must report the seek component focused before any key is sent; the key press
        // below relies on it.
        assertTrue(handler.isSeekComponentFocusActive)

        // The key is sent to the root, and Compose delivers it to the focused node.
        compose.onRoot().performKeyInput { pressKey(Key.DirectionRight) }
        compose.waitForIdle()
        // The casts fail the test unless both the bar and its user state are Active; currentValue
        // 70 000 is 60 000 plus one 10 000 ms step.
        val bar = handler.seekStateController.barState.value as StbBarState.Active
        assertEquals(70_000L, (bar.userBarState as StbBarState.Active).currentValue)
        // A pause after the key goes up, the player is sent to the mark.
        waitFor { sent.any { it.playerAction == MediaPlayerAction.SEEK_TO_POSITION && it.seekToPosition == 70_000 } }
        // Cancels everything launched in scope before the next test.
        scope.cancel()
    }
}
