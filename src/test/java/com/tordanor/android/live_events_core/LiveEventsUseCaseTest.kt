/*
 * Runs LiveEventsUseCase over a live-event repository backed by a signed-in StubSession. Setup
 * starts two collectors on a background scope: one saves every event and one saves every paging
 * source the use case emits. It blocks until both shared flows have a subscriber, so nothing is
 * emitted before anyone listens. Each listing sends a refresh for one status and, running the main
 * looper, waits for a fully loaded paging source. The test then selects an event and requests its
 * URL, expecting a video event whose player item points at that event's live stream.
 */
package com.tordanor.android.live_events_core

import android.os.Looper
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.RecordingBrain
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.live_event.LiveEventNetSource
import com.tordanor.android.repository.live_event.LiveEventRepositoryImpl
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Robolectric: the use case logs through android.util.Log. */
@RunWith(RobolectricTestRunner::class)
class LiveEventsUseCaseTest {
    private val collectors = CoroutineScope(Dispatchers.Default)
    private val session = StubSession().apply { signIn() }
    /**
     * Thread-safe lists, since the collectors add from Default threads while the test reads on its
     * own thread.
     */
    private val events = CopyOnWriteArrayList<Any>()
    private val pagings = CopyOnWriteArrayList<PagingSource<*>>()
    private lateinit var useCase: LiveEventsUseCase

    @Before
    fun setUp() {
        installTestAppConfig("isSessionValid" to true, "isTvBox" to false)
        useCase = LiveEventsUseCase(LiveEventRepositoryImpl(LiveEventNetSource(session.api)), RecordingBrain())
        collectors.launch { useCase.collectEvent { events.add(it.event) } }
        collectors.launch { useCase.collectPaging { pagings.add(it) } }
        // The casts require these flows to be MutableSharedFlow; a subscription count above zero
        // means the collector launched above is attached.
        runBlocking { (useCase.eventFlow as MutableSharedFlow<*>).subscriptionCount.first { it > 0 } }
        runBlocking { (useCase.getPagingSourceFlow() as MutableSharedFlow<*>).subscriptionCount.first { it > 0 } }
    }

    @After
    fun tearDown() {
        collectors.cancel()
        session.server.stop()
    }

    /** Runs the main looper (the use case sends its events there) until the condition holds, for at most 20 s. */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            // check throws IllegalStateException with "Timed out" once 20 s pass without the
            // condition holding.
            check(System.currentTimeMillis() < end) { "Timed out" }
            Thread.sleep(10)
        }
    }

    private fun listOf(status: LiveEventStatus): List<LiveEvent> {
        // Clearing first makes the wait below match only the paging source from this refresh, not
        // one left over from an earlier status.
        pagings.clear()
        useCase.onAction(LiveEventsAction.RefreshDataAction(LiveEventsState.List(SourceDataType.DefaultType, SearchData(""), status)))
        // Waits until the last page is loaded, so the list returned holds every loaded event for
        // that status.
        await { pagings.isNotEmpty() && pagings.last().isLastPageLoaded() }
        return pagings.last().getDataList().map { it as LiveEvent }
    }

    @Test
    fun listsFilterByStatusAndAChosenEventPlays() {
        val live = listOf(LiveEventStatus.LIVE)
        // The order is checked exactly as returned, 3, 1, 2, not sorted by id.
        assertEquals(kotlin.collections.listOf(3, 1, 2), live.map { it.id })
        assertTrue(live.all { it.status == LiveEventStatus.LIVE })
        assertEquals(kotlin.collections.listOf(4, 5, 6), listOf(LiveEventStatus.SOON).map { it.id })
        assertEquals(kotlin.collections.listOf(7, 8), listOf(LiveEventStatus.ENDED).map { it.id })

        val event = live.first { it.id == 1 }
        useCase.onAction(LiveEventsAction.SelectItemAction(event))
        // The URL is requested only after the selection shows in the model.
        await { useCase.model.selectedItem == event }
        useCase.onAction(CommonAction.RequestUrlAction(event))
        await { events.any { it is CommonEvent.VideoEvent } }
        val played = (events.first { it is CommonEvent.VideoEvent } as CommonEvent.VideoEvent).playerItem
        assertEquals(1, played.id)
        // For event id 1 the playback URL must contain /media/live-event/1/.
        assertTrue(played.mediaUrl!!.playbackUrl!!.contains("/media/live-event/1/"))
    }
}
