/*
 * Drives the phone live events screen and its MobileLiveEventsViewModel against the server of a
 * signed-in StubSession, through LiveEventsUseCase, LiveEventRepositoryImpl and
 * LiveEventNetSource. startViewModel must run first in each test, because it installs the app
 * config and the global dimens, typography and colors that the composables read. The first test
 * clicks the status tabs, checks which event titles appear and vanish, then opens the live event
 * and plays it. The second test skips the UI: it sends actions to the view model and reads its
 * uiState to check that a status chosen during the payment check's Loading is the one that stays.
 */
package com.tordanor.android.live_events_ui

import com.tordanor.android.ServerScreenTest
import android.content.Context
import androidx.compose.material.Typography
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.base_ui.compose.mobile.darkDefaultPalette
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.live_events_core.LiveEventsUseCase
import com.tordanor.android.live_events_ui.presentation.mobile.MobileLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsMainUiState
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsPlayerUiState
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsScreen
import com.tordanor.android.live_events_ui.presenter.LiveEventsPresenter
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.live_event.LiveEventNetSource
import com.tordanor.android.repository.live_event.LiveEventRepositoryImpl
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * On the phone: the live events screen lists the events by status; a live one's Play opens its stream; a status
 * chosen while a payment refresh shows Loading is kept after it.
 */
@RunWith(RobolectricTestRunner::class)
class MobileLiveEventsScreenTest : ServerScreenTest<StubSession>({ StubSession().apply { signIn() } }, { it.server.stop() }) {

    // Builds a new chain for each test. The use case is handed to both the view model and the
    // presenter, so both act on one model, and the tests later reach it again through
    // viewModel.useCase.
    private fun startViewModel(): MobileLiveEventsViewModel {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installTestAppConfig(
            "isSessionValid" to true, "isTvBox" to false, "getStbFlavourColor" to CurrentStbFlavorColor(context),
            "getAppId" to "test", "getDefaultAudioLang" to "en", "getDefaultSubsLang" to null,
        )
        // dimens, typography and appColors are global and the STB tests set their own, so each
        // phone test sets them again before any content is composed.
        dimens = formMobileDimension(1080f, 1f)
        typography = Typography()
        appColors = darkDefaultPalette
        val useCase = LiveEventsUseCase(LiveEventRepositoryImpl(LiveEventNetSource(server.api)), RecordingBrain())
        return MobileLiveEventsViewModel(useCase, LiveEventsPresenter(useCase))
    }

    @Test
    fun theStatusFilterChangesTheShownEventsAndALiveOnePlays() {
        val viewModel = startViewModel()
        // Kept so the retry steps below can read the model's current Main state and send it back
        // as a refresh.
        val useCase = viewModel.useCase
        // One media view model is handed to the screen through its provider lambda, so the player
        // path has something to play into.
        val media = MobileMediaViewModel()
        // Started before setContent, so the view model is already collecting when the screen sends
        // its own first request.
        viewModel.onCreateLogic()
        compose.setContent { MobileLiveEventsScreen(viewModel, { media }, {}) }

        // The main screen asks for its events when it opens, as the start event of onCreateLogic may be
        // handled after them (two use case actions), the events are asked again (the same source) until they stay.
        val again = { (useCase.model.state as? LiveEventsState.Main)?.let { viewModel.onAction(LiveEventsAction.RefreshDataAction(it)) } }
        // The marathon is the live event, so it is what the default tab shows. The again action
        // sends nothing while the state is not Main, because its safe cast gives null.
        awaitUntil({ again() }) { shown("Harbour City Marathon") }
        compose.onNodeWithText("Upcoming").performClick()
        // Each wait also checks that the previous tab's event is gone, which shows the list was
        // replaced and not added to.
        awaitUntil { shown("Spring Fashion Show") && !shown("Harbour City Marathon") }
        compose.onNodeWithText("Past").performClick()
        awaitUntil { shown("Open Air Rock Concert") && !shown("Spring Fashion Show") }
        compose.onNodeWithText("Live now").performClick()
        awaitUntil { shown("Harbour City Marathon") }

        // Tapping the event opens its details, whose Play button the next wait looks for.
        compose.onNodeWithText("Harbour City Marathon").performClick()
        awaitUntil { shown("Play") }
        compose.onNodeWithText("Play").performClick()
        // Both parts must hold: the player content state, and a playback URL that holds event 1's
        // media path. A player that opened on another event still fails.
        awaitUntil {
            viewModel.uiState.value is MobileLiveEventsPlayerUiState.Content &&
                viewModel.playerItemState.value?.mediaUrl?.playbackUrl?.contains("/media/live-event/1/") == true
        }
    }

    @Test
    fun aStatusChosenWhileAPaymentRefreshShowsLoadingStaysChosen() {
        val viewModel = startViewModel()
        val useCase = viewModel.useCase
        viewModel.onCreateLogic()
        // Reads null for anything but Main content with loaded paging items, so Loading and the
        // player states never count as a shown status.
        fun shownStatus() = (viewModel.uiState.value as? MobileLiveEventsMainUiState.Content)?.takeIf { it.pagingSourceItems != null }?.state?.eventStatus
        // Copies the current Main state with only the status changed. The cast throws if the model
        // is in any other state, such as Player.
        fun choose(status: LiveEventStatus) = viewModel.onAction(LiveEventsAction.RefreshDataAction((useCase.model.state as LiveEventsState.Main).copy(eventStatus = status)))
        // The first choice is repeated until it shows, for the same start race as the phone screen
        // test above.
        awaitUntil({ choose(LiveEventStatus.LIVE) }) { shownStatus() == LiveEventStatus.LIVE }
        // Upcoming's events are loaded once, so choosing them again is answered at once.
        choose(LiveEventStatus.SOON)
        awaitUntil { shownStatus() == LiveEventStatus.SOON }
        choose(LiveEventStatus.LIVE)
        awaitUntil { shownStatus() == LiveEventStatus.LIVE }

        // The free live event's payment is checked: the server's answer shows Loading for a moment.
        viewModel.onAction(CommonAction.CheckPaymentStateAction(liveEvent = LiveEvent(free = true, id = 1)))
        // The wait is for the player's Loading state, so the status choice below lands in the
        // middle of the payment check.
        awaitUntil { viewModel.uiState.value == MobileLiveEventsPlayerUiState.Loading }
        choose(LiveEventStatus.SOON)
        awaitUntil { shownStatus() == LiveEventStatus.SOON }
        // Leaves time for the payment answer to come back after the choice. The assertion then
        // shows that the answer did not put the earlier status back.
        Thread.sleep(500)
        assertEquals(LiveEventStatus.SOON, shownStatus())
    }
}
