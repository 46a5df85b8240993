/*
 * Renders the STB guide screen over the stub server and checks that choosing a category swaps the
 * channel list. The server, the view model store, the compose rule and the shown helper come from
 * ServerScreenTest, which is given how to start and stop the stub server. The screen is drawn in a
 * 1280×720 box with a NavBarController supplied through its composition local. The test waits for
 * the first channel and the SPORTS label, clicks the label, waits for the view model's content
 * state to name the Sports category, and then checks that Sport One is shown and News 24 is gone.
 */
package com.tordanor.android.epg_ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.ServerScreenTest
import com.tordanor.android.awaitUntil
import com.tordanor.android.installStbScreenConfig
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.stb.StbEpgViewModel
import com.tordanor.android.epg_ui.presentation.stb.compose.StbEpgScreen
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.tordanor.android.repository.tv.signedInTvRepository
import stubs.server.StubServer

/** The STB guide's categories row: choosing a category shows its channels. */
@RunWith(RobolectricTestRunner::class)
class StbEpgCategoriesTest : ServerScreenTest<StubServer>({ StubServer().start() }, StubServer::stop) {
    @Test
    fun aChosenCategoryShowsItsChannels() {
        // The STB screen config is installed in the test body, before the view model and the
        // content are created.
        installStbScreenConfig()
        val repository = signedInTvRepository(server)
        val channels = ChannelModel()
        val viewModel = ViewModelProvider(store, SingleViewModelFactory {
            StbEpgViewModel(EpgUseCase(RecordingBrain(), channels, repository), TvUseCase(RecordingBrain(), channels, repository))
        })[StbEpgViewModel::class.java]
        viewModel.onCreateLogic()
        compose.setContent {
            CompositionLocalProvider(LocalNavBarController provides NavBarController()) {
                Box(Modifier.size(1280.dp, 720.dp)) { StbEpgScreen(viewModel, StbMediaViewModel()) }
            }
        }
        awaitUntil { shown("News 24") && shown("SPORTS") }

        // The label is shown in upper case while the category's name is Sports, so the click uses
        // the shown text and the state check uses the model's name; index 0 takes the first match
        // in case the text occurs more than once.
        compose.onAllNodesWithText("SPORTS")[0].performClick()
        awaitUntil { (viewModel.uiState.value as? EpgMainUiState.Content)?.selectedCategory?.name == "Sports" }
        awaitUntil { shown("Sport One") && !shown("News 24") }
    }
}
