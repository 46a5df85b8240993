/*
 * Composes the whole StbTvScreen over a StbTvViewModel and a StbMediaViewModel, with
 * ServerScreenTest supplying the stub server, store and compose rule. installStbScreenConfig sets
 * up the STB screen config with the new TV main turned on. The test clicks World Report from the
 * start category and waits for the player with channel 2's stream.
 */
package com.tordanor.android.tv_ui

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.ServerScreenTest
import com.tordanor.android.awaitUntil
import com.tordanor.android.installStbScreenConfig
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_ui.presentation.TvPlayerUiState
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel
import com.tordanor.android.tv_ui.presentation.stb.compose.StbTvScreen
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.tordanor.android.repository.tv.signedInTvRepository
import stubs.server.StubServer

/** The STB live TV screen from its view model over the stub server: the start category's channels show, a chosen one plays. */
@RunWith(RobolectricTestRunner::class)
class StbTvScreenTest : ServerScreenTest<StubServer>({ StubServer().start() }, StubServer::stop) {
    @Test
    fun theStartCategoryShowsItsChannelsAndAChosenOnePlays() {
        installStbScreenConfig("isEnableNewTvMain" to true)
        val repository = signedInTvRepository(server)
        // The view model is built through the base's store and factory, over a fresh use case on
        // the signed-in repository.
        val viewModel = ViewModelProvider(store, SingleViewModelFactory { StbTvViewModel(TvUseCase(RecordingBrain(), ChannelModel(), repository)) })[StbTvViewModel::class.java]
        val mediaViewModel = StbMediaViewModel()
        PinCodeLockedUtils.setDefaultLockedValues()
        // Started before setContent, so loading is under way when the screen first composes.
        viewModel.onCreateLogic()
        compose.setContent {
            CompositionLocalProvider(LocalNavBarController provides NavBarController()) { StbTvScreen(mediaViewModel, viewModel) }
        }

        // The channels of the category the screen starts with show before any category is chosen.
        awaitUntil { runCatching { compose.onNodeWithText("World Report").assertExists() }.isSuccess }
        compose.onNodeWithText("World Report").performClick()

        // The screen turns to the player with the channel's stream.
        awaitUntil {
            // Passes only when the view model is in the player state and the item's URL is channel
            // 2's live stream.
            viewModel.uiState.value is TvPlayerUiState.UiPlayer &&
                viewModel.playerItemState.value?.mediaUrl?.playbackUrl?.endsWith("/tv/live/2/index.m3u8") == true
        }
    }
}
