/*
 * Drives the STB catch-up player over a repository on the stub server. First, through use case
 * actions alone, the view model is brought to the player state on the first programme of a day
 * with at least three programmes. Only then is StbCatchupPlayer composed with an extended-state
 * controller held by the test. The controller opens the playlist, where a click on the second
 * programme plays it; onBack returns to the controls, where the next and info buttons are clicked.
 * Each step waits on view model state or node presence rather than on a fixed time.
 */
package com.tordanor.android.catchup_ui

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.ServerScreenTest
import com.tordanor.android.awaitUntil
import com.tordanor.android.installStbScreenConfig
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.android.catchup_ui.presentation.stb.compose.player.StbCatchupPlayer
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.tordanor.android.repository.tv.signedInTvRepository
import stubs.server.StubServer

/** The STB catch-up player: its playlist (the day's programmes as cards, a chosen one plays) and its buttons. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-television")
class StbCatchupPlaylistTest : ServerScreenTest<StubServer>({ StubServer().start() }, StubServer::stop) {
    @Test
    fun thePlaylistAndTheNextButtonPlayTheDaysProgrammesAndInfoShowsTheChannel() {
        installStbScreenConfig()
        // Repository over this test's own server, signed in.
        val repository = signedInTvRepository(server)
        val channels = ChannelModel()
        // Both use cases get the same ChannelModel and repository; the view model is made through
        // ViewModelProvider with the base class's store, so the store holds it.
        val viewModel = ViewModelProvider(store, SingleViewModelFactory { StbCatchupViewModel(CatchupUseCase(RecordingBrain(), channels, repository), TvUseCase(RecordingBrain(), channels, repository)) })[StbCatchupViewModel::class.java]
        viewModel.onCreateLogic()
        // The catch-up data must be loaded before a day can be picked from it.
        awaitUntil { (viewModel.uiState.value as? CatchupMainUiState.Content)?.selectedCatchupDto != null }
        // At least three programmes: one plays first, one is chosen from the playlist and one is
        // reached with the next button.
        val (date, day) = (viewModel.uiState.value as CatchupMainUiState.Content).selectedCatchupDto!!.data.entries.first { it.value.size >= 3 }
        viewModel.useCase.onAction(CatchupAction.SelectCatchupDateAction(date))
        awaitUntil { (viewModel.uiState.value as? CatchupMainUiState.Content)?.selectedData == date }
        viewModel.useCase.onAction(CatchupAction.SelectProgramAction(day[0]))
        // The player state alone is not enough; the item's id must also be day[0]'s.
        awaitUntil { viewModel.uiState.value is CatchupPlayerUiState.Content && viewModel.playerItemState.value?.id == day[0].id }

        // Held by the test so it can switch the player between its playlist and its controls from
        // outside composition.
        val extended = StbPLayerExtendedStateController()
        compose.setContent {
            CompositionLocalProvider(LocalNavBarController provides NavBarController()) { StbCatchupPlayer(viewModel, extended) }
        }
        // runOnIdle runs the change on the UI thread once composition has settled; PlayList(null)
        // switches the player to its playlist.
        compose.runOnIdle { extended.updateExtendedState(PlayerExtendedState.PlayList(null)) }
        awaitUntil { shown(day[1].name!!) }
        // The name may appear on more than one node; the first is clicked.
        compose.onAllNodesWithText(day[1].name!!)[0].performClick()
        awaitUntil { viewModel.playerItemState.value?.id == day[1].id }

        // Beside play/pause the controls show the info, previous and next buttons: next plays the
        // day's next programme, info opens the programme's panel.
        compose.runOnIdle { extended.onBack() }
        // At least four clickable nodes means the control row is showing.
        awaitUntil { compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().size >= 4 }
        // The last clickable node is taken as the next button; it should move playback from day[1]
        // to day[2].
        compose.onAllNodes(hasClickAction()).onLast().performClick()
        awaitUntil { viewModel.playerItemState.value?.id == day[2].id }
        // Index 1 is taken as the info button; its panel shows the channel's name.
        compose.onAllNodes(hasClickAction())[1].performClick()
        awaitUntil { shown((viewModel.uiState.value as CatchupPlayerUiState.Content).selectedCatchup.catchupChannel.name!!) }
    }
}
