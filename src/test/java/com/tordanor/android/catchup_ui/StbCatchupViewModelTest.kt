/*
 * Tests StbCatchupViewModel with no UI, over a signed-in repository on a fresh stub server. The
 * view model comes from a ViewModelStore that is cleared after each test. The test loads the
 * catch-up data, selects a day and its first programme, and checks that the player state lists the
 * whole day. It then calls the player's end-of-programme callback directly and expects the next
 * programme to be selected.
 */
package com.tordanor.android.catchup_ui

import androidx.compose.runtime.MutableState
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.android.catchup_ui.presentation.stb.compose.player.SelectNextProgramOrExit
import com.tordanor.android.tv_core.TvUseCase
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.tordanor.android.di.SingleViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.tordanor.android.repository.tv.signedInTvRepository
import stubs.server.StubServer

/** The STB catch-up view model over its use case and the stub server. */
@RunWith(RobolectricTestRunner::class)
class StbCatchupViewModelTest {
    /**
     * Started anew in setUp and stopped in tearDown, so each test has its own server.
     */
    private lateinit var server: StubServer
    /**
     * Owns the view models made in the test; its clear() calls onCleared on each of them.
     */
    private val store = ViewModelStore()


    @Before
    fun setUp() {
        installTestAppConfig("isSessionValid" to true, "isTvBox" to true)
        server = StubServer().start()
    }

    @After
    fun tearDown() {
        // The view models are cleared first, while the server is still running.
        store.clear()
        server.stop()
    }

    /**
     * Needed for the cast of uiState to MutableState<CatchupPlayerUiState> below.
     */
    @Suppress("UNCHECKED_CAST")
    @Test
    fun aProgrammePlaysAndTheNextFollowsAtItsEnd() {
        val repository = signedInTvRepository(server)
        val channels = ChannelModel()
        val viewModel = ViewModelProvider(store, SingleViewModelFactory { StbCatchupViewModel(CatchupUseCase(RecordingBrain(), channels, repository), TvUseCase(RecordingBrain(), channels, repository)) })[StbCatchupViewModel::class.java]
        viewModel.onCreateLogic()
        awaitUntil { (viewModel.uiState.value as? CatchupMainUiState.Content)?.selectedCatchupDto != null }
        val dto = (viewModel.uiState.value as CatchupMainUiState.Content).selectedCatchupDto!!
        // A day with two or more programmes, so a next one exists.
        val (date, day) = dto.data.entries.first { it.value.size >= 2 }

        viewModel.useCase.onAction(CatchupAction.SelectCatchupDateAction(date))
        awaitUntil { (viewModel.uiState.value as? CatchupMainUiState.Content)?.selectedData == date }
        viewModel.useCase.onAction(CatchupAction.SelectProgramAction(day[0]))
        awaitUntil { viewModel.uiState.value is CatchupPlayerUiState.Content && viewModel.playerItemState.value?.id == day[0].id }
        val player = viewModel.uiState.value as CatchupPlayerUiState.Content
        // The player's list is the whole selected day, in the same order.
        assertEquals(day.map { it.id }, player.programs.map { it.id })

        // The player's end-of-programme callback selects the day's next programme.
        SelectNextProgramOrExit(viewModel.uiState as MutableState<CatchupPlayerUiState>, viewModel.useCase::onAction).invoke(true)
        // Called with true, the callback should move the player item to day[1].
        awaitUntil { viewModel.playerItemState.value?.id == day[1].id }
        // The player state's selected programme follows the item.
        assertEquals(day[1].id, (viewModel.uiState.value as CatchupPlayerUiState.Content).selectedProgram.id)
    }
}
