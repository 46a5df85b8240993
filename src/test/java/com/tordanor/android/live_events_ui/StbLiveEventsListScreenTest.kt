/*
 * Checks the STB list screen for one status at a time, against the server of a signed-in
 * StubSession. startViewModel builds StbLiveEventsViewModel over the same repository chain, starts
 * it and waits until both of the use case's shared flows have a subscriber, so later actions find
 * a collector. The test first retries until the state is list Content. It then composes
 * StbLiveEventsListScreenContent from that Content and sends a refresh for each status, checking
 * that the event of the new status replaces the old one.
 */
package com.tordanor.android.live_events_ui

import com.tordanor.android.ServerScreenTest
import android.content.Context
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.rememberedListScreenState
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.live_events_core.LiveEventsUseCase
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsListUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.list.StbLiveEventsListScreenContent
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.live_event.LiveEventNetSource
import com.tordanor.android.repository.live_event.LiveEventRepositoryImpl
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The STB live events list of one status, as the view model shows it from the stub server. */
@RunWith(RobolectricTestRunner::class)
class StbLiveEventsListScreenTest : ServerScreenTest<StubSession>({ StubSession().apply { signIn() } }, { it.server.stop() }) {

    // Inside this class, listOf(status) resolves to this member and not to the standard library
    // function. It builds a refresh for a List state with the default source type and the given
    // status.
    private fun listOf(status: LiveEventStatus) =
        LiveEventsAction.RefreshDataAction(LiveEventsState.List(SourceDataType.DefaultType, SearchData(""), status))

    private fun startViewModel(): StbLiveEventsViewModel {
        installTestAppConfig(
            "isSessionValid" to true, "isTvBox" to true, "isLiveEventsRecordsEnable" to true,
            "getStbFlavourColor" to CurrentStbFlavorColor(ApplicationProvider.getApplicationContext<Context>()),
        )
        // Set before any composition, because the list composables read the global dimens.
        dimens = formMobileDimension(1920f, 1f)
        val useCase = LiveEventsUseCase(LiveEventRepositoryImpl(LiveEventNetSource(server.api)), RecordingBrain())
        val viewModel = StbLiveEventsViewModel(useCase)
        viewModel.onCreateLogic()
        // Both casts throw if either flow is not a MutableSharedFlow. Waiting on subscriptionCount
        // makes sure the view model's collectors are attached before the first action is sent.
        awaitUntil { (useCase.getPagingSourceFlow() as MutableSharedFlow<*>).subscriptionCount.value > 0 }
        awaitUntil { (useCase.eventFlow as MutableSharedFlow<*>).subscriptionCount.value > 0 }
        return viewModel
    }

    @Test
    fun anotherStatusReplacesTheShownEvents() {
        val viewModel = startViewModel()
        // The first request. The wait below retries it, because the first request can be lost in
        // the race.
        viewModel.onAction(listOf(LiveEventStatus.LIVE))
        // The view model's two collectors race (see StbLiveEventsViewModelTest): asked again until the list stays.
        awaitUntil({ viewModel.onAction(listOf(LiveEventStatus.LIVE)) }) { viewModel.uiState.value is StbLiveEventsListUiState.Content }

        // Composes nothing unless the state is list Content, which the wait above has made true.
        // The status and type shown come from that Content's state.
        compose.setContent {
            (viewModel.uiState.value as? StbLiveEventsListUiState.Content)?.let {
                // The view model's onListItemClick is passed as the item click, and the data comes
                // from the paging items.
                StbLiveEventsListScreenContent(
                    it.pagingSourceItems, 0, viewModel::onListItemClick, it.state.eventStatus, it.state.type,
                    "Events", NavigationItems.LIVE_EVENTS_LIST, rememberedListScreenState(0), 0, { false },
                )
            }
        }
        // The race can also leave the first list unloaded: asked again until it shows.
        awaitUntil({ viewModel.onAction(listOf(LiveEventStatus.LIVE)) }) { shown("Harbour City Marathon") }
        // A SOON refresh must swap the marathon for the upcoming event without a new composition.
        viewModel.onAction(listOf(LiveEventStatus.SOON))
        awaitUntil { shown("Spring Fashion Show") && !shown("Harbour City Marathon") }
        // ENDED shows the past concert and drops the upcoming event, the last of the three
        // statuses.
        viewModel.onAction(listOf(LiveEventStatus.ENDED))
        awaitUntil { shown("Open Air Rock Concert") && !shown("Spring Fashion Show") }
    }
}
