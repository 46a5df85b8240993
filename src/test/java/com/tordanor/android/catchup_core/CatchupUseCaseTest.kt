package com.tordanor.android.catchup_core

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
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.catchup_core.entity.CatchupEvent
import kotlinx.coroutines.flow.MutableSharedFlow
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
class CatchupUseCaseTest {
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
    fun anArchivedProgrammePlaysAndTheNextOneFollows() {
        val useCase = CatchupUseCase(brain, ChannelModel(), repository)
        collectors.launch { useCase.modelValueFlow.collect { events.add(it.event) } }
        runBlocking { (useCase.modelValueFlow as MutableSharedFlow<*>).subscriptionCount.first { it > 0 } }

        useCase.onAction(CatchupAction.InitialAction)
        val start = awaitEvent<CatchupEvent.StartEvent>()
        assertEquals(listOf(1, 2, 4, 7, 10), start.catchupList.map { it.catchupChannel.id })
        val day = start.selectedCatchupDto!!.data.values.first { it.size >= 2 }

        useCase.onAction(CatchupAction.SelectProgramAction(day[0]))
        val first = awaitEvent<CommonEvent.VideoEvent>().playerItem
        assertEquals(day[0].id, first.id)
        assertTrue(first.mediaUrl!!.playbackUrl!!.isNotEmpty())

        // At its end the player asks for the next programme of the day.
        useCase.onAction(CatchupAction.SelectProgramAction(day[1]))
        val next = awaitEvent<CommonEvent.VideoEvent> { it.playerItem.id == day[1].id }.playerItem
        assertTrue(next.mediaUrl!!.playbackUrl!! != first.mediaUrl!!.playbackUrl)
        assertEquals(day[1], useCase.model.selectedProgramme)
    }
}
