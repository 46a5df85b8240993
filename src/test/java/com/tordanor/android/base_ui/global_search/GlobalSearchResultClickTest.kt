/*
 * Runs a global search against a signed-in stub session, with a MasterBrain that records every
 * BrainAction, and checks where clicking a result navigates. Each test subscribes to an eventFlow
 * on a background dispatcher, waits for that subscription before sending SearchAllAction so the
 * completion event cannot be missed, and polls until SearchCompleteEvent arrives. One test turns
 * the results into rows with transformToAdapterModelAtbCompose and sends a live event click
 * through the view model; the other sends a movie result through the phone's
 * MovieItemClickHandler. Both then wait for one NavigateAction and check its screens and payload.
 */
package com.tordanor.android.base_ui.global_search

import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.GlobalSearchAction
import com.tordanor.android.base_core.domain.global_search.GlobalSearchEvent
import com.tordanor.android.base_core.domain.global_search.GlobalSearchUseCase
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_ui.compose.mobile.PipModeController
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.global_search.compose.formLiveEventsClickAction
import com.tordanor.android.base_ui.global_search.mobile.MovieItemClickHandler
import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.global_search.GlobalSearchNetSource
import com.tordanor.android.repository.global_search.GlobalSearchRepositoryImpl
import java.util.Collections
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RobolectricTestRunner
import org.junit.runner.RunWith

@RunWith(RobolectricTestRunner::class)
class GlobalSearchResultClickTest {
    /**
     * Single-thread executor installed as the Main dispatcher in setUp, so coroutines launched on
     * Main run on a real thread.
     */
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val session = StubSession().apply { signIn() }
    /**
     * Synchronized, because the brain is called from coroutine threads while the test thread polls
     * the list.
     */
    private val brainActions: MutableList<BrainAction> = Collections.synchronizedList(mutableListOf())
    /**
     * Records each action instead of acting on it.
     */
    private val brain = object : MasterBrain {
        override suspend fun onAction(action: BrainAction) {
            brainActions.add(action)
        }
    }
    /**
     * Lazy, so the view model is built on first use, after setUp has installed Main and the
     * config.
     */
    private val viewModel by lazy { StbGlobalSearchViewModel(GlobalSearchUseCase(brain, GlobalSearchRepositoryImpl(GlobalSearchNetSource(session.api)))) }

    @Before
    fun setUp() {
        Dispatchers.setMain(main)
        // Enables the four search types; the first test expects exactly one row for each.
        installTestAppConfig("isTvEnable" to true, "isMoviesEnable" to true, "isTvShowEnable" to true, "isLiveEventsEnable" to true)
    }

    @After
    fun tearDown() {
        // The server is stopped first, then Main is restored, and the executor is closed last,
        // once Main no longer points at it.
        session.server.stop()
        Dispatchers.resetMain()
        main.close()
    }

