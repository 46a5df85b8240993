/*
 * Tests the phone guide screen. MobileEpgViewModel is built over EpgUseCase with a RecordingBrain,
 * and the screen is composed after the logic starts. Once the paging source has rows and the first
 * channel's name is on screen, the test taps just right of that name to hit a programme cell. It
 * then presses Watch live and expects a NavigateAction to the TV player that carries the first
 * channel. Waits poll view model state and node presence rather than fixed delays.
 */
package com.tordanor.android.epg_ui

import com.tordanor.android.installPhoneScreenConfig
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.ServerScreenTest
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.mobile.MobileEpgScreen
import com.tordanor.android.epg_ui.presentation.mobile.MobileEpgViewModel
import com.tordanor.android.tv_core.TvUseCase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.tordanor.android.repository.tv.signedInTvRepository
import stubs.server.StubServer

/** The phone guide screen over its view model and the stub server. */
@RunWith(RobolectricTestRunner::class)
class MobileEpgScreenTest : ServerScreenTest<StubServer>({ StubServer().start() }, StubServer::stop) {
    @Test
    fun theGuideShowsTheChannelsAndAProgrammeClickPlaysItsChannelLive() {
        installPhoneScreenConfig()
        val repository = signedInTvRepository(server)
        val channels = ChannelModel()
        // Only EpgUseCase gets this brain, so the navigation read below comes from the guide.
        val brain = RecordingBrain()
        val viewModel = ViewModelProvider(store, SingleViewModelFactory {
            MobileEpgViewModel(EpgUseCase(brain, channels, repository), TvUseCase(RecordingBrain(), channels, repository))
        })[MobileEpgViewModel::class.java]

        // Logic starts before setContent; the waits below cover the load.
        viewModel.onCreateLogic()
        compose.setContent { MobileEpgScreen(viewModel) }
        // The content state's paging source must hold rows before the first one is read.
        awaitUntil { (viewModel.uiState.value as? EpgMainUiState.Content)?.source?.getDataList()?.isNotEmpty() == true }
        val first = (viewModel.uiState.value as EpgMainUiState.Content).source!!.getDataList().first() as EpgItem
        // runCatching turns a failing assertExists into another poll, until the name has been
        // composed.
        awaitUntil { runCatching { compose.onNodeWithText(first.name!!).assertExists() }.isSuccess }

        // The first channel's programme cells start right of its cell, on its row.
        val cell = compose.onNodeWithText(first.name!!).fetchSemanticsNode().boundsInRoot
        // Root coordinates: 40 px past the right edge of the channel's cell, at its vertical
        // centre.
        compose.onRoot().performTouchInput { click(Offset(cell.right + 40f, cell.center.y)) }
        compose.onNodeWithText("Watch live").performClick()

        awaitUntil { brain.actions.any { it is BrainAction.NavigateAction } }
        val navigation = brain.actions.first { it is BrainAction.NavigateAction } as BrainAction.NavigateAction
        assertEquals(NavigationItems.TV_PLAYER, navigation.nextScreen)
        // The action's data is cast to TvAction.UpdateModelAction; its channel must be the first
        // row's channel.
        assertEquals(first.tvChannel.channel.id, (navigation.data as TvAction.UpdateModelAction).channelItem?.channel?.id)
    }
}
