package com.tordanor.android.live_events_ui

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.material.Typography
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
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
import com.tordanor.android.live_events_ui.presentation.mobile.compose.main.MobileLiveEventsMainScreen
import com.tordanor.android.live_events_ui.presenter.LiveEventsPresenter
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.live_event.LiveEventNetSource
import com.tordanor.android.repository.live_event.LiveEventRepositoryImpl
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MobileLiveEventsMainScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val session = StubSession().apply { signIn() }

    @After
    fun tearDown() = session.server.stop()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun theStatusFilterChangesTheShownEvents() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installTestAppConfig(
            "isSessionValid" to true, "isTvBox" to false,
            "getStbFlavourColor" to CurrentStbFlavorColor(context), "getAppId" to "test",
        )
        dimens = formMobileDimension(1080f, 1f)
        typography = Typography()
        appColors = darkDefaultPalette
        val useCase = LiveEventsUseCase(LiveEventRepositoryImpl(LiveEventNetSource(session.api)), RecordingBrain())
        val viewModel = MobileLiveEventsViewModel(useCase, LiveEventsPresenter(useCase))
        // The view model's two collectors run on their own threads, and a start event handled after
        // its page puts the screen back to Loading: the screen is asked again until its events stay.
        val again = { viewModel.onAction(LiveEventsAction.InitialAction) }
        viewModel.onCreateLogic()
        awaitUntil(again) { viewModel.uiState.value is MobileLiveEventsMainUiState.Content }

        compose.setContent {
            (viewModel.uiState.value as? MobileLiveEventsMainUiState.Content)?.let {
                MobileLiveEventsMainScreen(it, viewModel::onAction, true)
            }
        }
        // LIVE first: the events running now.
        awaitUntil(again) { shown("Harbour City Marathon") }
        compose.onNodeWithText("Upcoming").performClick()
        awaitUntil { shown("Spring Fashion Show") && !shown("Harbour City Marathon") }
        compose.onNodeWithText("Past").performClick()
        awaitUntil { shown("Open Air Rock Concert") && !shown("Spring Fashion Show") }
    }
}
