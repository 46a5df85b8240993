/*
 * Checks the live event repository against a signed-in session. Rows are requested by status and
 * end with a see-all entry when more events exist than the page holds, and raw API calls handle
 * paging and search. Playback URLs are served for free, bought and ended events; rewind URLs carry
 * a duration; updates apply the server's purchase state. A purchase made through session.buy
 * changes what later calls return, so steps inside a test depend on their order.
 */
package com.tordanor.android.repository.live_event

import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_ui.stb.base_lean_back.presenters.see_all.LiveEventsSeeAll
import java.util.concurrent.TimeUnit
import com.tordanor.android.repository.StubSession
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LiveEventRepositoryImplTest {
    private val session = StubSession().apply { signIn() }
    private val server = session.server
    private val api = session.api
    private val repository = LiveEventRepositoryImpl(LiveEventNetSource(api))

    @After
    fun tearDown() = server.stop()

    /**
     * Page 0, ordered by start time with an empty search; purchased limits the row to bought
     * events.
     */
    private suspend fun row(status: LiveEventStatus, size: Int = 20, purchased: Boolean = false) =
        repository.getLiveEventsForWithSeeAll(0, size, "startTime", "asc", SearchData(""), purchased, status)

    @Test
    fun rowsListEventsByStatusAndCloseWithSeeAll() = runBlocking {
        // Three events are live but only two fit, so the row gets two events and a see-all entry
        // after them.
        val live = row(LiveEventStatus.LIVE, size = 2)
        assertEquals(RequestStatus.SUCCESS, live.requestStatus)
        val items = live.data!!
        // Ids 3 then 1 follow start time order.
        assertEquals(listOf(3, 1), items.take(2).map { it.id })
        assertTrue(items.take(2).all { (it as LiveEvent).status == LiveEventStatus.LIVE })
        // The trailing entry's count is the total of live events, 3, not the 2 shown.
        assertEquals(3, (items[2] as LiveEventsSeeAll).count)

        // Ended rows hold the recorded events only; a row that fits has no see-all entry.
        assertEquals(listOf(7, 8), row(LiveEventStatus.ENDED).data!!.map { it.id })
        // All three soon events fit in 20, so no see-all entry is added.
        assertEquals(listOf(4, 5, 6), row(LiveEventStatus.SOON).data!!.map { it.id })
        // Nothing is bought yet, so the purchased row is empty and not null.
        assertEquals(emptyList<Any>(), row(LiveEventStatus.LIVE_SOON, purchased = true).data)
    }

    @Test
    fun searchAndPagingGoToTheServer() = runBlocking {
        // Page 1 of size 2 in name order gives the third and fourth names; the total counts all
        // six live and soon events.
        val result = repository.netSource.api.getLiveEvents(1, 2, false, "name", "asc", SearchData(""), false, LiveEventStatus.LIVE_SOON)
        assertEquals(6, result.data!!.totalElements)
        assertEquals(listOf("Heavyweight Title Night", "Midnight Jazz Session"), result.data!!.content!!.map { it.name })

        // The lower-case "jazz" finds "Midnight Jazz Session", id 3.
        val found = repository.netSource.api.getLiveEvents(0, 20, false, "startTime", "asc", SearchData("jazz"), false, LiveEventStatus.LIVE_SOON)
        assertEquals(listOf(3), found.data!!.content!!.map { it.id })
    }

    @Test
    fun liveUrlIsServedForFreeEventsAndForBoughtOnes() = runBlocking {
        // Event 1 is served without a purchase.
        val url = repository.getLiveEventUrl(1).data!!
        assertEquals(1, url.id)
        // Fetches the URL with the same client, whose response must be an HLS playlist starting
        // with #EXTM3U.
        api.httpClient.newCall(okhttp3.Request.Builder().url(url.playbackUrl!!).build()).execute().use {
            assertTrue(it.body!!.string().startsWith("#EXTM3U"))
        }

        // Event 2 is refused until bought; the error reads as EXCEPTION.
        val refused = repository.getLiveEventUrl(2)
        assertEquals(InternalErrorResult.EXCEPTION, (refused.requestStatus as RequestStatus.ERROR).internalError)
        assertNull(refused.data)

        // Posts to api/live-events/2/purchase, after which event 2 gets a live stream URL.
        session.buy("api/live-events/2")
        assertTrue(repository.getLiveEventUrl(2).data!!.playbackUrl!!.contains("/media/live-event/2/"))
        // An ended event plays its recording; an event not started has no stream yet.
        assertTrue(repository.getLiveEventUrl(8).data!!.playbackUrl!!.contains("/media/live-event-record/8/"))
        // Event 4 is one of the soon events.
        assertTrue(repository.getLiveEventUrl(4).requestStatus is RequestStatus.ERROR)
    }

    @Test
    fun rewindUrlStartsAtThePlayersPosition() = runBlocking {
        // Ten minutes back, in the form the player's rewind position has.
        val position = TimeUnit.MILLISECONDS.toSeconds(DateFormatUtils.resetTimeZoneOffset(System.currentTimeMillis() - 600_000))
        val url = repository.netSource.api.getLiveEventRewindUrl(1, position).data!!
        assertTrue(url.playbackUrl!!.contains("/media/live-event-rewind/1/"))
        val seconds = url.playbackUrl!!.toHttpUrl().queryParameter("duration")!!.toInt()
        // The 595..605 window allows for time spent between taking the position and answering; the
        // message shows the value on failure.
        assertTrue("duration $seconds", seconds in 595..605)

        // Event 3 can't be rewound.
        assertTrue(repository.netSource.api.getLiveEventRewindUrl(3, position).requestStatus is RequestStatus.ERROR)
    }

    @Test
    fun updateSingleLiveEventTakesThePurchaseState() = runBlocking {
        // Fetched straight from the API, so it has no purchase state applied yet.
        val event = repository.netSource.api.getSingleLiveEventById(5).data!!
        assertNull(repository.updateSingleLiveEvent(event).data!!.purchaseInfo)

        session.buy("api/live-events/5")
        val updated = repository.updateSingleLiveEvent(event)
        // The update changes the given event in place and returns that same instance.
        assertTrue(updated.data === event)
        assertEquals(PurchaseType.BOUGHT, event.purchaseInfo?.contentPurchaseType)
        // Each test has its own server, so event 5 is the only bought event in the row.
        assertEquals(listOf(5), row(LiveEventStatus.LIVE_SOON, purchased = true).data!!.map { it.id })

        // A failed request leaves the event as it was.
        server.stop()
        // The server is stopped, so the update request fails.
        assertTrue(repository.updateSingleLiveEvent(event).requestStatus is RequestStatus.ERROR)
        assertEquals(PurchaseType.BOUGHT, event.purchaseInfo?.contentPurchaseType)
    }
}
