/*
 * Exercises the STB guide in two ways against the stub server. The first test draws StbEpgScreen,
 * moves the focus from the categories into the grid with D-pad presses, and checks through a
 * recording brain that Watch live navigates to the TV player. The second skips the UI: it gives
 * the view model's paging source to an StbEpgController with hand-set pixel dimensions, drives the
 * grid's focus and key handlers directly, and reads the controller's global state and scroll
 * offset after each step. Teardown cancels the controller scope, then clears the store and stops
 * the server.
 */
package com.tordanor.android.epg_ui

import android.view.KeyEvent.ACTION_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyPress
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.epg_ui.presentation.stb.compose.StbEpgScreen
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.key.KeyEvent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.formTimeIntervals
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import com.tordanor.android.epg_ui.presentation.stb.StbEpgController
import com.tordanor.android.epg_ui.presentation.stb.StbEpgViewModel
import com.tordanor.android.epg_ui.presentation.stb.`StbEpgGridKt$StbEpgGridComponentImplNew$2`
import com.tordanor.android.tv_core.TvUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.tordanor.android.repository.tv.signedInTvRepository
import stubs.server.StubServer

/** The STB guide's view model and controller over the guide use case and the stub server. */
@RunWith(RobolectricTestRunner::class)
class StbEpgViewModelTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private lateinit var server: StubServer
    private val store = ViewModelStore()
    /**
     * Answers each frame request at once with the current time, so animations run on the scope
     * below without a Compose frame source behind them.
     */
    private val frameClock = object : MonotonicFrameClock {
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R = onFrame(System.nanoTime())
    }
    /**
     * The controller's scope: Main plus the frame clock above, so the controller can animate
     * outside a composition; it is cancelled first in tearDown so no animation outlives the test.
     */
    private val scope = CoroutineScope(Dispatchers.Main + frameClock)


    @Before
    fun setUp() {
        installTestAppConfig("isSessionValid" to true, "isTvBox" to true)
        server = StubServer().start()
    }

    @After
    fun tearDown() {
        scope.cancel()
        store.clear()
        server.stop()
    }

    /**
     * Wraps a platform key-down event in a Compose KeyEvent, the form the grid's key handler is
     * invoked with.
     */
    private fun key(code: Int) = KeyEvent(android.view.KeyEvent(ACTION_DOWN, code))

    /**
     * Builds the guide view model through the store so teardown clears it. The given brain goes
     * only to the guide use case; the TV use case gets its own, so its actions stay out of the
     * brain the first test inspects. Both use cases share one repository and one ChannelModel.
     */
    private fun viewModel(brain: RecordingBrain = RecordingBrain()): StbEpgViewModel {
        val repository = signedInTvRepository(server)
        val channels = ChannelModel()
        return ViewModelProvider(store, SingleViewModelFactory {
            StbEpgViewModel(EpgUseCase(brain, channels, repository), TvUseCase(RecordingBrain(), channels, repository))
        })[StbEpgViewModel::class.java]
    }

    @Test
    fun theScreenShowsTheGuideAndOkOnAProgrammeOffersItLive() {
        dimens = formMobileDimension(1280f, 1f)
        val brain = RecordingBrain()
        val viewModel = viewModel(brain)
        viewModel.onCreateLogic()
        compose.setContent {
            Box(Modifier.size(1280.dp, 720.dp)) { StbEpgScreen(viewModel, StbMediaViewModel()) }
        }
        // Waits up to 20 s for the first channel's name, then for either programme title;
        // substring matching lets other text share the node, and either title is accepted.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("News 24").fetchSemanticsNodes().isNotEmpty() }
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Morning Headlines", substring = true).fetchSemanticsNodes().isNotEmpty() ||
            compose.onAllNodesWithText("Evening News", substring = true).fetchSemanticsNodes().isNotEmpty() }

        // The categories hold the focus; Down goes to the grid.
        compose.onRoot().performKeyPress(KeyEvent(android.view.KeyEvent(ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_DOWN)))
        compose.onRoot().performKeyPress(KeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DPAD_DOWN)))
        // Lets the move into the grid settle before Center is pressed on the focused programme.
        compose.waitForIdle()
        // Center on the focused programme brings up the choice that the click below finds as Watch
        // live.
        compose.onRoot().performKeyPress(KeyEvent(android.view.KeyEvent(ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_CENTER)))
        compose.onRoot().performKeyPress(KeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DPAD_CENTER)))
        compose.onNodeWithText("Watch live").performClick()
        // The guide use case was built with this brain, so a navigation to TV_PLAYER recorded here
        // comes from the screen's Watch live action.
        awaitUntil { brain.actions.any { it is BrainAction.NavigateAction && it.nextScreen == NavigationItems.TV_PLAYER } }
    }

    @Test
    fun theGuideLoadsTheWindowsProgrammesAndTheDpadMovesBetweenThem() {
        val viewModel = viewModel()
        viewModel.onCreateLogic()
        awaitUntil { (viewModel.uiState.value as? EpgMainUiState.Content)?.source != null }
        val source = (viewModel.uiState.value as EpgMainUiState.Content).source!!

        // The window's bounds come from the configured days before and after today, and the same
        // pair is split into intervals below, so the controller's intervals cover the loaded
        // range.
        val start = DateFormatUtils.getStartOfCurrentDayTimeMinusDaysInMillisWithOfset(ConfigValues.EPG_RANGE_BEFORE_DAYS)
        val end = DateFormatUtils.getEndOfCurrentDayTimePlusDaysInMillisWithOfset(ConfigValues.EPG_RANGE_AFTER_DAYS)
        // Pixel sizes are given directly because no screen is measured here; only channelHeight
        // and defaultPaddingForChannelsAndPrograms are read back at the end.
        val dimensions = ProgramGuidePxDimensions(100f, 50f, 20f, 2f, 400, 2f, formTimeIntervals(start, end, 400))
        val controller = StbEpgController(scope, dimensions)
        controller.updateSource(source)
        // Waits until the second row's programmes are filled too, not only the first row's.
        awaitUntil { (source.getDataList().getOrNull(1) as? EpgItem)?.smartCatchUpProgrammeItems != null }
        val rows = source.getDataList().map { it as EpgItem }

        // The first row's programmes stand in the intervals they cover; the current one holds the programme on now.
        val now = System.currentTimeMillis()
        // The holder maps each interval index to the programmes inside it; the current interval's
        // list must hold exactly one programme covering now, or single throws.
        val holder = controller.provideActiveStateHolderForEpg(rows[0].id)
        val interval = controller.globalEpgState.value.interval
        assertTrue(now in interval.timeRange)
        val onNow = holder.intervalsMap[interval.index]!!.single { now >= it.date && now < it.endDate }

        // The grid takes the focus on the programme on now.
        val onFocus = `StbEpgGridKt$StbEpgGridComponentImplNew$2`(controller, 1)
        onFocus.invoke(object : FocusState {
            override val isFocused = true
            override val hasFocus = true
            override val isCaptured = false
        })
        // Gaining the focus puts the focused time on the start of the programme airing now.
        assertEquals(onNow.date, controller.globalEpgState.value.timeFocused)

        // Right goes to the next programme, left back; down to the next channel; up on the first row lets the focus go.
        val onKey = `StbEpgGridKt$StbEpgGridComponentImplNew$2`(controller, 0)
        // True means the grid handled the key; after Right the focused time is the current
        // programme's end, which is the start of the next one.
        assertTrue(onKey.invoke(key(KEYCODE_DPAD_RIGHT)) as Boolean)
        assertEquals(onNow.endDate, controller.globalEpgState.value.timeFocused)
        onKey.invoke(key(KEYCODE_DPAD_LEFT))
        assertEquals(onNow.date, controller.globalEpgState.value.timeFocused)
        // Up on the first row returns false, so the key is left unhandled.
        assertFalse(onKey.invoke(key(KEYCODE_DPAD_UP)) as Boolean)
        onKey.invoke(key(KEYCODE_DPAD_DOWN))
        assertEquals(1, controller.globalEpgState.value.focusedChannelIndex)
        assertEquals(rows[1], controller.globalEpgState.value.lastSelectedEpgItem)
        // The move down scrolls by animation on the scope; once it stops, translateY must be one
        // row's height plus its padding, the pitch of a single row.
        awaitUntil { !controller.isScrollingActive.value }
        assertEquals(dimensions.channelHeight + dimensions.defaultPaddingForChannelsAndPrograms, controller.programGuideState.translateY)
    }
}
