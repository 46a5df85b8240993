/*
 * Composes the set-top-box player StbPlayerDefault with the test's own StbMediaViewModel. It
 * checks that an item published to the player-item flow reaches the ExoPlayer engine, and that the
 * Pause control stops it. The flow starts empty and is set after composition. The test waits
 * through waitFor until the view model's mediaModelState carries the URL, then finds the engine by
 * searching the activity's view tree for the TordanorVideo. PLAYING is reported by hand on the UI
 * thread before the Pause control is awaited and clicked.
 */
package com.tordanor.media_ui.compose.stb.player_ui

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.media_core.MediaModel
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.players.TordanorVideo
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StbPlayerDefaultTest {
    /**
     * The activity rule gives a real window whose decorView findVideo searches.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Empty until the test publishes the item after setContent.
     */
    private val items = MutableStateFlow<PlayerItem?>(null)
    private fun playerItems(): StateFlow<PlayerItem?> = items
    private fun noEngine(): BaseMediaInfoEngine? = null

    /**
     * Depth-first; returns the first TordanorVideo in child order, or null when the tree has none.
     */
    private fun findVideo(view: View): TordanorVideo? = when (view) {
        is TordanorVideo -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findVideo(view.getChildAt(it)) }
        else -> null
    }

    // The handler's collectors run off the main thread and hand their results to the main looper.
    private fun waitFor(condition: () -> Boolean) {
        // Five-second limit; the final assert makes a timeout fail the test.
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Also lets Compose finish recomposing, so semantics queries see the newest UI.
            compose.waitForIdle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    @Test
    fun playsTheItemOfItsViewModelAndPlayPauseReachesThePlayer() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The STB flavour colour is registered in the test config under its key before anything
        // composes; dimens is a top-level variable, so it is set again here.
        installTestAppConfig("getStbFlavourColor" to CurrentStbFlavorColor(context))
        PinCodeLockedUtils.setDefaultLockedValues()
        dimens = formMobileDimension(1920f, 1f)
        val viewModel = StbMediaViewModel()
        compose.setContent {
            // Unused slots get no-op lambdas; infoContent shows the item's name, or an empty
            // string for a null item.
            StbPlayerDefault(
                isEndedLambda = {},
                updateProgressDataLambda = { _, _, _ -> },
                additionalButtons = { _, _, _, _, _, _ -> },
                mediaInfoEngine = ::noEngine,
                infoContent = { item, _ -> Text(item?.name ?: "") },
                playlistContent = {},
                extendedStateContent = { _, _ -> },
                extendedStateController = StbPLayerExtendedStateController(),
                playerItemStateFlow = ::playerItems,
                onSuccessLockedAction = {},
                onMediaAction = {},
                mainPlayerRequester = FocusRequester(),
                onExternalKeyEvents = { false },
                mediaViewModel = viewModel,
            )
        }
        val url = "http://localhost/stream/vod/7.m3u8"
        items.value = PlayerItem(
            name = "Movie 7", mediaUrl = TVUrl(url, 7), id = 7, mediaStatisticsType = MediaStatisticsType.VOD, streamType = StreamType.Vod,
        )

        // The item's URL reaches the engine behind the player's picture.
        waitFor { viewModel.mediaModelState.value.videoUrl == url }
        // Valid only after the wait; each !! fails the test if the view, its Exo2Player or its
        // player is missing.
        val exo = findVideo(compose.activity.window.decorView)!!.exo2Player!!.player!!
        assertTrue(exo.playWhenReady)

        // Once the engine plays, the controls offer pause; pause reaches the engine.
        compose.runOnUiThread { viewModel.mediaController.onPlayerState(MediaModel.PlayerState.PLAYING, null) }
        // The all-nodes query gives an empty list instead of failing while Pause is still absent.
        waitFor { compose.onAllNodesWithContentDescription("Pause").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Pause").performClick()
        compose.waitForIdle()
        // playWhenReady false shows the pause tap reached the engine, not just the UI.
        assertFalse(exo.playWhenReady)
    }
}
