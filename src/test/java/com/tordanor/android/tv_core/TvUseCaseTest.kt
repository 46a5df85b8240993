package com.tordanor.android.tv_core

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
import com.tordanor.android.base_core.domain.tv_core.TvModel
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
class TvUseCaseTest {
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val collectors = CoroutineScope(Dispatchers.Default)
    private lateinit var server: StubServer
    private val brainActions = CopyOnWriteArrayList<BrainAction>()
    private val brain = object : MasterBrain {
        override suspend fun onAction(action: BrainAction) {
            brainActions.add(action)
        }
    }
    private val events = CopyOnWriteArrayList<Any>()
    private val pagings = CopyOnWriteArrayList<PagingSource<*>>()
    private lateinit var repository: TVRepositoryImpl
    private lateinit var useCase: TvUseCase

    private class NoWatched : TvDbSource {
        override fun addWatchedPeriod(channelId: Int, startTime: Long, endTime: Long) = Unit
        override fun getRecentlyWatchedChannelIds(limit: Int) = emptyList<Int>()
        override fun getMostWatchedChannelIds(limit: Int) = emptyList<Int>()
    }

    @Before
    fun setUp() {
        Dispatchers.setMain(main)
        installTestAppConfig("isSessionValid" to true, "isTvBox" to true, "isEnableNewTvMain" to true, "getPinCode" to "1234")
        server = StubServer().start()
        val api = StubSession(server).apply { signIn() }.api
        repository = TVRepositoryImpl(TvNetDataSource(api), NoWatched(), TestPreferences(), BundleRepositoryImpl(BundleNetSource(BundleApiImpl(api))))
        useCase = TvUseCase(brain, ChannelModel(), repository)
        collectors.launch { useCase.eventFlow.collect { events.add(it.event) } }
        collectors.launch { useCase.pagingSourceWrapper.collect { pagings.add(it) } }
        runBlocking { useCase.eventFlow.subscriptionCount.first { it > 0 } }
        PinCodeLockedUtils.setDefaultLockedValues()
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

    private fun channel(id: Int): ChannelItem = runBlocking { repository.getChannelItemById(id)!! }

    private fun openPlayer(item: ChannelItem) {
        val player = TvModel.GlobalTvModelState.PLAYER(TvModel.PlayerModState.LIVE, SourceDataType.DefaultType)
        useCase.onAction(TvAction.UpdateModelAction(player, getAllTvCategory(), item, null, NavigationItems.TV_MAIN_SCREEN, false))
        awaitEvent<TvEvent.StartEvent>()
    }

    @Test
    fun aCategoryListsItsChannelsAndAChosenChannelPlaysItsUrl() {
        useCase.onAction(TvAction.SelectCategoryAction(TvCategory(2, "Sports")))
        assertEquals(2, awaitEvent<TvEvent.RefreshSelectCategory>().newCategory.id)
        val source = runBlocking { withTimeout(10_000) { while (pagings.isEmpty()) delay(20); pagings.first() } }
        assertEquals(listOf("Sport One", "Sport Two", "Arena Live"), source.getDataList().map { (it as ChannelItem).name })

        useCase.onAction(CommonAction.RequestUrlAction(channel(6)))
        val played = awaitEvent<CommonEvent.VideoEvent>().playerItem
        assertTrue(played.mediaUrl!!.playbackUrl!!.endsWith("/tv/live/6/index.m3u8"))
        assertFalse(played.isLocked)

        // Number entry finds the channel in All when it isn't in the chosen category.
        useCase.onAction(TvAction.RequestChannelByNumber(31, false, false))
        assertEquals("Cartoon Time", awaitEvent<TvEvent.RefreshSingleChannelEvent>().item!!.second.name)
    }

    @Test
    fun aLockedChannelAsksForThePinUntilTheRightOneIsGiven() {
        openPlayer(channel(7))
        useCase.onAction(TvAction.SelectChannelAction(channel(7)))
        assertTrue(awaitEvent<TvEvent.RefreshSelectChannel>().basicPlayerItem!!.isLocked)

        assertFalse(PinCodeLockedUtils.isLockedFeatureEnableWithThisPid("0000", 7))
        assertTrue(PinCodeLockedUtils.isLockedFeatureEnableWithThisPid("1234", 7))
        useCase.onAction(CommonAction.RequestUrlAction(channel(7)))
        val played = awaitEvent<CommonEvent.VideoEvent>().playerItem
        assertFalse(played.isLocked)
        assertTrue(played.mediaUrl!!.playbackUrl!!.endsWith("/tv/live/7/index.m3u8"))
    }

    @Test
    fun rewindingALiveChannelPlaysTheStreamAtTheOffset() {
        openPlayer(channel(1))
        useCase.onAction(TvPlayerAction.SelectRewindModeAction(true, false, -600_000L))
        assertEquals(TvModel.PlayerModState.LiveRewind, awaitEvent<TvEvent.RefreshPlayerModEvent>().mod)
        val played = awaitEvent<CommonEvent.VideoEvent> { it.playerItem.isNeedRewindUrl }.playerItem
        assertTrue(played.offsetValue!! < 0)
        assertTrue(played.mediaUrl!!.playbackUrl!!.contains("/tv/live/1/index.m3u8?position="))
    }
}
