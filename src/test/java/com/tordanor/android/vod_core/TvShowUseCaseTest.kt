/*
 * Drives TvShowUseCase directly against the stub server, with no UI, by sending it actions and
 * reading back what it emits. setUp starts two collectors that copy the use case's events and
 * paging sources into unbounded channels, so nothing emitted before a test reads is dropped.
 * nextList and nextPlay drain those channels in order and skip items of other kinds, so each
 * request must come before the read that expects its result. Dispatchers.Main is replaced by a
 * single-thread executor for each test, and tearDown undoes the setup in reverse.
 */
package com.tordanor.android.vod_core

import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowAction
import com.tordanor.android.base_core.domain.tv_show.TvShowCategory
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowModel.GlobalTvShowModelState
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.repository.vod.SignedInServer
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import com.tordanor.android.vod_core.tv_show.entity.TvShowEvent
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import com.tordanor.android.awaitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Through TvShowUseCase on the stub server, signed in as the demo account. */
@RunWith(RobolectricTestRunner::class)
class TvShowUseCaseTest {
    /**
     * Anything dispatched to Dispatchers.Main runs on this one thread while the test thread blocks
     * in runBlocking or sleeps.
     */
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * SupervisorJob keeps one failing collector from cancelling the other.
     */
    private val collectors = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var server: SignedInServer
    private lateinit var useCase: TvShowUseCase
    /**
     * UNLIMITED capacity means send never suspends, so the collectors keep up even while no test
     * is reading.
     */
    private val events = Channel<BaseEvent>(Channel.UNLIMITED)
    private val sources = Channel<PagingSource<*>>(Channel.UNLIMITED)
    /**
     * A brain that ignores every action it is given.
     */
    private val brain = object : MasterBrain {
        override suspend fun onAction(action: BrainAction) = Unit
    }
    /**
     * Passed as both category arguments of every UpdateModelAction in update.
     */
    private val drama = TvShowCategory(21, "Drama")

    @Before
    fun setUp() {
        Dispatchers.setMain(main)
        server = SignedInServer()
        installTestAppConfig("isSessionValid" to true)
        useCase = TvShowUseCase(server.vodRepository(), brain)
        collectors.launch { useCase.eventFlow.collect { events.send(it) } }
        collectors.launch { useCase.getPagingSourceFlow().collect { sources.send(it) } }
        // Gives both collectors time to start before a test sends its first action.
        Thread.sleep(100)
    }

    @After
    fun tearDown() {
        // The collectors are cancelled first so they stop sending before the server and the Main
        // executor go away.
        collectors.cancel()
        server.close()
        Dispatchers.resetMain()
        main.close()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> nextList(of: Class<T>): List<T> = runBlocking {
        withTimeout<List<T>>(10_000) {
            var source = sources.receive()
            while (source.retrieveClass() != of) source = sources.receive()
            source.linkListFlow().first { (it as List<*>).isNotEmpty() }
            source.getDataList() as List<T>
        }
    }

    private fun update(state: GlobalTvShowModelState, show: TvShow?, season: TvShowSeason?, episode: TvShowEpisode?, back: NavigationItems) {
        // The arguments are positional: episode comes before show and season, then the back
        // target, false, and drama as both categories.
        useCase.onAction(TvShowAction.UpdateModelAction(state, episode, show, season, back, false, drama, drama, isNeedNavigate = false))
    }

    @Test
    fun aShowsSeasonsAndEpisodesLoadAndAnEpisodePlays() {
        update(GlobalTvShowModelState.List(SourceDataType.DefaultType), null, null, null, NavigationItems.TV_SHOW)
        val show = nextList(TvShow::class.java).first { it.id == 201 }

        update(GlobalTvShowModelState.Preview(SourceDataType.DefaultType), show, null, null, NavigationItems.TV_SHOW_LIST)
        // Lets the Preview state settle before the show is selected.
        Thread.sleep(300)
        useCase.onAction(TvShowAction.SelectTvShowAction(show, true))
        val seasons = nextList(TvShowSeason::class.java)
        assertEquals(listOf(301, 302), seasons.map { it.id })

        // The details open on the first season: its episodes come with no choice made.
        assertEquals(listOf(401, 402, 403), nextList(TvShowEpisode::class.java).map { it.id })
        // The first season, 301, is chosen without any SelectTvShowSeason being sent.
        assertEquals(301, useCase.model.selectedSeasonItem?.id)

        useCase.onAction(TvShowAction.SelectTvShowSeason(show.id, seasons[1]))
        val episodes = nextList(TvShowEpisode::class.java)
        assertEquals(listOf(404, 405), episodes.map { it.id })

        update(GlobalTvShowModelState.Player(SourceDataType.DefaultType), show, seasons[1], episodes.first(), NavigationItems.TV_SHOW_PREVIEW)
        // Lets the Player state settle before the stream URL is asked for.
        Thread.sleep(300)
        useCase.onAction(TvShowAction.RequestUrlAction)
        val play = nextPlay()
        assertEquals(404, play.playerItem.id)
        assertTrue(play.playerItem.mediaUrl?.playbackUrl.orEmpty().isNotEmpty())
        assertFalse(play.playerItem.isPaidItem)

        // Back leaves the player for the show's details, which Play kept to go back to.
        useCase.onAction(TvShowAction.OnBackAction(null, false))
        // Polls until Back has moved the state from Player to Preview.
        awaitUntil { useCase.model.tvShowGlobalState is GlobalTvShowModelState.Preview }
    }

    /** A show's Watch names no episode: the player starts at the first episode of its first season. */
    @Test
    fun watchWithoutAnEpisodePlaysTheFirstSeasonsFirstEpisode() {
        // The show is built locally, and neither a season nor an episode is given to the Player
        // update.
        val show = TvShow(id = 201, name = "Harbour Town", isWithSeason = true, free = true)
        update(GlobalTvShowModelState.Player(SourceDataType.DefaultType), show, null, null, NavigationItems.TV_SHOW_PREVIEW)
        assertEquals(401, nextPlay().playerItem.id)
        assertEquals(301, useCase.model.selectedSeasonItem?.id)
    }

    /**
     * Discards events until the first TvShowPlayAction, waiting at most 10 s.
     */
    private fun nextPlay(): TvShowEvent.TvShowPlayAction = runBlocking {
        withTimeout(10_000) {
            var event = events.receive()
            while (event !is TvShowEvent.TvShowPlayAction) event = events.receive()
            event
        }
    }
}
