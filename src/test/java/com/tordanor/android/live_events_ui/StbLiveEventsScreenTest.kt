package com.tordanor.android.live_events_ui

import com.tordanor.android.ServerScreenTest
import android.content.Context
import android.view.KeyEvent
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyPress
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.live_events_core.LiveEventsUseCase
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsMainUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsPlayerUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsPreviewUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsScreen
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.live_event.LiveEventNetSource
import com.tordanor.android.repository.live_event.LiveEventRepositoryImpl
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The STB live events screen over the stub server: the status rows, an event's preview, its play button. */
@RunWith(RobolectricTestRunner::class)
class StbLiveEventsScreenTest : ServerScreenTest<StubSession>({ StubSession().apply { signIn() } }, { it.server.stop() }) {

    @Test
    fun theRowsThenAChosenEventsPreviewPlaysItAndInfoShowsIt() {
        installTestAppConfig(
            "isSessionValid" to true, "isTvBox" to true, "isLiveEventsRecordsEnable" to true,
            "getStbFlavourColor" to CurrentStbFlavorColor(ApplicationProvider.getApplicationContext<Context>()),
        )
        dimens = formMobileDimension(1920f, 1f)
        val useCase = LiveEventsUseCase(LiveEventRepositoryImpl(LiveEventNetSource(server.api)), RecordingBrain())
        val viewModel = StbLiveEventsViewModel(useCase)
        viewModel.onCreateLogic()
        compose.setContent { StbLiveEventsScreen(viewModel) }

        // The two collectors race (see StbLiveEventsViewModelTest): ask again until the rows stay.
        awaitUntil({ viewModel.onAction(LiveEventsAction.InitialAction) }) {
            shown("Live now") && shown("Upcoming") && shown("Past")
        }
        val rows = (viewModel.uiState.value as StbLiveEventsMainUiState.Content).pagingSourceCategory
        assertEquals(3, rows.getDataList().size)

        // A LIVE row event opens its preview, whose play button (the focus is on it) plays it.
        val marathon = LiveEvent(id = 1, name = "Harbour City Marathon", status = LiveEventStatus.LIVE, free = true)
        viewModel.onMainItemClick(marathon, NavigationItems.LIVE_EVENTS_MAIN)
        awaitUntil({
            if (viewModel.uiState.value !is StbLiveEventsPreviewUiState.Content) viewModel.onMainItemClick(marathon, NavigationItems.LIVE_EVENTS_MAIN)
        }) { shown("The full race from the start line to the harbour finish.") && shown("Play") }
        val pressOk: () -> Unit = {
            compose.onRoot().performKeyPress(ComposeKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)))
            compose.onRoot().performKeyPress(ComposeKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)))
        }
        pressOk()
        // The screen's own coroutines (the button's click) run while the test waits for it to idle;
        // OK is pressed again if it came before the fake focus reached the button.
        awaitUntil(pressOk) {
            compose.waitForIdle()
            viewModel.uiState.value is StbLiveEventsPlayerUiState.Content && viewModel.playerItemState.value != null
        }
        assertEquals(1, viewModel.playerItemState.value!!.id)
        // The player shows; the remote's Info key opens the event's info panel (pressed again if it
        // came before the player took the focus).
        press(KeyEvent.KEYCODE_INFO)
        awaitUntil({ press(KeyEvent.KEYCODE_INFO) }) { shown("The full race from the start line to the harbour finish.") }
        // The view model's collectors and player request stop with the test.
        viewModel.viewModelScope.cancel()
    }
}
