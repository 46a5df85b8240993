package com.tordanor.android.catchup_ui

import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.ServerScreenTest
import com.tordanor.android.awaitUntil
import com.tordanor.android.installStbScreenConfig
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.android.catchup_ui.presentation.stb.compose.StbCatchupScreen
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.tv_core.TvUseCase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.tordanor.android.repository.tv.signedInTvRepository
import stubs.server.StubServer

/** The STB catch-up screen over the stub server: the archives show, a chosen past programme asks for its stream. */
@RunWith(RobolectricTestRunner::class)
class StbCatchupScreenTest : ServerScreenTest<StubServer>({ StubServer().start() }, StubServer::stop) {
    private fun openCatchup(): StbCatchupViewModel {
        installStbScreenConfig()
        val repository = signedInTvRepository(server)
        val channels = ChannelModel()
        val viewModel = ViewModelProvider(store, SingleViewModelFactory { StbCatchupViewModel(CatchupUseCase(RecordingBrain(), channels, repository), TvUseCase(RecordingBrain(), channels, repository)) })[StbCatchupViewModel::class.java]
        viewModel.onCreateLogic()
        compose.setContent {
            CompositionLocalProvider(LocalNavBarController provides NavBarController()) { StbCatchupScreen(viewModel) }
        }
        return viewModel
    }

    @Test
    fun theArchivesShowAndAChosenProgrammeAsksForItsStream() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val viewModel = openCatchup()

        // The channels with an archive show, and the first one's days.
        awaitUntil { (viewModel.uiState.value as? CatchupMainUiState.Content)?.selectedCatchupDto != null }
        awaitUntil { compose.onAllNodesWithText("World Report", substring = true).fetchSemanticsNodes().isNotEmpty() }
        val (date, day) = (viewModel.uiState.value as CatchupMainUiState.Content).selectedCatchupDto!!.data.entries.first { it.value.isNotEmpty() }
        compose.onAllNodesWithText(DateFormatUtils.formEpgHeaderDateString(context, date))[0].performClick()
        awaitUntil { compose.onAllNodesWithText(day[0].name!!).fetchSemanticsNodes().isNotEmpty() }

        // A past programme turns the screen to the player, which gets the programme's stream.
        compose.onAllNodesWithText(day[0].name!!)[0].performClick()
        awaitUntil { viewModel.playerItemState.value?.mediaUrl?.playbackUrl?.contains("/media/catchup/") == true }
    }

    @Test
    fun aChosenCategoryShowsItsArchives() {
        val viewModel = openCatchup()
        val worldReport = { compose.onAllNodesWithText("World Report", substring = true).fetchSemanticsNodes().isNotEmpty() }
        awaitUntil { shown("SPORTS") && worldReport() }

        compose.onAllNodesWithText("SPORTS")[0].performClick()
        awaitUntil { (viewModel.uiState.value as? CatchupMainUiState.Content)?.selectedCategory?.name == "Sports" }
        awaitUntil { !worldReport() }
    }
}
