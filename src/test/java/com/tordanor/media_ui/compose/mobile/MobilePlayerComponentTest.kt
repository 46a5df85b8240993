/*
 * Drives the mobile player composables under Robolectric and checks two paths: a player item
 * pushed into a shared flow reaches the ExoPlayer engine, and on-screen controls turn into engine
 * commands. Both tests feed one MutableStateFlow through playerItems. Each waits with waitFor
 * until the view model's mediaModelState shows the item's URL, and only then looks at the engine
 * or the controls. The first test composes the whole MobilePlayerComponent and finds the engine by
 * walking the view tree for the TordanorVideo. The second builds a MobilePlayerStateHandler
 * itself, hands it to MobilePlayerComponentContent, and records the presenter's commands to check
 * a seek.
 */
package com.tordanor.media_ui.compose.mobile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.media_core.MediaAction
import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.MediaPlayerAction
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.mobile.controllers.LocalMobileVisibleController
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController
import com.tordanor.media_ui.compose.mobile.controllers.VisibilityState
import com.tordanor.media_ui.compose.mobile.player_buttons.PlayerButtonsFeatureParams
import com.tordanor.media_ui.players.TordanorVideo
import com.tordanor.media_ui.players.exo.Exo2Player
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import com.tordanor.media_ui.presenter.MediaPresenterImpl
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MobilePlayerComponentTest {
    /**
     * The activity rule supplies a real window, so findVideo can reach the player view the
     * composable adds under compose.activity.window.decorView.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Starts empty, so the player composes with no item; each test sets value after setContent,
     * and that change is what starts playback.
     */
    private val items = MutableStateFlow<PlayerItem?>(null)
    /**
     * Exposed as a function so a method reference can be passed where the player takes a supplier
     * of the flow rather than the flow itself.
     */
    private fun playerItems(): StateFlow<PlayerItem?> = items
    private fun noEngine(): BaseMediaInfoEngine? = null
    private fun noPresenter(): Any? = null
    /**
     * The model the component is given for its item; its id 7 matches the id and URL of the
     * PlayerItem the tests publish.
     */
    private val movie = MediaItemModel(7, "Movie 7", "", ItemPositionParams())

    /**
     * Depth-first search that returns the first TordanorVideo found, or null; for a view group it
     * takes the first non-null result among its children in index order.
     */
    private fun findVideo(view: View): TordanorVideo? = when (view) {
        is TordanorVideo -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findVideo(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Polls a condition for up to five seconds, then asserts it once more, so a timeout fails the
     * test instead of falling through quietly.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper, so work handed to the main thread gets
            // done while the test thread waits; waitForIdle then lets Compose settle before the
            // next check.
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            // The short sleep gives background threads time to progress between polls.
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /**
     * The composables read dimens and appColors, which are top-level variables, so setUp assigns
     * them before every test together with the test config and the PIN-lock defaults.
     */
    @Before
    fun setUp() {
        installTestAppConfig()
        PinCodeLockedUtils.setDefaultLockedValues()
        dimens = formMobileDimension(400f, 1f)
        appColors = darkDefaultPalette
    }

    @Test
    fun playsTheItemsUrlThroughItsViewModelAndPauseReachesThePlayer() {
        val viewModel = MobileMediaViewModel()
        compose.setContent {
            // Most arguments are no-op lambdas or fixed values; the view model supplier returns
            // the test's own instance so its state can be read, and the item supplier returns
            // movie.
            MobilePlayerComponent(
                Modifier, ::noEngine, { "" }, { _, _, _, _ -> }, ::playerItems, {}, {}, {}, {}, StbPLayerExtendedStateController(),
                { _, _ -> }, { viewModel }, PlayerButtonsFeatureParams(), {}, { false }, true, { movie }, ::noPresenter, false, false,
            )
        }
        val url = "http://localhost/stream/vod/7.m3u8"
        items.value = PlayerItem(name = "Movie 7", mediaUrl = TVUrl(url, 7), id = 7, mediaStatisticsType = MediaStatisticsType.VOD, streamType = StreamType.Vod)

        waitFor { viewModel.mediaModelState.value.videoUrl == url }
        // This lookup must follow the wait, because the engine is reached through the view; each
        // !! fails the test if the view, its Exo2Player or its player is missing.
        val exo = findVideo(compose.activity.window.decorView)!!.exo2Player!!.player!!
        assertTrue(exo.playWhenReady)
        // PLAYING is reported by hand on the UI thread; the wait below then expects the Pause
        // control to appear.
        compose.runOnUiThread { viewModel.mediaController.onPlayerState(MediaModel.PlayerState.PLAYING, null) }
        // The all-nodes query returns an empty list rather than failing while Pause is not yet on
        // screen, which makes it usable for polling.
        waitFor { compose.onAllNodesWithContentDescription("Pause").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Pause").performClick()
        compose.waitForIdle()
        // playWhenReady false shows the tap reached the engine, not only the UI.
        assertFalse(exo.playWhenReady)
    }

    @Test
    fun forwardSeeksTenSecondsOnAPlayingMovie() {
        // As in the player, the handler works on the main thread (the engine takes its commands there).
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        val viewModel = MobileMediaViewModel()
        // The engine is built for the activity and handed to the handler inside a WeakReference.
        val exo = Exo2Player(compose.activity)
        val handler = MobilePlayerStateHandler(
            null, viewModel, WeakReference(exo), ::playerItems, {}, scope, viewModel.mediaController, {}, { _, _, _, _ -> }, {},
        )
        // The handler is started before composition and before the item is published; its work is
        // launched in scope, which the test cancels at the end.
        handler.start()
        compose.setContent {
            // The content reads its visibility controller from a composition local; it is provided
            // in the Full state so the forward control can be tapped at once.
            CompositionLocalProvider(LocalMobileVisibleController provides MobilePlayerVisibilityController(VisibilityState.Full(true))) {
                MobilePlayerComponentContent(
                    Modifier, handler, StbPLayerExtendedStateController(), { "" }, {}, {}, { _, _ -> }, viewModel::getMediaController,
                    PlayerButtonsFeatureParams(), { false }, { movie }, object : com.tordanor.android.base_ui.FullScreenController {
                        // Full-screen controller that is not the player screen and ignores every
                        // display-state request.
                        override var isPlayerScreen = false
                        override fun setupDisplayStateParamAndAwaitTarget(lockOrientation: Int, isCustomFullScreenNeeded: Boolean, hasRequestNewFullScScreen: Boolean, isNewOrientationLock: Boolean) = Unit
                    }, {}, MediaStatisticsType.VOD, true, {},
                )
            }
        }
        // The picture opens the movie; once it prepares, the player reports minute 1 of 10.
        val url = "http://localhost/stream/vod/7.m3u8"
        items.value = PlayerItem(name = "Movie 7", mediaUrl = TVUrl(url, 7), id = 7, mediaStatisticsType = MediaStatisticsType.VOD, streamType = StreamType.Vod)
        waitFor { viewModel.mediaModelState.value.videoUrl == url }
        // The picture takes the presenter's commands; they are recorded on their way to it.
        val sent = mutableListOf<MediaAction>()
        // The current listener is captured before it is replaced, so each command is still passed
        // on to the picture after being recorded; ?. skips the forwarding if no listener was set.
        val toPicture = viewModel.mediaController.doPlayerAction
        viewModel.setDoPlayerActionListener(object : MediaPresenterImpl.DoPlayerAction {
            override fun sendPlayerAction(mediaAction: MediaAction) { sent.add(mediaAction); toPicture?.sendPlayerAction(mediaAction) }
        })
        // Sets the seek state directly so the tap starts from a known place: 60 000 ms into 600
        // 000 ms, PLAYING, and one 10 000 ms step gives the 70 000 awaited below.
        handler.seekStateController.updateVideoState(
            VideoState(600_000, 60_000, null, null, true, true, true, 0L, MediaModel.PlayerState.PLAYING, null, false),
        )
        compose.onNodeWithContentDescription("10 seconds forward").performClick()
        // Taps are gathered for a second, then the player is sent to the new place.
        waitFor { sent.any { it.playerAction == MediaPlayerAction.SEEK_TO_POSITION && it.seekToPosition == 70_000 } }
        // Cancels everything launched in scope before the next test.
        scope.cancel()
    }
}
