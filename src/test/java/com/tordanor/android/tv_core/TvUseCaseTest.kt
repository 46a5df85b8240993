/*
 * Drives TvUseCase with actions against the stub server and checks the events and paging sources
 * it emits. The cases are category filtering with URL playback, the PIN lock on channel 7, and
 * live rewind offsets. setUp starts two collectors on the base scope: one copies each event into
 * events, the other keeps each paging source. It then blocks until the event flow has a
 * subscriber. openPlayer puts the use case into live player mode and waits for its start event and
 * for a non-empty channels page before the test acts.
 */
package com.tordanor.android.tv_core

import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.tv_core.TvPlayerAction
import com.tordanor.android.base_core.domain.tv_core.live.TvEvent
import com.tordanor.android.base_core.paging.PagingSource
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Robolectric: the use case logs through android.util.Log. */
@RunWith(RobolectricTestRunner::class)
class TvUseCaseTest : TvCoreTestBase(
    "isSessionValid" to true, "isTvBox" to true, "isEnableNewTvMain" to true, "getPinCode" to "1234",
) {
    /**
     * Every paging source the use case has emitted, in order, filled by the collector started in
     * setUp.
     */
    private val pagings = CopyOnWriteArrayList<PagingSource<*>>()
    private lateinit var useCase: TvUseCase

    @Before
    fun setUp() {
        useCase = TvUseCase(brain, ChannelModel(), repository)
        collectors.launch { useCase.eventFlow.collect { events.add(it.event) } }
        collectors.launch { useCase.pagingSourceWrapper.collect { pagings.add(it) } }
        // Blocks until the collector has subscribed, so events from the first action are not
        // emitted before anyone listens.
        runBlocking { useCase.eventFlow.subscriptionCount.first { it > 0 } }
        // Returns the PIN lock values to their defaults before each test, so the test starts from
        // the default lock state.
        PinCodeLockedUtils.setDefaultLockedValues()
    }


    /**
     * Fails with a NullPointerException if the stub server has no channel with this id.
     */
    private fun channel(id: Int): ChannelItem = runBlocking { repository.getChannelItemById(id)!! }

    private fun openPlayer(item: ChannelItem) {
        // Player state in LIVE mode, for all categories, opened from the TV main screen.
        val player = TvModel.GlobalTvModelState.PLAYER(TvModel.PlayerModState.LIVE, SourceDataType.DefaultType)
        useCase.onAction(TvAction.UpdateModelAction(player, getAllTvCategory(), item, null, NavigationItems.TV_MAIN_SCREEN, false))
        awaitEvent<TvEvent.StartEvent>()
        // the player's channels page sets the media info up again, which would drop a URL load still in flight
        runBlocking { withTimeout(10_000) { while (pagings.none { it.getDataList().isNotEmpty() }) delay(20) } }
    }

    @Test
    fun aCategoryListsItsChannelsAndAChosenChannelPlaysItsUrl() {
        useCase.onAction(TvAction.SelectCategoryAction(TvCategory(2, "Sports")))
        assertEquals(2, awaitEvent<TvEvent.RefreshSelectCategory>().newCategory.id)
        // Takes the first paging source emitted since setUp; the test expects it to hold exactly
        // the Sports channels, in this order.
        val source = runBlocking { withTimeout(10_000) { while (pagings.isEmpty()) delay(20); pagings.first() } }
        assertEquals(listOf("Sport One", "Sport Two", "Arena Live"), source.getDataList().map { (it as ChannelItem).name })

        // Channel 6 is expected to play unlocked, from its live HLS path.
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
        // Channel 7 is the locked one in these tests, so selecting it in the player should give a
        // locked item.
        openPlayer(channel(7))
        useCase.onAction(TvAction.SelectChannelAction(channel(7)))
        assertTrue(awaitEvent<TvEvent.RefreshSelectChannel>().basicPlayerItem!!.isLocked)

        // With the constructor's getPinCode of 1234, only that PIN enables channel 7. After it has
        // been checked, the URL request for the same channel comes back unlocked.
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
        // A negative offset with rewind on should move the player to LiveRewind and produce a
        // video event flagged as needing a rewind URL.
        useCase.onAction(TvPlayerAction.SelectRewindModeAction(true, false, -600_000L))
        assertEquals(TvModel.PlayerModState.LiveRewind, awaitEvent<TvEvent.RefreshPlayerModEvent>().mod)
        // The predicate skips any earlier VideoEvent without the rewind flag, such as one from
        // openPlayer. The rewind URL carries a position query after the live path.
        val played = awaitEvent<CommonEvent.VideoEvent> { it.playerItem.isNeedRewindUrl }.playerItem
        assertTrue(played.offsetValue!! < 0)
        assertTrue(played.mediaUrl!!.playbackUrl!!.contains("/tv/live/1/index.m3u8?position="))
    }
}
