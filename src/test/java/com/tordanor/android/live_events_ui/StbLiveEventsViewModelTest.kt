/*
 * Tests StbLiveEventsViewModel with no UI, against a server that a signed-in StubSession starts
 * for each test and tearDown stops. The single test walks the view model's flow in order. It
 * retries the main screen until all three status rows have loaded, then sends a SOON list refresh
 * and checks the ids it lists. Last, it moves to the Player state with a live event and checks the
 * stream URL requested for it.
 */
package com.tordanor.android.live_events_ui

import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.live_events_core.LiveEventsUseCase
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsListUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsMainUiState
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.live_event.LiveEventNetSource
import com.tordanor.android.repository.live_event.LiveEventRepositoryImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StbLiveEventsViewModelTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own signed-in session and
     * server.
     */
    private val session = StubSession().apply { signIn() }

    @After
    fun tearDown() = session.server.stop()

    @Test
    fun statusRowsThenAFilteredListAndAChosenEventPlays() {
        // Only config keys are installed, with no flavour color, because nothing is composed here.
        installTestAppConfig("isSessionValid" to true, "isTvBox" to true, "isLiveEventsRecordsEnable" to true)
        val useCase = LiveEventsUseCase(LiveEventRepositoryImpl(LiveEventNetSource(session.api)), RecordingBrain())
        val viewModel = StbLiveEventsViewModel(useCase)

        // The main screen: one row for each of LIVE, SOON and ENDED. The view model's two
        // collectors run on their own threads, and a start event handled after its page puts the
        // screen back to Loading: the screen is asked again until its rows stay.
        viewModel.onCreateLogic()
        // The wait needs the last category page loaded and not just Content, so the size check
        // below never sees a list that is only partly loaded.
        awaitUntil({ viewModel.onAction(LiveEventsAction.InitialAction) }) {
            (viewModel.uiState.value as? StbLiveEventsMainUiState.Content)?.pagingSourceCategory?.isLastPageLoaded() == true
        }
        // One row for each of LIVE, SOON and ENDED gives three.
        assertEquals(3, (viewModel.uiState.value as StbLiveEventsMainUiState.Content).pagingSourceCategory.getDataList().size)

        val soon = LiveEventsAction.RefreshDataAction(LiveEventsState.List(SourceDataType.DefaultType, SearchData(""), LiveEventStatus.SOON))
        viewModel.onAction(soon)
        // Sent once and then retried, for the same collector race, until the SOON list has loaded
        // its last page.
        awaitUntil({ viewModel.onAction(soon) }) { (viewModel.uiState.value as? StbLiveEventsListUiState.Content)?.pagingSourceItems?.isLastPageLoaded() == true }
        // The upcoming events are ids 4, 5 and 6 on the server, in that order.
        assertEquals(listOf(4, 5, 6), (viewModel.uiState.value as StbLiveEventsListUiState.Content).pagingSourceItems.getDataList().map { it.id })

        // Opening the player with a live event requests its stream.
        val event = LiveEvent(id = 1, name = "Live", status = LiveEventStatus.LIVE, free = true)
        // An UpdateModelAction that carries a Player state is what starts playback. The event is
        // built here with id 1 and free set, so no server list is needed.
        viewModel.onAction(LiveEventsAction.UpdateModelAction(event, LiveEventsState.Player(SourceDataType.DefaultType, SearchData(""), LiveEventStatus.LIVE), NavigationItems.LIVE_EVENTS_MAIN, false))
        awaitUntil { viewModel.playerItemState.value != null }
        val played = viewModel.playerItemState.value!!
        assertEquals(1, played.id)
        // The double bangs make a missing media URL or playback URL fail with an exception instead
        // of a false assertion.
        assertTrue(played.mediaUrl!!.playbackUrl!!.contains("/media/live-event/1/"))
    }
}
