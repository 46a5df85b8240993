/*
 * Tests the STB catch-up screen, composed together with its dialog host, over a signed-in
 * repository on the stub server. openCatchup installs the config, typography and colours, builds
 * the view model with the field brain so its actions can be checked, starts the logic and then
 * composes. Each test drives the screen by clicking text nodes and waits on view model state or on
 * nodes appearing. The tests cover picking a day and a programme until a catch-up stream URL is
 * asked for, filtering by category, and a guest sent to sign-in from a paid channel.
 */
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
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import androidx.compose.material.Typography
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.compose.stb.popups.StbDialogManagerDialog
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.tordanor.android.repository.tv.signedInTvRepository
import stubs.server.StubServer

/** The STB catch-up screen over the stub server: the archives show, a chosen past programme asks for its stream. */
@RunWith(RobolectricTestRunner::class)
class StbCatchupScreenTest : ServerScreenTest<StubServer>({ StubServer().start() }, StubServer::stop) {
    // A field so the guest test can read the actions the catch-up use case sends to it.
    private val brain = RecordingBrain()

    // The config pairs go to installStbScreenConfig, e.g. "isGuestMode" to true for the guest
    // test; they are installed before the view model is built.
    private fun openCatchup(vararg config: Pair<String, Any?>): StbCatchupViewModel {
        installStbScreenConfig(*config)
        // A default material Typography is assigned to the global before composition.
        typography = Typography()
        // The activity's theme colours (the guest's sign-in prompt draws with them).
        appColors = darkDefaultPalette
        val repository = signedInTvRepository(server)
        val channels = ChannelModel()
        // TvUseCase gets its own RecordingBrain, so brain holds only the catch-up use case's
        // actions.
        val viewModel = ViewModelProvider(store, SingleViewModelFactory { StbCatchupViewModel(CatchupUseCase(brain, channels, repository), TvUseCase(RecordingBrain(), channels, repository)) })[StbCatchupViewModel::class.java]
        // Loading starts before setContent; the tests wait for the data afterwards.
        viewModel.onCreateLogic()
        compose.setContent {
            // The frame shows the dialog manager's dialog over the screen.
            CompositionLocalProvider(LocalNavBarController provides NavBarController(), LocalDialogManager provides DialogManager()) {
                StbCatchupScreen(viewModel)
                // Composed beside the screen, so dialogs the manager shows are drawn and can be
                // clicked.
                StbDialogManagerDialog()
            }
        }
        return viewModel
    }

    @Test
    fun theArchivesShowAndAChosenProgrammeAsksForItsStream() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val viewModel = openCatchup()

        // The channels with an archive show, and the first one's days.
        awaitUntil { (viewModel.uiState.value as? CatchupMainUiState.Content)?.selectedCatchupDto != null }
        // Matched as a substring, since the node's text may hold more than the name.
        awaitUntil { compose.onAllNodesWithText("World Report", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // The first day that has programmes, so day[0] exists.
        val (date, day) = (viewModel.uiState.value as CatchupMainUiState.Content).selectedCatchupDto!!.data.entries.first { it.value.isNotEmpty() }
        // The day tab's label is built with the same formEpgHeaderDateString call, so this finds
        // it; the first node with that text is clicked.
        compose.onAllNodesWithText(DateFormatUtils.formEpgHeaderDateString(context, date))[0].performClick()
        awaitUntil { compose.onAllNodesWithText(day[0].name!!).fetchSemanticsNodes().isNotEmpty() }

        // A past programme turns the screen to the player, which gets the programme's stream.
        compose.onAllNodesWithText(day[0].name!!)[0].performClick()
        // The wait ends once the player item's playback URL has the catch-up path /media/catchup/.
        awaitUntil { viewModel.playerItemState.value?.mediaUrl?.playbackUrl?.contains("/media/catchup/") == true }
    }

    @Test
    fun aChosenCategoryShowsItsArchives() {
        val viewModel = openCatchup()
        // A lambda, so the node check runs again on every poll.
        val worldReport = { compose.onAllNodesWithText("World Report", substring = true).fetchSemanticsNodes().isNotEmpty() }
        awaitUntil { shown("SPORTS") && worldReport() }

        compose.onAllNodesWithText("SPORTS")[0].performClick()
        // The tab reads SPORTS while the state's category name is Sports.
        awaitUntil { (viewModel.uiState.value as? CatchupMainUiState.Content)?.selectedCategory?.name == "Sports" }
        // World Report leaves the list once the sports category is applied.
        awaitUntil { !worldReport() }
    }

    /** For a guest: a paid channel's archive asks to sign in, and the dialog's button goes to sign-in. */
    @Test
    fun aGuestChoosingAPaidChannelIsAskedToSignIn() {
        // The guest flag is passed through to the installed config.
        openCatchup("isGuestMode" to true)
        awaitUntil { shown("SPORTS") }
        compose.onAllNodesWithText("SPORTS")[0].performClick()
        awaitUntil { compose.onAllNodesWithText("Sport One", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // Sport One is found under the sports category and clicked as a guest.
        compose.onAllNodesWithText("Sport One", substring = true)[0].performClick()

        awaitUntil { shown("Sign in to watch") }
        compose.onAllNodesWithText("Sign in to watch")[0].performClick()
        // The dialog's button reaches the brain as a SignRegAction.
        awaitUntil { brain.actions.any { it is BrainAction.SignRegAction } }
    }
}
