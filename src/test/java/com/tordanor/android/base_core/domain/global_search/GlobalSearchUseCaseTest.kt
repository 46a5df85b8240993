/*
 * Drives GlobalSearchUseCase with a stub repository and a MasterBrain that records its actions,
 * then checks the events the use case emits on eventFlow. A single-thread executor is installed as
 * Dispatchers.Main before each test and closed after it, so main-dispatched work runs off the test
 * thread. The config enables TV, movies and live events but turns TV shows off. eventsFor waits
 * until a collector is subscribed before sending the action, so no event emitted by onAction is
 * lost. It then returns the events gathered until its isDone check holds.
 */
package com.tordanor.android.base_core.domain.global_search

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.base_core.installTestAppConfig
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

class GlobalSearchUseCaseTest {

    /**
     * Stands in for Dispatchers.Main; one thread keeps main-dispatched work in order.
     */
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Every action the use case sends to the main frame, in order.
     */
    private val brainActions = mutableListOf<BrainAction>()
    private val brain = object : MasterBrain {
        override suspend fun onAction(action: BrainAction) {
            brainActions.add(action)
        }
    }

    /** Answers every search with these rows, keyed by row type. */
    private class Rows(val rows: Map<SourceDataType, List<BaseNameEntity>?>) : GlobalSearchRepository {
        /**
         * Each query as it reached the repository, showing whether a search ran and whether the
         * query was trimmed.
         */
        val queries = mutableListOf<String>()

        override suspend fun doGlobalSearchAll(query: String): DataResult<*> {
            queries.add(query)
            return DataResult(RequestStatus.SUCCESS, rows)
        }

        /**
         * Reads the type's row from the map stored as the result's data; a type missing from the
         * map gives null.
         */
        override fun getDataForRowsFromResult(type: SourceDataType, result: DataResult<*>): List<BaseNameEntity>? =
            (result.data as Map<*, *>)[type] as List<BaseNameEntity>?
    }

    @Before
    fun setUp() {
        Dispatchers.setMain(main)
        // TV shows are off, so their row must be left out of the results.
        installTestAppConfig("isTvEnable" to true, "isMoviesEnable" to true, "isTvShowEnable" to false, "isLiveEventsEnable" to true)
    }

    @After
    fun tearDown() {
        Dispatchers.resetMain()
        // Closing ends the executor's thread.
        main.close()
    }

    /** Sends the action and gathers the events until isDone holds for them. */
    private fun GlobalSearchUseCase.eventsFor(
        action: GlobalSearchAction,
        isDone: (List<Event>) -> Boolean = { it.lastOrNull().let { e -> e is GlobalSearchEvent.SearchCompleteEvent || e == GlobalSearchEvent.SearchResultsEmptyEvent } },
    ): List<Event> = runBlocking {
        // Synchronized because the collector adds events from a Default thread while the loop
        // below copies the list.
        val events = Collections.synchronizedList(mutableListOf<Event>())
        // Collecting on Default lets collection go on while runBlocking's own thread polls.
        val collector = launch(Dispatchers.Default) { eventFlow.collect { events.add(it) } }
        // The 5 s limit fails a stuck test instead of hanging it; the cast below needs eventFlow
        // to be a MutableSharedFlow.
        withTimeout(5_000) {
            (eventFlow as MutableSharedFlow<Event>).subscriptionCount.first { it > 0 }
            onAction(action)
            // Polls every 10 ms; isDone gets a copy, so the collector can keep adding meanwhile.
            while (!isDone(events.toList())) delay(10)
        }
        // Ends the otherwise endless collect, so runBlocking can return.
        collector.cancel()
        events.toList()
    }

    @Test
    fun searchSplitsOneResultIntoARowPerEnabledType() {
        val channel = ChannelItem(BaseChannel(1, "News 24"))
        val movie = Movie(2, "News of the world")
        val repository = Rows(
            mapOf(
                SourceDataType.GlobalSearchTvChannelsType to listOf(channel),
                SourceDataType.GlobalSearchMovieType to listOf(movie),
                SourceDataType.GlobalSearchTvShowType to listOf(Movie(3, "not shown: TV shows are off")),
                SourceDataType.GlobalSearchLiveEventsType to null,
            )
        )
        val useCase = GlobalSearchUseCase(brain, repository)

        // The query has spaces on both sides.
        val events = useCase.eventsFor(GlobalSearchAction.SearchAllAction(" news "))

        assertEquals(GlobalSearchEvent.LoadingEvent, events.first())
        val complete = events.last() as GlobalSearchEvent.SearchCompleteEvent
        // The TV-show row is absent because TV shows are off, and the null live-events row becomes
        // an empty list.
        assertEquals(
            mapOf(
                SourceDataType.GlobalSearchTvChannelsType to listOf(channel),
                SourceDataType.GlobalSearchMovieType to listOf(movie),
                SourceDataType.GlobalSearchLiveEventsType to emptyList(),
            ),
            complete.data
        )
        // The repository got the trimmed query exactly once, while the model keeps the text as
        // typed.
        assertEquals(listOf("news"), repository.queries)
        assertEquals(" news ", useCase.model.searchString)
    }

    @Test
    fun emptyRowsOrAShortQueryGiveNoResults() {
        // The repository has no rows for any type.
        val repository = Rows(emptyMap())
        val useCase = GlobalSearchUseCase(brain, repository)

        val empty = useCase.eventsFor(GlobalSearchAction.SearchAllAction("news"))
        assertEquals(GlobalSearchEvent.SearchResultsEmptyEvent, empty.last())

        // Trimmed, this is two characters, so the use case answers with SearchResultsEmptyEvent
        // alone: no LoadingEvent and no repository call.
        val short = useCase.eventsFor(GlobalSearchAction.SearchAllAction(" ab "))
        assertEquals(listOf<Event>(GlobalSearchEvent.SearchResultsEmptyEvent), short)
        // Still only the first query, so the short one never reached the repository.
        assertEquals(listOf("news"), repository.queries)
        // Neither case sends anything to the main frame.
        assertTrue(brainActions.isEmpty())
    }

    @Test
    fun aFailedSearchGoesToTheMainFrameAsAnError() {
        // Answers every search with an ERROR status and no data.
        val failing = object : GlobalSearchRepository {
            override suspend fun doGlobalSearchAll(query: String): DataResult<*> =
                DataResult<Any>(RequestStatus.ERROR("offline"), null)

            override fun getDataForRowsFromResult(type: SourceDataType, result: DataResult<*>): List<BaseNameEntity>? = null
        }
        val useCase = GlobalSearchUseCase(brain, failing)

        // The default isDone would wait for a completion or empty event that never comes, so this
        // waits for the brain to receive an action instead.
        val events = useCase.eventsFor(GlobalSearchAction.SearchAllAction("news")) { brainActions.isNotEmpty() }
        // Only LoadingEvent reaches the flow; the failure goes to the main frame instead.
        assertEquals(listOf<Event>(GlobalSearchEvent.LoadingEvent), events)
        val error = brainActions.single() as BrainAction.ErrorAction
        // The ErrorAction carries the repository's result with its message.
        assertEquals(RequestStatus.ERROR("offline"), error.dataResult.requestStatus)
    }
}