    @Test
    fun typedTextGivesRowsFromTheServerAndAResultOpensItsScreen() = runBlocking {
        val events = Collections.synchronizedList(mutableListOf<Event>())
        // The collector runs on Default, alongside the runBlocking thread, which is why the event
        // list is synchronized.
        val collector = launch(Dispatchers.Default) { viewModel.eventFlow.collect { events.add(it) } }
        withTimeout(5_000) {
            (viewModel.eventFlow as MutableSharedFlow<Event>).subscriptionCount.first { it > 0 }
            viewModel.onAction(GlobalSearchAction.SearchAllAction("night"))
            // Polls every 10 ms; the 5 second timeout bounds the whole wait, subscription
            // included.
            while (events.none { it is GlobalSearchEvent.SearchCompleteEvent }) delay(10)
        }
        // The collector is stopped once the result is in; single() then requires exactly one
        // completion event.
        collector.cancel()
        val data = events.filterIsInstance<GlobalSearchEvent.SearchCompleteEvent>().single().data

        // One row per enabled type, channels first and live events last.
        val rows = transformToAdapterModelAtbCompose(data)
        assertEquals(
            listOf(SourceDataType.GlobalSearchTvChannelsType, SourceDataType.GlobalSearchMovieType, SourceDataType.GlobalSearchTvShowType, SourceDataType.GlobalSearchLiveEventsType),
            rows.map { it.type }
        )
        // The result is found by name in the last row's children and cast to LiveEvent.
        val event = rows.last().children!!.first { it.name == "Midnight Jazz Session" } as LiveEvent

        // A result opens the live event's preview with the event; "see all" opens the event search.
        viewModel.onAction(formLiveEventsClickAction(event, SourceDataType.GlobalSearchLiveEventsType, "night", false))
        val seeAll = formLiveEventsClickAction(event, SourceDataType.GlobalSearchLiveEventsType, "night", true)
        assertEquals(NavigationItems.LIVE_EVENTS_LIST, seeAll.to)
        assertEquals("night", (seeAll.action as CommonAction.SearchAction).searchString)
        // Waits for the brain to be called; single() then requires that exactly one action came.
        withTimeout(5_000) { while (brainActions.isEmpty()) delay(10) }
        val navigate = brainActions.single() as BrainAction.NavigateAction
        assertEquals(NavigationItems.GLOBAL_SEARCH, navigate.currentScreen)
        assertEquals(NavigationItems.LIVE_EVENTS_PREVIEW, navigate.nextScreen)
        val opened = navigate.data as LiveEventsAction.UpdateModelAction
        // The same instance as the search result, checked by identity.
        assertTrue(opened.selectItem === event)
        // The search screen is set as the new stack item.
        assertEquals(NavigationItems.GLOBAL_SEARCH, opened.newStackItem)
    }
    @Test
    fun aMovieResultOnThePhoneLeavesPictureInPictureAndOpensItsDetails() = runBlocking {
        // Uses the use case directly, without the view model; its eventFlow is subscribed and
        // awaited the same way.
        val useCase = GlobalSearchUseCase(brain, GlobalSearchRepositoryImpl(GlobalSearchNetSource(session.api)))
        val events = Collections.synchronizedList(mutableListOf<Event>())
        val collector = launch(Dispatchers.Default) { useCase.eventFlow.collect { events.add(it) } }
        withTimeout(5_000) {
            (useCase.eventFlow as MutableSharedFlow<Event>).subscriptionCount.first { it > 0 }
            useCase.onAction(GlobalSearchAction.SearchAllAction("night"))
            while (events.none { it is GlobalSearchEvent.SearchCompleteEvent }) delay(10)
        }
        collector.cancel()
        val data = events.filterIsInstance<GlobalSearchEvent.SearchCompleteEvent>().single().data
        // getValue throws if the movie type is missing from the results.
        val movie = data.getValue(SourceDataType.GlobalSearchMovieType).first { it.name == "Night Train" } as Movie

        var pipExited = false
        val dialogManager = DialogManager()
        // The handler gets the search text, a fresh DialogManager, a PipModeController whose exit
        // lambda sets pipExited, and the use case's onAction; invoke runs it on one movie result.
        MovieItemClickHandler("night", dialogManager, PipModeController(exitPipMode = { pipExited = true }), useCase::onAction, 0)
            .invoke(movie, SourceDataType.GlobalSearchMovieType)

        withTimeout(5_000) { while (brainActions.isEmpty()) delay(10) }
        assertTrue(pipExited)
        // No dialog is opened on the way to the details.
        assertEquals(null, dialogManager.dialogDto.value)
        val navigate = brainActions.single() as BrainAction.NavigateAction
        assertEquals(NavigationItems.GLOBAL_SEARCH, navigate.currentScreen)
        assertEquals(NavigationItems.MOVIE_PREVIEW, navigate.nextScreen)
        val opened = navigate.data as MovieAction.UpdateModelState
        assertTrue(opened.movie === movie)
        // The search text travels with the movie into its preview action.
        assertEquals("night", opened.searchString)
    }
}
