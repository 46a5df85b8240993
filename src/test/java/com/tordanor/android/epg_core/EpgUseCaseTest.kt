package com.tordanor.android.epg_core

import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_core.entity.EpgEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import com.tordanor.android.base_core.domain.tv_core.TvPlayerAction
import com.tordanor.android.base_core.domain.tv_core.live.TvEvent
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.data_net.bundle.BundleApiImpl
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.TestPreferences
import com.tordanor.android.repository.bundle.BundleNetSource
import com.tordanor.android.repository.bundle.BundleRepositoryImpl
import com.tordanor.android.repository.gateways.db.TvDbSource
import com.tordanor.android.repository.tv.data_source.TvNetDataSource
import com.tordanor.android.repository.tv.repository.TVRepositoryImpl
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/** Robolectric: the use case logs through android.util.Log. */
@RunWith(RobolectricTestRunner::class)
class EpgUseCaseTest {
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val collectors = CoroutineScope(Dispatchers.Default)
    private lateinit var server: StubServer
    private val brain = object : MasterBrain {
        override suspend fun onAction(action: BrainAction) = Unit
    }
    private val events = CopyOnWriteArrayList<Any>()
    private lateinit var repository: TVRepositoryImpl

    private class NoWatched : TvDbSource {
        override fun addWatchedPeriod(channelId: Int, startTime: Long, endTime: Long) = Unit
        override fun getRecentlyWatchedChannelIds(limit: Int) = emptyList<Int>()
        override fun getMostWatchedChannelIds(limit: Int) = emptyList<Int>()
    }

    @Before
    fun setUp() {
        Dispatchers.setMain(main)
        installTestAppConfig("isSessionValid" to true, "isTvBox" to true)
        server = StubServer().start()
        val api = StubSession(server).apply { signIn() }.api
        repository = TVRepositoryImpl(TvNetDataSource(api), NoWatched(), TestPreferences(), BundleRepositoryImpl(BundleNetSource(BundleApiImpl(api))))
    }

    @After
    fun tearDown() {
        collectors.cancel()
        server.stop()
        Dispatchers.resetMain()
        main.close()
    }

    private inline fun <reified T> awaitEvent(crossinline predicate: (T) -> Boolean = { true }): T = runBlocking {
        withTimeout(10_000) {
            while (events.none { it is T && predicate(it) }) delay(20)
            events.first { it is T && predicate(it) } as T
        }
    }

    @Test
    fun theGuideLoadsEachChannelsProgrammesOverItsWindow() {
        val useCase = EpgUseCase(brain, ChannelModel(), repository)
        val pagings = CopyOnWriteArrayList<PagingSource<*>>()
        collectors.launch { useCase.eventFlow.collect { events.add(it.event) } }
        collectors.launch { useCase.startPagingObservable.collect { pagings.add(it) } }
        runBlocking { (useCase.eventFlow as MutableSharedFlow<*>).subscriptionCount.first { it > 0 } }

        useCase.onAction(EpgAction.InitialAction)
        assertEquals(listOf("News", "Sports", "Movies", "Kids"), awaitEvent<EpgEvent.StartEvent>().categories.map { it.name })
        val source = runBlocking { withTimeout(10_000) { while (pagings.isEmpty()) delay(20); pagings.first() } }
        source.doInit()
        val rows = runBlocking {
            withTimeout(10_000) {
                @Suppress("UNCHECKED_CAST")
                (source.linkListFlow() as StateFlow<List<Any>>).first { list -> list.isNotEmpty() && list.all { (it as EpgItem).smartCatchUpProgrammeItems != null } }
            }
        }.map { it as EpgItem }

        assertEquals(12, rows.size)
        val now = System.currentTimeMillis()
        rows.forEach { row ->
            val blocks = row.smartCatchUpProgrammeItems!!
            assertTrue(blocks.zipWithNext().all { (a, b) -> a.endDate == b.date })
            assertTrue(blocks[0].date < now && now < blocks[blocks.size - 1].endDate)
        }
    }
}
